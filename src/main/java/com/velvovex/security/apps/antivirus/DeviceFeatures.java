package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device has installed.
 */
public final class DeviceFeatures {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private DeviceFeatures() {
    }

    /** True when the Play Store app is not installed. */
    public static boolean isWithoutPlayStore(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
