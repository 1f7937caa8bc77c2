// Stand-in for Crashlytics crash reporting (com.crashlytics), which no registry here serves: it
// keeps the keys that tag the crash reports and logs them.
package com.crashlytics.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

    private static final Map<String, String> keys = new HashMap<>();

    public static void setString(String key, String value) {
        keys.put(key, value);
        Log.d("Crashlytics", key + "=" + value);
    }
}
