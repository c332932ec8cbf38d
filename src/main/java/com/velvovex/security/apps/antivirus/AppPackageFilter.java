package com.velvovex.security.apps.antivirus;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Package checks shared by the app lock lists and the top-app lookup.
 */
public class AppPackageFilter {

    /** An installed package that has a launcher entry. */
    public static boolean isLaunchableApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return AppContext.getAppContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** A launchable app other than this one. */
    public static boolean isAllowed(String packageName) {
        return isLaunchableApp(packageName) && !packageName.equals(AppContext.getAppContext().getPackageName());
    }

    /** A process name that belongs to an app the user can open. */
    public static boolean isForegroundCandidate(String packageName) {
        return isLaunchableApp(packageName);
    }

    /** A process name that is an installed package. */
    public static boolean isAcceptedPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            AppContext.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
