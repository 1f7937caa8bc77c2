package com.quaviza.sdk.models;

import android.content.Context;

import com.parse.ParseInstallation;
import com.quaviza.sdk.Sdk;

/** The device user is the current Parse installation, with a local copy of its values. */
public class DeviceUserModel {

    public static void updateKeyValueInCurrent(Context context, String key, String value) {
        context.getSharedPreferences(Sdk.LOCAL_STORAGE, Context.MODE_PRIVATE).edit().putString(key, value).apply();

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(key, value);
        installation.saveInBackground();
    }
}
