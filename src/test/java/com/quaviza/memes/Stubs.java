/*
 * Holds the helpers the tests share. call is the one HTTP helper: remote reads the current
 * installation's fields through it, and tests read the tid list through it. search types a query
 * into Main, clicks search and waits until loading ends.
 */
package com.quaviza.memes;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.parse.ParseInstallation;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** The stand-ins of stubs/up.sh as the tests read and set them, and a search typed in Main. */
final class Stubs {
    static final String CONFIG = "http://127.0.0.1:1337/parse/config";
    static final String TIDS = "http://127.0.0.1:8089/cashunuts/tids";

    /**
     * Every request carries the Parse application id and master key headers, and a non-null body
     * is sent as JSON. The whole response body is returned as UTF-8. A status of 400 or more makes
     * getInputStream throw, so callers see an exception.
     */
    static String call(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "memes-app");
        connection.setRequestProperty("X-Parse-Master-Key", "memes-master");
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** The field key of this device's installation on the backend, or "" while it is not there. */
    static String remote(String key) {
        try {
            // Any failure, such as the installation not yet existing on the backend, falls into
            // the catch and gives "".
            String id = ParseInstallation.getCurrentInstallation().getObjectId();
            return new JSONObject(call("GET", "http://127.0.0.1:1337/parse/classes/_Installation/" + id, null)).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    static void search(Main main, String query) throws InterruptedException {
        main.searchBox.setText(query);
        main.findViewById(R.id.search_button).performClick();
        // The result of the wait is ignored, so a search still loading after the bound lets the
        // test go on.
        Loop.until(() -> !main.isLoading, 10000);
    }
}
