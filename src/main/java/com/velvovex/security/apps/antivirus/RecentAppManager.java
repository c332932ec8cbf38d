/*
 * Reports which packages were in use during the last recentWindowMinutes. When usage access is
 * granted, it reads UsageStatsManager events. Otherwise it listens to TopAppMonitor and records
 * the time each app left the foreground in manualRecentMap. updateMonitorStyle chooses between
 * these sources, and it runs again whenever the permission or the accessibility service changes.
 * start must run before any query, because it sets the window the queries and pruning depend on.
 */
package com.velvovex.security.apps.antivirus;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RecentAppManager {
    private static final String TAG_RECENT_APP_MANAGER = "RecentAppManager";
    private static final String TAG_RECENT_LOG = "RecentLog";
    /**
     * Set only by start. While it is 0, usage queries cover an empty span and pruning drops any
     * entry older than 0 ms.
     */
    private int recentWindowMinutes;
    /**
     * The latest foreground package. It is moved into manualRecentMap only when a different app
     * replaces it.
     */
    private String currentPackageName;
    /**
     * Maps a package to the time it left the foreground. It is concurrent because listener
     * callbacks write it while query methods read and prune it.
     */
    private Map<String, Long> manualRecentMap = new ConcurrentHashMap<>();
    private TopAppMonitor.Listener topAppListener = new TopAppMonitor.Listener() {
        @Override
        public void onTopAppChanged(String packageName) {
            Logger2.log(TAG_RECENT_LOG, "onChanged() packageName = " + packageName);
            // Empty names are ignored, so a failed lookup does not evict the current app.
            if (!TextUtils.isEmpty(packageName)) {
                if (!TextUtils.isEmpty(currentPackageName)) {
                    Logger2.log(TAG_RECENT_LOG, "onChanged() currentAppPkgName = " + currentPackageName);
                    // Example: A is in the foreground and B arrives at time t. A is stored with
                    // time t, and B becomes current.
                    manualRecentMap.put(currentPackageName, System.currentTimeMillis());
                    pruneManualRecent();
                }
                currentPackageName = packageName;
            }
        }

        @Override
        public void onEvent(int event) {
        }
    };
    private UsageAccessMonitor.PermissionListener permissionListener = new UsageAccessMonitor.PermissionListener() {
        @Override
        public void onPermissionChanged(boolean isGranted) {
            Logger2.log(TAG_RECENT_LOG, "RecentAppManager.onPermissionChanged() isGranted = " + isGranted);
            // Usage access may have flipped, so the data source is chosen again.
            updateMonitorStyle();
        }
    };
    private AccessibilityServiceManager.AccessibilityListener accessibilityListener = new AccessibilityServiceManager.AccessibilityListener() {
        @Override
        public void onReady() {
            Logger2.log(TAG_RECENT_LOG, "RecentAppManager.onAvailable()");
            updateMonitorStyle();
        }

        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
            // Ignored.
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            Logger2.log(TAG_RECENT_LOG, "RecentAppManager.onUnavailable()");
            updateMonitorStyle();
        }

    };

    /**
     * Usage events add their package once per event, so the list can repeat a package. Manual
     * entries are appended after them, and the current app is added only if it is absent.
     */
    public ArrayList<String> getRecentApps() {
        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentApp() ");
        ArrayList<String> recentAppList = new ArrayList<>();

        if (UsageAccessMonitor.getInstance().isGranted()) {
            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) MainApplication.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // The 60L makes the arithmetic long, which avoids int overflow. For example, a
            // 30-minute window starts 1,800,000 ms before now.
            UsageEvents usageEvents = usageStatsManager.queryEvents(System.currentTimeMillis() - recentWindowMinutes * 60L * 1000L, System.currentTimeMillis());
            while (usageEvents.hasNextEvent()) {
                // A fresh Event is needed each time because getNextEvent fills the object it is
                // given.
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                recentAppList.add(event.getPackageName());
                Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentApp() event.getPackageName() = " + event.getPackageName());
            }
        }

        pruneManualRecent();
        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentApp() manualRecentAppMap.size()" + manualRecentMap.size());
        recentAppList.addAll(manualRecentMap.keySet());

        if (!TextUtils.isEmpty(currentPackageName)) {
            if (!recentAppList.contains(currentPackageName)) {
                recentAppList.add(currentPackageName);
            }
        }

        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentApp() recentAppList.size() = " + recentAppList.size());

        return recentAppList;
    }

    /**
     * Builds one timestamp per package. Later events overwrite earlier ones, and manual entries
     * override usage timestamps for the same package. The current app gets the present time only
     * when no other source listed it.
     */
    Map<String, Long> getRecentTimeStamps() {
        long start = System.currentTimeMillis();
        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentTimeStamps() ");
        Map<String, Long> recentAppMap = new HashMap<>();

        if (UsageAccessMonitor.getInstance().isGranted()) {
            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) MainApplication.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
            UsageEvents usageEvents = usageStatsManager.queryEvents(System.currentTimeMillis() - recentWindowMinutes * 60L * 1000L, System.currentTimeMillis());
            while (usageEvents.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                recentAppMap.put(event.getPackageName(), event.getTimeStamp());
                Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentTimeStamps() event.getPackageName() = " + event.getPackageName());
            }
        }

        pruneManualRecent();
        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentApp() manualRecentAppMap.size()" + manualRecentMap.size());
        recentAppMap.putAll(manualRecentMap);

        if (!TextUtils.isEmpty(currentPackageName)) {
            if (!recentAppMap.containsKey(currentPackageName)) {
                recentAppMap.put(currentPackageName, System.currentTimeMillis());
            }
        }

        // The log includes the time taken to build the map, in milliseconds.
        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.getRecentApp() recentAppList.size() = " + recentAppMap.size() + " at: " + (System.currentTimeMillis() - start));

        return recentAppMap;
    }
    
    /**
     * With usage access, top-app listening and recording under this tag are released. Without it,
     * the listener is added in every case, but top-app recording at a 1000 interval runs only
     * while accessibility is available.
     */
    private void updateMonitorStyle() {
        Logger2.log(TAG_RECENT_LOG, "RecentAppManager.updateMonitorStyle()");
        if (UsageAccessMonitor.getInstance().isGranted()) {
            TopAppMonitor.getInstance().removeListener(topAppListener);
            TopAppMonitor.getInstance().removeTopApp(TAG_RECENT_APP_MANAGER);
            Logger2.log(TAG_RECENT_LOG, "RecentAppManager.updateMonitorStyle() have UsageAccess");
            return;
        } else {
            TopAppMonitor.getInstance().addListener(topAppListener);
            if (AccessibilityServiceManager.getInstance().isAccessibilityAvailable()) {
                TopAppMonitor.getInstance().recordTopApp(1000, TAG_RECENT_APP_MANAGER);
            } else {
                TopAppMonitor.getInstance().removeTopApp(TAG_RECENT_APP_MANAGER);
            }
        }
    }

    /**
     * Keys are collected first and removed afterwards. An entry survives while its age is at most
     * the window; with a 5-minute window, an entry 300,001 ms old is dropped.
     */
    private void pruneManualRecent() {
        Set<String> needDeleteSet = new HashSet<>();
        for (String key : manualRecentMap.keySet()) {
            if (System.currentTimeMillis() - manualRecentMap.get(key) > recentWindowMinutes * 60L * 1000L) {
                needDeleteSet.add(key);
            }
        }

        for (String needDeleteKey : needDeleteSet) {
            manualRecentMap.remove(needDeleteKey);
        }
    }

    /**
     * The window is stored before updateMonitorStyle, so callbacks that arrive afterwards see it.
     * The listeners registered next keep the source current.
     */
    public void start(int recentWindowMinutes) {
        this.recentWindowMinutes = recentWindowMinutes;

        updateMonitorStyle();
        UsageAccessMonitor.getInstance().addListener(permissionListener);
        AccessibilityServiceManager.getInstance().addListener(accessibilityListener);
    }

    /**
     * Undoes start and empties the manual history. currentPackageName is kept.
     */
    public void stop() {
        TopAppMonitor.getInstance().removeListener(topAppListener);
        TopAppMonitor.getInstance().removeTopApp(TAG_RECENT_APP_MANAGER);
        UsageAccessMonitor.getInstance().removeListener(permissionListener);
        AccessibilityServiceManager.getInstance().removeListener(accessibilityListener);
        manualRecentMap.clear();
    }
}
