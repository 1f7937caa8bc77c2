/*
 * Posts one notification whose tap and single action both open target in packageName with id in
 * EXTRA_ID; Main, for example, reacts to "RATE_APP". id.hashCode() is both the PendingIntent
 * request code and the notification id, so posting the same id again replaces the earlier
 * notification and updates its extras. The channel id is the package name and the channel name is
 * the app's label.
 */
package com.quaviza.sdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;

public class RegularNotification {

    /** The extra that carries a notification's id to the activity that it opens. */
    public static final String EXTRA_ID = "notification_id";

    /**
     * Posts a notification that opens target of packageName with id in EXTRA_ID, with an action
     * drawn with actionDrawable. color (as "#RRGGBB") may be null.
     */
    public static void show(Context context, Class<?> target, String packageName, int icon, int actionDrawable,
                            String title, String message, String color, String id) {
        // NEW_TASK is required when context is not an Activity; CLEAR_TOP reuses an open target
        // instead of stacking another copy.
        Intent intent = new Intent()
                .setClassName(packageName, target.getName())
                .putExtra(EXTRA_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // id must not be null, because its hash is taken here. FLAG_UPDATE_CURRENT puts the new
        // extras into an existing PendingIntent with the same code.
        PendingIntent open = PendingIntent.getActivity(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // This runs on every call; creating a channel that already exists with the same values
        // changes nothing.
        manager.createNotificationChannel(new NotificationChannel(packageName,
                context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));

        android.app.Notification.Builder builder = new android.app.Notification.Builder(context, packageName)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(open)
                .setAutoCancel(true)
                .addAction(new android.app.Notification.Action.Builder(
                        Icon.createWithResource(context, actionDrawable), title, open).build());
        // With null the builder's default color stays; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        if (color != null) {
            builder.setColor(Color.parseColor(color));
        }
        manager.notify(id.hashCode(), builder.build());
    }
}
