/*
 * Reads the app's version code and name from the package manager, caching each in a static field.
 * It also compares values from MainApplication's launch info against its OS info to tell whether
 * the app or OS version went up. When a numeric code is missing (-1), the comparison falls back to
 * parseVersionCode, which packs the first three dotted parts of a version string into one int. The
 * boolean session checks forward to SessionUtils.
 */
package com.velvovex.security.apps.antivirus;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class AppVersionUtils {
    private static int cachedVersionCode = -1;
    private static String cachedVersionName;

    public static boolean isMonitorEnabled() {
        return SessionUtils.isFirstSessionSinceInstallation();
    }

    public static boolean isCharging() {
        // Reads only the launch info and is true only when launchId equals exactly 1.
        return MainApplication.getLaunchInfo().launchId == 1;
    }

    public static boolean isVersionCheckEnabled() {
        return SessionUtils.isFirstSessionSinceUpgrade();
    }

    /**
     * judge whether the app version has been upgraded
     */
    public static boolean isCodeVersionNewer() {
        int currentCode = MainApplication.getLaunchInfo().appVersionCode;
        int lastCode = MainApplication.getOsInfo().appVersionCode;
        // If either stored code is -1, both sides switch to parsed version strings so the two
        // numbers are on the same scale; e.g. "2.1.0" against "2.0.9" gives 2,001,000 > 2,000,009.
        if (currentCode == -1 || lastCode == -1) {
            currentCode = parseVersionCode(MainApplication.getLaunchInfo().appVersion);
            lastCode = parseVersionCode(MainApplication.getOsInfo().appVersion);
        }
        return currentCode > lastCode;
    }

    public static boolean isSystemCheckEnabled() {
        return SessionUtils.isFirstSessionSinceOsUpgrade();
    }

    /**
     * judge whether the android system version has been upgraded
     */
    public static boolean isNameVersionNewer() {
        // Release strings with fewer than three dotted parts, such as "13", parse to 0, so this is
        // true only when the current value has at least three parts and packs to a larger number.
        int currentVersion = parseVersionCode(MainApplication.getLaunchInfo().osVersion);
        int lastVersion = parseVersionCode(MainApplication.getOsInfo().osVersion);
        return currentVersion > lastVersion;
    }

    /**
     * get the apk's version code
     */
    public static int getVersionCode() {
        // A negative cache means the code has not been read yet. A failed lookup leaves it at -1,
        // so the next call retries, and a null context returns -1 without touching the cache.
        if (cachedVersionCode < 0) {
            if (MainApplication.getAppContext() != null) {
                PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
                try {
                    cachedVersionCode = packageManager.getPackageInfo(MainApplication.getAppContext().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                return -1;
            }
        }
        return cachedVersionCode;
    }

    /**
     * get the apk's version name
     */
    public static String getVersionName() {
        // An empty or null cache forces a fresh lookup on every call, so a package without a
        // version name is queried each time and yields null.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        if (MainApplication.getAppContext() != null) {
            PackageManager packageManager = MainApplication.getAppContext().getPackageManager();
            try {
                cachedVersionName = packageManager.getPackageInfo(MainApplication.getAppContext().getPackageName(), 0).versionName;
                if (cachedVersionName == null || cachedVersionName.length() <= 0) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // This is reached only when the cache was empty or null, so it returns that empty
                // or null value.
                return cachedVersionName;
            }
            return cachedVersionName;
        }
        return null;
    }

    /**
     * get android version
     */
    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Parse a "major.minor.patch" version string into a comparable number; 0 if it has fewer than three parts.
     */
    public static int parseVersionCode(String version) {
        int versionCode = 0;
        if (!TextUtils.isEmpty(version)) {
            String[] parts = version.split("[.]");
            if (parts.length >= 3) {
                for (int j = 0; j < 3; j++) {
                    // An over-long part keeps its first three characters: "1.2345.6" becomes
                    // 1.234.6 and packs to 1,234,006.
                    if (parts[j].length() > 3) {
                        Logger2.e("Each number of version must < 1000 : current:" + version);
                        parts[j] = parts[j].substring(0, 3);
                    }
                }
                // Example: "1.2.3" gives 1,000,000 + 2,000 + 3 = 1,002,003. A part
                // that is not all digits, such as "3-beta", makes Integer.valueOf throw
                // NumberFormatException.
                int k = versionCode + Integer.valueOf(parts[0]).intValue() * 1000 * 1000;
                int m = k + Integer.valueOf(parts[1]).intValue() * 1000;
                versionCode = m + Integer.valueOf(parts[2]).intValue();
            }
        }
        return versionCode;
    }
}
