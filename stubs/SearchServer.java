// Stand-in for two servers that can't be had, run with `java stubs/SearchServer.java FOLDER PORT`:
// - Google's old image search API (GET /ajax/services/search/images): it searches the images of
//   FOLDER by the words of their file names, pages by start and rsz, keeps to the openly licensed
//   images of FOLDER/cc when as_rights is sent, answers in the API's JSON and serves the images
//   under /images/. A query that matches nothing gets no results, as the API answered;
// - the cashunuts install-referrer postback (GET /cashunuts/api/pb.php?tid=...): it records each
//   tid, and GET /cashunuts/tids lists them a line each.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * All handlers share root and the tids list, which lives only in memory for the life of the
 * process.
 */
public class SearchServer {

    public static void main(String[] args) throws IOException {
        // The path is made absolute and normalized here because the /images/ handler compares
        // normalized request paths against it with startsWith.
        Path root = Paths.get(args[0]).toAbsolutePath().normalize();
        // The server binds only to loopback; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        List<String> tids = new ArrayList<>();

        server.createContext("/ajax/services/search/images", exchange -> {
            Map<String, String> params = params(exchange);
            // Query words must all appear among the file-name words. An absent q gives [""], which
            // no name with words contains, so it matches nothing. Example: "funny cat" gives
            // [funny, cat], and funny-cat.png, stripped to "funny-cat", gives the same list, so it
            // is a hit.
            List<String> words = Arrays.asList(words(params.getOrDefault("q", "")));
            // as_rights only has to be present, with any value, to narrow the search to FOLDER/cc;
            // Files.walk descends into subfolders, so plain searches also find cc images.
            Path folder = params.containsKey("as_rights") ? root.resolve("cc") : root;
            List<Path> hits;
            try (Stream<Path> files = Files.walk(folder)) {
                // Sorting the hits keeps the order, and so the pages, the same between requests.
                hits = files.filter(Files::isRegularFile)
                        .filter(file -> Arrays.asList(words(file.getFileName().toString().replaceAll("\\.\\w+$", ""))).containsAll(words))
                        .sorted().collect(Collectors.toList());
            }
            if (hits.isEmpty()) {
                send(exchange, 200, "application/json", "{\"responseData\":null,\"responseDetails\":\"no results\",\"responseStatus\":200}");
                return;
            }
            // The defaults give the first 4 hits. Example: with 5 hits, start=4 and rsz=4 give
            // subList(4,5), one result. A start past the end gives an empty results array, not the
            // no-results answer above.
            int start = Integer.parseInt(params.getOrDefault("start", "0"));
            int size = Integer.parseInt(params.getOrDefault("rsz", "4"));
            List<String> results = new ArrayList<>();
            for (Path file : hits.subList(Math.min(start, hits.size()), Math.min(start + size, hits.size()))) {
                BufferedImage image = ImageIO.read(file.toFile());
                // Links are built from the request's Host header, so clients get URLs back at the
                // address they used; relativize keeps the cc/ prefix for licensed images.
                results.add(String.format("{\"unescapedUrl\":\"http://%s/images/%s\",\"width\":%d,\"height\":%d}",
                        exchange.getRequestHeaders().getFirst("Host"), root.relativize(file), image.getWidth(), image.getHeight()));
            }
            send(exchange, 200, "application/json", "{\"responseData\":{\"results\":[" + String.join(",", results) + "]},\"responseStatus\":200}");
        });

        server.createContext("/images/", exchange -> {
            // The part after /images/ is resolved against root and normalized, so the startsWith
            // check below rejects paths whose ../ lead outside root.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring("/images/".length())).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            // Every file is sent as image/png, whatever its real format.
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            byte[] body = Files.readAllBytes(file);
            // The length is known up front, so the response goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });

        server.createContext("/cashunuts/api/pb.php", exchange -> {
            // The lock is shared with the listing handler, so adds and joins never interleave. A
            // request without a tid adds null, which the listing shows as the text null.
            synchronized (tids) {
                tids.add(params(exchange).get("tid"));
            }
            send(exchange, 200, "text/plain", "ok");
        });
        server.createContext("/cashunuts/tids", exchange -> {
            synchronized (tids) {
                // Tids are joined with "\n" and no trailing newline, which the endsWith check in
                // ReceiverTest depends on.
                send(exchange, 200, "text/plain", String.join("\n", tids));
            }
        });

        server.start();
        System.out.println("search stand-in on 127.0.0.1:" + args[1] + " serving " + root);
    }

    /**
     * Lower-cases the text, then splits it on runs of anything but letters and digits. Example:
     * "Funny_Cat 2" gives [funny, cat, 2].
     */
    static String[] words(String text) {
        return text.toLowerCase().split("[^\\p{L}\\p{N}]+");
    }

    /**
     * The raw query is split before decoding, so an encoded & or = stays inside its value. A key
     * without = maps to "", and a repeated key keeps its last value.
     */
    static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /**
     * The body is encoded to bytes first so that the Content-Length matches; utf-8 is appended to
     * the content type.
     */
    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
