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

    /** Gives the service its notification: a() the notification or null, b() its id. */
    public interface a {
        Notification a();

        int b();

        /** Told when the service stops. */
        void c();
    }

    private static a notificationProvider;

    public static void setNotificationProvider(a provider) {
        notificationProvider = provider;
    }

    public static void start(Context context) {
        context.startService(new Intent(context, PermanentService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = notificationProvider == null ? null : notificationProvider.a();
        if (notification != null) {
            startForeground(notificationProvider.b(), notification);
        } else {
            stopForeground(true);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationProvider != null) {
            notificationProvider.c();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
