package com.velvovex.security.apps.antivirus;

/**
 * Starts the game watcher, GameBoostController, once per process, and asks TopAppMonitor to track
 * the top app for it, as the app lock does for its own listener.
 */
public final class ProcessBoostManager {
    private static boolean initialized;

    private ProcessBoostManager() {
    }

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            GameBoostController.init();
            TopAppMonitor.getInstance().recordTopApp(1000, GameBoostController.class.getName());
        }
    }
}
