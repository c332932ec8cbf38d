package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Identifies Play services by the packages that run under a uid.
 */
public final class PlayServicesUtils {
    private PlayServicesUtils() {
    }

    public static boolean isGooglePlayServicesUid(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages == null) {
            return false;
        }
        for (String packageName : packages) {
            if (PlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
