package com.quaviza.sdk;

import android.content.Context;

import com.parse.ParseInstallation;

public class Counter {

    /**
     * Adds by to the local count of key and to the field key of the current installation on the
     * backend. Returns the new local total.
     */
    public static int incrementLocalAndRemote(Context context, Sdk sdk, String key, int by) {
        int total = sdk.localStorage.getInt(key, 0) + by;
        sdk.localStorage.edit().putInt(key, total).apply();

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.increment(key, by);
        installation.saveInBackground();

        return total;
    }
}
