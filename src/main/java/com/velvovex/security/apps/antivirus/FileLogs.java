package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Log lines of the remote-alert module.
 */
public final class FileLogs {

    private static final String TAG = "FileLogs";

    private FileLogs() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
