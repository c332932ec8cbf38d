/*
 * Static entry points that forward to RecentAppProvider: start tracking over a window given in
 * minutes, stop tracking, and read the recent package list.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.monitor.topapp.RecentAppProvider;

import java.util.List;

/**
 * Recent app APIs.
 *
 * @see RecentAppProvider
 */
public class RecentAppApi {
    public static void setRecentWindow(int minute) {
        RecentAppProvider.startRecentApp(minute);
    }

    public static void clearRecentApps() {
        RecentAppProvider.stopRecentApp();
    }

    public static List<String> getRecentApps() {
        return RecentAppProvider.getRecentAppList();
    }
}
