/*
 * Decides whether the auto-booster card appears among the security issues and builds it.
 * shouldShow logs each attempt, then checks in order: the remote switch (default true), the
 * booster already on, the user having closed it before, and the issue hidden by the user. The
 * first failing check logs its reason type and returns false.
 */
package com.velvovex.security.apps.antivirus;

public class AutoBoosterCardFactory implements IssueProvider {
    @Override
    public String getName() {
        return "AutoBooster";
    }

    @Override
    public boolean shouldShow() {
        boolean featureOpenSwitch = RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "AutoBooster", "SetSwitch"});
        AnalyticsFacade.logEvent("AutoBoosterSecurityDetailDangerItemShouldShow");
        if (!featureOpenSwitch) {
            AnalyticsFacade.logEventWithParams("AutoBoosterSecurityDetailDangerItemNotShow", "Type", "SetSwitchFalse");
            return false;
        }
        if (AppSettings.isAutoBoosterOpened(AppContext.getAppContext())) {
            AnalyticsFacade.logEventWithParams("AutoBoosterSecurityDetailDangerItemNotShow", "Type", "EnabledNow");
            return false;
        }
        if (AppSettings.wasAutoBoosterUserClosedBefore(AppContext.getAppContext())) {
            AnalyticsFacade.logEventWithParams("AutoBoosterSecurityDetailDangerItemNotShow", "Type", "EverClosed");
            return false;
        }
        if (!BrowsingHistoryUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_AUTO_BOOST")) {
            AnalyticsFacade.logEventWithParams("AutoBoosterSecurityDetailDangerItemNotShow", "Type", "UserDisable");
            return false;
        }
        return true;
    }

    @Override
    public DangerItem createIssue() {
        // Each call returns a new provider instance.
        return new AutoBoosterCardProvider();
    }
}
