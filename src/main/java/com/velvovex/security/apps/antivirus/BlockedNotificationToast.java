package com.velvovex.security.apps.antivirus;

import android.widget.Toast;

/**
 * The short note that the organizer has just blocked a notification of an app.
 */
public class BlockedNotificationToast {

    public static void show(String packageName) {
        String label = AppNameManager.getInstance().getAppLabel(packageName);
        Toast.makeText(AppContextHolder.getAppContext(),
                AppContextHolder.getAppContext().getString(R.string.notifications_blocked_toast, label),
                Toast.LENGTH_SHORT).show();
    }
}
