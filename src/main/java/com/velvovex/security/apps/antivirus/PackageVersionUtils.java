package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, read from the package manager for the given context.
 */
public class PackageVersionUtils {

    private static final String AUTOPILOT_VERSION = "1.0";

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The version of the app's own remote-config (autopilot) module. */
    public static String getAutopilotVersion(Context context) {
        return AUTOPILOT_VERSION;
    }
}
