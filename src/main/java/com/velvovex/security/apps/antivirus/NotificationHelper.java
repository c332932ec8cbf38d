package com.velvovex.security.apps.antivirus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * The app's notifications, all posted on one channel.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "optimizer_notifications";

    /**
     * A NotificationCompat builder on the app's channel, which it creates where channels exist.
     */
    public static class NotificationBuilder extends NotificationCompat.Builder {

        public NotificationBuilder(Context context) {
            super(context, CHANNEL_ID);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.core_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        }
    }
}
