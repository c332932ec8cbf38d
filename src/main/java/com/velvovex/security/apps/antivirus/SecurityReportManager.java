/*
 * Collects the names of apps to report and reposts the security report notification each time one
 * is added. The list lives in a lazily created singleton that registers a broadcast receiver on
 * the application context. When the notification's delete intent broadcasts the cancel action, the
 * list is emptied, so the next report starts from an empty list.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SecurityReportManager {
    private static final String ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION =
            "ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION";

    private static volatile SecurityReportManager instance;
    /**
     * Copy-on-write, so the notification builder's reads are not disturbed by a concurrent clear
     * from the receiver or by an add.
     */
    private List<CharSequence> pendingApps = new CopyOnWriteArrayList<>();
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION.equals(intent.getAction())) {
                pendingApps.clear();
            }
        }
    };

    SecurityReportManager() {
        MainApplication.getAppContext().registerReceiver(cancelReceiver, new IntentFilter(ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION));
    }

    public static SecurityReportManager getInstance() {
        // Double-checked locking. Because the field is volatile, other threads see a fully
        // constructed instance.
        if (instance == null) {
            synchronized (SecurityReportManager.class) {
                if (instance == null) {
                    instance = new SecurityReportManager();
                }
            }
        }
        return instance;
    }

    public void addApp(@NonNull String appName) {
        // Duplicate names are skipped, but the notification is still resent even when the list is
        // unchanged.
        if (!pendingApps.contains(appName)) {
            pendingApps.add(appName);
        }
        SecurityReportNotification.sendNotification(pendingApps);
    }
}
