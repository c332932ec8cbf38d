/*
 * Decides whether the WiFi speed monitor entry may be recommended on a done page, and creates that
 * entry. isValid checks, in order, the module switch and that the monitor is still off, then the
 * content enable flag and the display count limit, and finally the time since the entry was last
 * shown.
 */
package com.velvovex.security.apps.antivirus;

public class WiFiSpeedMonitorRecommendRule implements ContentValidator {

    @Override
    public DonePageContent createContent2() {
        return new WifiSpeedMonitorEntry();
    }

    @Override
    public boolean isValid() {
        boolean launcherEnable = RemoteConfig.getBooleanValueOrDefault(false,
                new String[]{"Application", "Modules", "WiFiSpeedMonitor", "SetSwitch"});
        boolean alreadySet = WifiSpeedMonitorPrefs.isMonitorOpen();
        if (!launcherEnable || alreadySet) {
            return false;
        }
        boolean contentEnable = RemoteConfig.getBooleanValueOrDefault(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "WiFiSpeedMonitor", "Enable"});
        // When no limit is configured, the default of 0 makes any display count of zero or more
        // fail this check, so the content stays hidden.
        if (!contentEnable || ExternalContentHelper.getDisplayCount() >= RemoteConfig.getIntValueOrDefault(0,
                new String[]{"Application", "ContentRecommendRule", "Content", "WiFiSpeedMonitor", "DisplayCountLimit"})) {
            return false;
        }
        long lastDisplayTime = ExternalContentHelper.getLastDisplayTime();
        // Configured interval is in hours, converted to milliseconds
        long interval = (long) (RemoteConfig.getFloatValueOrDefault(8.0F,
                new String[]{"Application", "ContentRecommendRule", "Content", "WiFiSpeedMonitor",
                        "TimeIntervalInHour"}) * 60.0F * 60.0F * 1000.0F);
        // With the default of 8 hours, the interval is 8 × 60 × 60 × 1000 = 28,800,000 ms, and the
        // entry is valid again only once that much time has passed since the last display.
        return System.currentTimeMillis() - lastDisplayTime >= interval;
    }

    @Override
    public String getContentKey() {
        return "WiFiSpeedMonitor";
    }
}
