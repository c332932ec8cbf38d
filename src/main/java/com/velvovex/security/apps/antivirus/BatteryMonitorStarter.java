package com.velvovex.security.apps.antivirus;

/**
 * Starts the battery monitoring of BatteryMonitorManager.
 */
public final class BatteryMonitorStarter {
    private BatteryMonitorStarter() {
    }

    public static void ensureInstance() {
        BatteryMonitorManager.ensureInstance();
    }
}
