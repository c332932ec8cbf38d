package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Logs each uncaught exception with its thread before the previous handler (the system's) gets
 * it. Installed at most once a process.
 */
public class CrashGuard {

    private static boolean installed;

    public static synchronized void installOnce() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("CrashGuard", "uncaught exception in " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
