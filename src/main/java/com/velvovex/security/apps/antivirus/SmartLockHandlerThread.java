package com.velvovex.security.apps.antivirus;

import android.os.HandlerThread;

/**
 * One background thread, started on first use, for the lock screen's callbacks.
 */
public class SmartLockHandlerThread {

    private static HandlerThread thread;

    public static synchronized HandlerThread get() {
        if (thread == null) {
            thread = new HandlerThread("SmartLockHandlerThread");
            thread.start();
        }
        return thread;
    }
}
