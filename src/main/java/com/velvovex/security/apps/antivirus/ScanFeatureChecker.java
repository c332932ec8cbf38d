package com.velvovex.security.apps.antivirus;

/**
 * Whether the scheduled scan is offered (remote config, on by default).
 */
public class ScanFeatureChecker {

    public static boolean isEnabled() {
        return ScanServiceBase.getBoolean(true, "Application", "Modules", "ScheduledScan", "Enable");
    }

    public static boolean isScheduleScanSupported() {
        return isEnabled();
    }
}
