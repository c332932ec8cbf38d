/*
 * Enables the browsing-history safe card only when the stored history count is zero or less, the
 * opposite of BrowsingHistoryIssue's count test, and builds a BrowsingHistorySafeCard on request.
 */
package com.velvovex.security.apps.antivirus;

public class BrowsingHistorySafeFactory implements SafeCardProvider {
    @Override
    public String getName() {
        return "BrowsingHistory";
    }

    @Override
    public boolean isEnabled() {
        boolean hasBrowserRisk = BrowsingHistoryCounter.getBrowserHistoryCount(AppContext.getAppContext()) > 0;
        return !hasBrowserRisk;
    }

    @Override
    public SafeItem createCard() {
        return new BrowsingHistorySafeCard();
    }
}
