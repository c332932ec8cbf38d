package com.velvovex.security.apps.antivirus;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean isApi17OrLater() {
        return Build.VERSION.SDK_INT >= 17;
    }
}
