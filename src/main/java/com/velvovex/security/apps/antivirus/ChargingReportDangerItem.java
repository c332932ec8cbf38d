/*
 * Decides whether the charging report issue appears in the security detail list, and creates its
 * card. shouldShow checks, in order, the remote master switch, whether the report is already
 * enabled and whether the user hid the issue. It logs the first failing reason and returns true
 * only when all three checks pass.
 */
package com.velvovex.security.apps.antivirus;

public class ChargingReportDangerItem implements IssueProvider {
    @Override
    public String getName() {
        return "ChargingReport";
    }

    @Override
    public boolean shouldShow() {
        AnalyticsFacade.logEvent("ChargingReportSecurityDetailDangerItemShouldShow");
        if (!ChargingReportConfig.isSwitchOn()) {
            AnalyticsFacade.logEventWithParams("ChargingReportSecurityDetailDangerItemNotShow", "Type", "MasterSwitchFalse");
        } else if (AppSettings.isChargingReportOpened(AppContext.getAppContext())) {
            AnalyticsFacade.logEventWithParams("ChargingReportSecurityDetailDangerItemNotShow", "Type", "EnabledNow");
        } else if (!BrowsingHistoryUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_CHARGING_REPORT")) {
            AnalyticsFacade.logEventWithParams("ChargingReportSecurityDetailDangerItemNotShow", "Type", "UserDisable");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public DangerItem createIssue() {
        return new ChargingReportCardProvider();
    }
}
