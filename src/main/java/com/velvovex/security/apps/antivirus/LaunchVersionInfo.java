package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;

/**
 * The app's version and the system's, for the launch records.
 */
public class LaunchVersionInfo {

    public static int getAppVersionCode(Context context) {
        return PackageVersionUtils.getVersionCode(context);
    }

    public static String getAppVersion(Context context) {
        return PackageVersionUtils.getVersionName(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
