/*
 * Broadcast receiver that builds an SDK Notification from each received push intent, passing Main
 * as the activity class, two drawable icons and the package name.
 */
package com.quaviza.memes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaviza.sdk.notification.Notification;

public class CustomParsePushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = new Notification(context,
                intent,
                Main.class,
                R.drawable.logo,
                R.drawable.ic_action_search,
                context.getPackageName());
    }
}
