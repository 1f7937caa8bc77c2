/*
 * Static ad helpers. loadAdmob sends a default request into a view that must be an AdMob AdView.
 * onReferrerReceived lowercases an install referrer and, when it contains "cash", sends an
 * asynchronous HTTP GET pingback carrying the token that follows the first underscore. The outcome
 * of the ping is only logged.
 */
package com.quaviza.sdk;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class Ads {
    public static void loadAdmob(View adView) {
        // A view that is not an AdView makes this cast throw ClassCastException.
        final AdView mAdView = (AdView) adView;

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public static void onReferrerReceived(String referrer) {
        // Only non-null referrers are examined. Matching is case-insensitive because of the
        // lowercasing.
        if (referrer != null) {
            String referrerLowCase = referrer.toLowerCase();

            // Check if we find any ad network's referrer
            try {
                // Check for cash
                if (referrerLowCase.indexOf("cash") != -1) {
                    // The lowercased referrer is passed on, so the extracted token is lowercase
                    // too.
                    sendPingback("cashunuts", referrerLowCase);
                }
            } catch (Exception e) {
                Log.d("Ads", "Exception in pinging back the installReferrer");
            }
        }
    }

    private static void sendPingback(String adNetwork, String referrer) {
        switch (adNetwork) {
            case "cashunuts":
                Log.d("Ads", "Found install referrer for cashunuts : " + referrer);

                // TODO: match tid properly only when last parmeter is tid

                String[] referrerParts = referrer.split("_");

                // Example: "cash_abc123" splits into ["cash", "abc123"] and pings with tid abc123;
                // "cash_" splits to ["cash"] because trailing empty parts are dropped, so no ping
                // is sent.
                if (referrerParts.length > 1) {
                    if (referrerParts[1].length() > 0) {
                        Log.d("Ads", "Cashunuts installReferrer TID : " + referrerParts[1]);
                        // Send Async Get
                        String pingUrl = "http://" + System.getProperty("cashunuts.host", "203.0.113.18") + "/cashunuts/api/pb.php?tid=" + referrerParts[1];
                        // The host comes from the system property "cashunuts.host", with a
                        // built-in default, and the token is appended without URL encoding.
                        sendGetPing(pingUrl);
                    }
                }
                break;
        }
    }

    private static void sendGetPing(final String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously; each handler only logs, and nothing is retried.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // called when response HTTP status is "200 OK"
                Log.d("Ads", "SUCCESS get on install referrer ping url : " + url);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Log.d("Ads", "ERROR get on install referrer ping url : " + url);
                Log.d("Ads", "ERROR body : " + bytes);
            }
        });
    }
}
