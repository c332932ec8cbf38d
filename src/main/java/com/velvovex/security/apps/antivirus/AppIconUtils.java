package com.velvovex.security.apps.antivirus;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Installed apps' icons.
 */
public class AppIconUtils {

    /**
     * The app's icon, or null when it is not installed.
     */
    public static Drawable getAppIcon(String packageName) {
        try {
            return AppContext.getAppContext().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
