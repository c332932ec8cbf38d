package com.velvovex.security.apps.antivirus;

/**
 * Starts the game watcher, GameBoostController, once per process.
 */
public final class ProcessBoostManager {
    private static boolean initialized;

    private ProcessBoostManager() {
    }

    public static synchronized void init() {
        if (!initialized) {
            initialized = true;
            GameBoostController.init();
        }
    }
}
