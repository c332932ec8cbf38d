package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Speeds up the app's own launch: the main thread runs at display priority for the first seconds
 * after the main process starts, then returns to its normal priority.
 */
public final class LaunchPriorityBoost {
    static final long LAUNCH_BOOST_MS = 5000L;

    private LaunchPriorityBoost() {
    }

    /**
     * Called on the main thread as the main process starts.
     */
    public static void onAppLaunch() {
        final int normalPriority = Process.getThreadPriority(Process.myTid());
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(normalPriority);
            }
        }, LAUNCH_BOOST_MS);
    }
}
