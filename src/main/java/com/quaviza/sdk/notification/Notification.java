package com.quaviza.sdk.notification;

import android.content.Context;
import android.content.Intent;

import com.quaviza.sdk.Log;

import org.json.JSONObject;

/**
 * Posts the notification of a Parse push: its payload (the JSON in the extra com.parse.Data) gives
 * the alert and the title, which defaults to the app's name.
 */
public class Notification {

    public Notification(Context context, Intent intent, Class<?> target, int icon, int actionIcon, String packageName) {
        try {
            JSONObject data = new JSONObject(intent.getStringExtra("com.parse.Data"));
            String title = data.optString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            RegularNotification.show(context, target, packageName, icon, actionIcon, title, data.optString("alert"), null, "PUSH");
        } catch (Exception e) {
            Log.d("Notification", "Push without a readable payload : " + e);
        }
    }
}
