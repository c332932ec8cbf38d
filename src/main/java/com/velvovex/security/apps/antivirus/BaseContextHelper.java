package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Called from attachBaseContext: makes the application context known to the language helpers
 * before any other setup runs.
 */
public class BaseContextHelper {

    public static void install(Context context) {
        LocaleHelper.setContext(context);
    }
}
