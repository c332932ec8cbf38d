package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Writes to the device log.
 */
public class LogUtils {

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
