package com.tormerio.device.permanent;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A long-running service that keeps the app's process alive. While the notification provider
 * gives a notification, the service runs in the foreground with it (the toggle notification);
 * each start asks the provider again, so a start after a settings change shows or removes it.
 */
public class PermanentService extends Service {

    /**
     * Gives the service its notification: getNotification() the notification or null,
     * getNotificationId() its id.
     */
    public interface NotificationProvider {
        Notification getNotification();

        int getNotificationId();

        /** Told when the service stops. */
        void onServiceDestroyed();
    }

    private static NotificationProvider notificationProvider;

    public static void setNotificationProvider(NotificationProvider provider) {
        notificationProvider = provider;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, PermanentService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = notificationProvider == null ? null : notificationProvider.getNotification();
        if (notification != null) {
            startForeground(notificationProvider.getNotificationId(), notification);
        } else {
            stopForeground(true);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationProvider != null) {
            notificationProvider.onServiceDestroyed();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
