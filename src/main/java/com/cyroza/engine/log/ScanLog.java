package com.cyroza.engine.log;

import com.cyroza.engine.log.callback.LogCallback;

/** The engine's scan log: on while a callback is set. */
public final class ScanLog {
    private static volatile LogCallback callback;

    private ScanLog() {
    }

    public static boolean isEnabled() {
        return callback != null;
    }

    public static void setCallback(LogCallback c) {
        callback = c;
    }

    public static void clearCallback() {
        callback = null;
    }
}
