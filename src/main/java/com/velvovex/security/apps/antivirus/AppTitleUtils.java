package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The app's name as the launcher shows it, for titles of the app's own alerts.
 */
public class AppTitleUtils {

    public static CharSequence getTitle() {
        Context context = AppContext.getAppContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
