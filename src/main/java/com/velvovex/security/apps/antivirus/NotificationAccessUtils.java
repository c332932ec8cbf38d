package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user let this app read notifications.
 */
public class NotificationAccessUtils {

    public static boolean isNotificationListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
