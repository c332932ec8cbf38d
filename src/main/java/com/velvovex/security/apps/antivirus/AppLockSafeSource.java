/*
 * Enables the locked-apps safe card only when scan issues cannot be shown, no unauthorized apps
 * are reported and at least one app is locked. Each createCard call builds a new card.
 */
package com.velvovex.security.apps.antivirus;

public class AppLockSafeSource implements SafeCardProvider {
    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public boolean isEnabled() {
        return !BrowsingHistoryUtils.canShowScanIssues() &&
                !BrowsingHistoryUtils.hasUnauthorizedApps() &&
                AppNotificationPolicy.getAllLockedAppCount() > 0;
    }

    @Override
    public SafeItem createCard() {
        return new AppLockSafeCard();
    }
}
