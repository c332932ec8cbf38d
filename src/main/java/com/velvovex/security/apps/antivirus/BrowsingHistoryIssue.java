/*
 * Offers a BrowsingHistoryCard only while the stored history count is positive and the issue's key
 * has not been hidden for good.
 */
package com.velvovex.security.apps.antivirus;

public class BrowsingHistoryIssue implements IssueProvider {
    @Override
    public String getName() {
        return "BrowsingHistory";
    }

    @Override
    public boolean shouldShow() {
        return BrowsingHistoryCounter.getBrowserHistoryCount(AppContext.getAppContext()) > 0 && BrowsingHistoryUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_BROWSING_HISTORY");
    }

    @Override
    public DangerItem createIssue() {
        return new BrowsingHistoryCard();
    }
}
