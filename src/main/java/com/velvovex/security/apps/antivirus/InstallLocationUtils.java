package com.velvovex.security.apps.antivirus;

import android.content.pm.ApplicationInfo;

/**
 * Where the app is stored.
 */
public final class InstallLocationUtils {

    private InstallLocationUtils() {
    }

    /** True when the app is installed on external storage. */
    public static boolean isInstalledOnSdCard() {
        ApplicationInfo info = AppContext.getAppContext().getApplicationInfo();
        return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }
}
