/*
 * Holds the result of the last battery scan for the whole process in a single instance, along with
 * package-name constants. BatteryScanActivity fills it through setApps and setScanned, and
 * BatteryDetailActivity reads it through getApps. isResultStale combines the scanned flag with the
 * time the detail page was last left to decide whether a new scan is needed.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryScanData {
    public final static String SYSTEM_PACKAGE_PATTERN = "com\\.motorola.*|com\\.android.*|com\\.htc.*|com\\.huawei.*|com\\.lge.*|com\\.miui.*";
    /**
     * Two minutes in milliseconds (120000). isResultStale treats the stored list as expired once
     * this much time has passed since the detail page disappeared.
     */
    public static final int SCAN_EXPIRE_MILLIS = 2 * 60 * 1000;
    public static final int RESCAN_INTERVAL_MILLIS = 2 * 60 * 1000;

    public final static List<String> SYSTEM_PREFIXES =
            Arrays.asList("com.motorola", "system", "com.android", "com.htc", "com.huawei", "com.lge", "com.miui");

    public final static List<String> SOCIAL_APPS =
            Arrays.asList("com.facebook.orca", "com.facebook.katana", "com.instagram.android", "com.whatsapp",
                    "com.twitter.android", "com.skype.polaris", "com.snapchat.android", "com.pinterest",
                    "co.vine.android");
    public final static List<String> GOOGLE_APPS =
            Arrays.asList("com.android.vending", "com.google.android.dialer", "com.google.android.apps.maps",
                    "com.google.android.apps.plus", "com.android.chrome", "com.google.android.apps.walletnfcrel",
                    "com.google.android.videos", "com.google.android.apps.photos", "com.google.android.apps.books",
                    "com.android.providers.userdictionary", "com.google.android.play.games",
                    "com.google.android.apps.magazines", "com.google.android.GoogleCamera");

    private List<HSAppUsageInfo> scannedApps;
    private boolean hasScanned;

    private BatteryScanData() {
        scannedApps = new ArrayList<>();
        hasScanned = false;
    }

    public static BatteryScanData getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Copies into the instance's own list, so the object returned by getApps stays the same across
     * updates.
     */
    public void setApps(List<HSAppUsageInfo> apps) {
        scannedApps.clear();
        scannedApps.addAll(apps);
    }

    List<HSAppUsageInfo> getApps() {
        return scannedApps;
    }

    public boolean hasCachedData() {
        return !PackageListProvider.getCleanValidInCurrentSession();
    }

    boolean isResultStale() {
        // For example, if the page was left 90 seconds ago and a scan has completed, 90000 <
        // 120000 and the result is fresh. At 120 seconds, or with no completed scan, it is stale.
        return (System.currentTimeMillis() - PackageListProvider.getDetailDisappearTime() >= SCAN_EXPIRE_MILLIS) || !hasScanned;
    }

    void setScanned(boolean hasScanned) {
        this.hasScanned = hasScanned;
    }

    /**
     * The instance is created when InstanceHolder is first initialized, on the first getInstance
     * call, and the JVM performs that initialization once.
     */
    static class InstanceHolder {
        private static final BatteryScanData instance = new BatteryScanData();

        private InstanceHolder() {}
    }
}
