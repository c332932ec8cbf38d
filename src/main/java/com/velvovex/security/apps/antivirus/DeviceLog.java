package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Tagged debug log of the device library.
 */
public final class DeviceLog {

    private DeviceLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
