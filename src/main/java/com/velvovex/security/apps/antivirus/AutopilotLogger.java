package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Tagged debug log of the autopilot config.
 */
public final class AutopilotLogger {

    private AutopilotLogger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
