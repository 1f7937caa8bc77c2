/*
 * Holds one MixpanelAPI instance for the given token, and fireEvent hands each event name and its
 * properties to its track call.
 */
package com.quaviza.sdk;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class Analytics {

    MixpanelAPI mixpanel;

    public Analytics(Context context, String token) {
        mixpanel = MixpanelAPI.getInstance(context, token);
    }

    public void fireEvent(String name, JSONObject properties) {
        mixpanel.track(name, properties);
    }
}
