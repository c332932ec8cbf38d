package com.velvovex.security.apps.antivirus;

/**
 * Starts the battery monitoring of BatteryMonitorManager.
 */
public final class BatteryMonitor2 {
    private BatteryMonitor2() {
    }

    public static void ensureInstance() {
        BatteryMonitorManager.ensureInstance();
    }
}
