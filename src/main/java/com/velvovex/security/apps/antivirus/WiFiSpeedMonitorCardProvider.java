/*
 * Decides whether the WiFi speed monitor issue card appears, and builds it. shouldShow requires
 * the remote module switch (false when not configured), the monitor still being off, and the issue
 * not having been hidden from the card's menu. createIssue returns a new card on each call.
 */
package com.velvovex.security.apps.antivirus;

public class WiFiSpeedMonitorCardProvider implements IssueProvider {

    @Override
    public String getName() {
        return "WiFiSpeedMonitor";
    }

    @Override
    public boolean shouldShow() {
        boolean enable = RemoteConfig.getBooleanValueOrDefault(false,
                new String[]{"Application", "Modules", "WiFiSpeedMonitor", "SetSwitch"});
        boolean isSet = WifiSpeedMonitorPrefs.isMonitorOpen();
        return enable && !isSet
                && SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_WIFI_SPEED_MONITOR");
    }

    @Override
    public DangerItem createIssue() {
        return new WiFiSpeedMonitorCard();
    }

}
