package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Log of the in-app billing library; debug lines show only while debugEnabled is set.
 */
public final class Logger3 {

    private static final String TAG = "LibIAP";

    public static boolean debugEnabled;

    private Logger3() {
    }

    public static void log(String message) {
        if (debugEnabled) {
            Log.d(TAG, message);
        }
    }

    public static void logSection(String section) {
        if (debugEnabled) {
            Log.d(TAG, "==== " + section + " ====");
        }
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }
}
