package com.velvovex.security.apps.antivirus;

/**
 * Starts the watch over installed apps: the monitor that AppActionStaticReceiver reports package
 * installs, removals and updates to.
 */
public final class AppsManager {

    private AppsManager() {
    }

    public static synchronized void init() {
        if (AppActionMonitorManager.getInstance() == null) {
            AppActionMonitorManager.init();
        }
    }
}
