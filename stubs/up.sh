#!/bin/bash
# Brings up on this machine the stand-ins that the app talks to, each once:
# - the Parse backend: npm parse-server on a throwaway PostgreSQL (127.0.0.1:5433), at
#   127.0.0.1:1337/parse, with the app id and client key of the app's strings;
# - SearchServer.java on 127.0.0.1:8089: the image search over stubs/images, and the postback.
set -euo pipefail
PATH=$PATH:$(echo /usr/lib/postgresql/*/bin | tr " " :)
cd "$(dirname "$0")"
BASE=$(realpath -m ../target/stubs); SRV=$PWD/parse-server
PGDATA=/tmp/memes-parse-pg; PGPORT=5433
mkdir -p "$BASE"

if ! curl -sf http://127.0.0.1:8089/cashunuts/tids >/dev/null; then
  nohup java SearchServer.java images 8089 >"$BASE/search.out" 2>&1 &
fi

if ! curl -sf http://127.0.0.1:1337/parse/health | grep -q '"ok"'; then
  if ! pg_isready -q -h 127.0.0.1 -p $PGPORT; then
    # a folder left by an earlier run is thrown away: its postmaster.pid may name a live process
    rm -rf "$PGDATA"; mkdir -p "$PGDATA"
    if [ "$(id -u)" = 0 ]; then AS="runuser -u postgres --"; chown postgres:postgres "$PGDATA"; chmod 700 "$PGDATA"; else AS=""; fi
    $AS initdb -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$BASE/initdb.log"
    $AS pg_ctl -D "$PGDATA" -l "$PGDATA/server.log" -w -t 30 \
      -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $PGDATA -c fsync=off" start
  fi
  psql -h 127.0.0.1 -p $PGPORT -U postgres -tAc "select 1 from pg_database where datname='parse'" | grep -q 1 \
    || psql -h 127.0.0.1 -p $PGPORT -U postgres -qc "CREATE DATABASE parse"

  # package.json pins router to 2.2.0: 2.3.0 (through express) makes POST /parse/batch answer 500
  [ -d "$SRV/node_modules/parse-server" ] || (cd "$SRV" && npm ci --no-audit --no-fund --loglevel=error >"$BASE/npm.log" 2>&1)
  nohup "$SRV/node_modules/.bin/parse-server" --appId memes-app --clientKey memes-client --masterKey memes-master \
    --databaseURI "postgres://postgres@127.0.0.1:$PGPORT/parse" --port 1337 --mountPath /parse \
    --serverURL http://127.0.0.1:1337/parse --allowClientClassCreation true --logsFolder "$BASE/logs" \
    >"$BASE/parse.out" 2>&1 &
fi

for i in $(seq 1 120); do
  if curl -sf http://127.0.0.1:1337/parse/health | grep -q '"ok"' && curl -sf http://127.0.0.1:8089/cashunuts/tids >/dev/null; then
    echo "stand-ins up: Parse at 127.0.0.1:1337/parse, search and postback at 127.0.0.1:8089"; exit 0
  fi
  sleep 0.5
done
echo "stand-ins not up"; tail -5 "$BASE/parse.out" "$BASE/search.out"; exit 1
