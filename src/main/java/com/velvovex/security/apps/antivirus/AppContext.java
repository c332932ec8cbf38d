package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The application's context, for code that has none at hand. MainApplication hands it over as
 * soon as it is attached, together with whether logging is on.
 */
public class AppContext {

    /**
     * True in a debugging build, as MainApplication found when it was attached.
     */
    public static boolean loggingEnabled = false;

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context get() {
        return appContext;
    }
}
