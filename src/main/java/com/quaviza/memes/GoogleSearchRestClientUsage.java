/*
 * Sends a paged image search request for one query through GoogleSearchRestClient, asking for
 * eight large results per page from the stored offset. On success the results array goes to
 * Main.loadCards and the offset moves forward by the count received. A second getImages call on
 * the same object therefore fetches the next page. Any failure, including a reply without
 * responseData.results, ends in Main.searchFailure.
 */
package com.quaviza.memes;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class GoogleSearchRestClientUsage {


        /**
         * Zero-based result offset sent as "start". It is 0 for the first page and 8 after a full
         * page.
         */
        int start;
        String query;
        Context context;

        public GoogleSearchRestClientUsage(Context context, int start, String query) {
                this.start = start;
                this.query = query;
                this.context = context;
        }

        public void getImages(final Main mainReference, final String searchQuery, final boolean shouldEnforcePublicLicense) {
                RequestParams params = new RequestParams();
                params.put("v", "1.0");
                // The request searches the query given to the constructor. The searchQuery
                // argument is only passed on to loadCards.
                params.put("q", this.query);
                params.put("start", ""+this.start);
                params.put("rsz", "8");
                params.put("hl", "en");
                params.put("imgsz", "large");

                //restrict to public/cc license
                if(shouldEnforcePublicLicense) {
                        // Adds a rights filter only when the caller asks for public or Creative
                        // Commons licensed images.
                        params.put("as_rights", "cc_publicdomain|cc_sharealike|cc_attribute");
                }

                GoogleSearchRestClient.get("/ajax/services/search/images", params, new JsonHttpResponseHandler() {

                        @Override
                        public void onStart() {
                                Log.d("onStart", "Starting google image search");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                        {
                                try {
                                        JSONArray results = response.getJSONObject("responseData").getJSONArray("results");
                                        Log.d("onSuccess", "onSuccess of google image search");
                                        Log.d("onSuccess", "Total results : " + results.length());

                                        // The offset moves before loadCards runs, so 8 plus 8
                                        // results gives 16 for the next request, even if loadCards
                                        // then throws.
                                        GoogleSearchRestClientUsage.this.start += results.length();
                                        mainReference.loadCards(results, searchQuery, shouldEnforcePublicLicense);
                                } catch (Exception e) {
                                        Log.d("SUCCESS=>ERROR", "Found exception in onSuccess of getImages");
                                        // Sends parse errors, and any exception thrown inside
                                        // loadCards, into the same failure path as a network
                                        // error.
                                        onFailure(statusCode, headers, e, response);
                                }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                Log.d("getImages", "Failure in getImages, calling searchFailure");
                                // Reports the constructor query, not searchQuery.
                                mainReference.searchFailure(query);
                        }


                });
        }


}
