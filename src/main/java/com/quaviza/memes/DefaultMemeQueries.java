/*
 * Supplies the starting search queries for a locale. The constructor parses, once, a JSON object
 * kept in the remote Parse config under "seeded_meme_keywords". Each lookup reads that object's
 * array for the language, then its "default" array. When the config is absent, the JSON is invalid
 * or neither key holds an array, the queries come from pipe-separated string resources in
 * Portuguese, Spanish or English.
 */
package com.quaviza.memes;

import android.content.Context;
import android.support.annotation.Nullable;

import com.parse.ParseConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultMemeQueries {
    public ParseConfig networkConfig;
    Context context;
    /**
     * Stays null when the config is null, the key is missing or the JSON fails to parse; every
     * lookup then returns null.
     */
    public JSONObject seededMemeKeywords = null;

    public DefaultMemeQueries(Context context, @Nullable ParseConfig networkConfig) {
        this.context = context;
        this.networkConfig = networkConfig;

        setupSeededMemeKeywords();
    }

    private void setupSeededMemeKeywords() {
        if( networkConfig != null) {
            String str = networkConfig.getString("seeded_meme_keywords");
            if( str != null) {
                try {
                    seededMemeKeywords = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Nullable
    private String[] getLocaleSpecificSeededKeywords(String locale) {
        if(seededMemeKeywords == null) return null;

        try {
            JSONArray jsonArr = null;

            try {
                // A language without its own key throws here and falls back to "default". If that
                // key is missing too, the outer catch returns null.
                jsonArr = seededMemeKeywords.getJSONArray(locale.toLowerCase());
            } catch(Exception e) {
                jsonArr = seededMemeKeywords.getJSONArray("default");
            }

            if( jsonArr == null) return null;

            List<String> queries = new ArrayList<>();

            for(int i = 0; i < jsonArr.length(); i++){
                queries.add(jsonArr.getString(i));
            }

            return queries.toArray(new String[queries.size()]);

        } catch (Exception e) {
            return null;
        }

    }


    public String[] getQueriesForLocale(String somelocale) {
        // Only the language part is kept, so "pt_BR" becomes "pt". A value without an underscore
        // is used whole, lowercased.
        String locale = somelocale.split("_")[0].toLowerCase();

        String[] queries = getLocaleSpecificSeededKeywords(locale);

        if(queries == null) {
            // English is the fallback. Splitting on the escaped pipe turns "a|b|c" into three
            // queries.
            queries = context.getString(R.string.default_queries_en).split("\\|");

            if(locale != null) {
                switch (locale) {
                    case "pt":
                        queries = context.getString(R.string.default_queries_pt).split("\\|"); break;
                    case "es":
                        queries = context.getString(R.string.default_queries_es).split("\\|"); break;
                }
            }
        }

        return queries;
    }
}
