package com.quaviza.memes;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

class GoogleSearchRestClient {

    /** The image search's address: the system property search.url, else the stand-in of stubs/ on this machine. */
    static final String BASE_URL = System.getProperty("search.url", "http://127.0.0.1:8089");

    static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(BASE_URL + path, params, responseHandler);
    }
}
