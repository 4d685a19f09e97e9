/*
 * Posts and removes status-bar notifications keyed by an integer id. sendNotification builds an
 * auto-cancelling notification with the launcher icon, the current time, and the title as both
 * ticker and heading, adds the default sound, and posts it under id. cancelNotification removes
 * whatever is posted under that same id.
 */
package com.garderex.peach.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.garderex.peach.R;

public class NotificationHelper {

    public static void sendNotification(Context context, int id, String title, String content) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title).setContentTitle(title)
                .setContentText(content).setAutoCancel(true);

        NotificationManagerCompat nmCompat = NotificationManagerCompat.from(context);
        Notification notification = mBuilder.build();
        // The sound flag is OR-ed into the built notification, so any other defaults flags already
        // set stay on.
        notification.defaults |= Notification.DEFAULT_SOUND;
        nmCompat.notify(id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
