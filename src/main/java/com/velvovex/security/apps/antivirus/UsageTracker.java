package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * At each session start, records every installed app's traffic counter as the baseline that
 * later mobile-usage deltas are measured from.
 */
public class UsageTracker {
    private static final UsageTracker INSTANCE = new UsageTracker();

    public static UsageTracker getInstance() {
        return INSTANCE;
    }

    private UsageTracker() {
    }

    public void onSessionStart() {
        PackageManager packageManager = AppContext.getAppContext().getPackageManager();
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            long bytes = TrafficStatsHelper.getTrafficBytes(app.packageName);
            if (bytes > 0) {
                UsageRecordStore.getInstance().setBaselineMobileBytes(app.packageName, bytes);
            }
        }
    }
}
