package com.velvovex.security.apps.antivirus;

/**
 * The security issues and their fixes under the name the cards use; SecurityUtils keeps them.
 */
public class BrowsingHistoryUtils extends SecurityUtils {

    /**
     * Whether the last scan left issues to show.
     */
    public static boolean canShowScanIssues() {
        return getIssueCount() > 0;
    }

    public static void clearBrowsingHistory() {
        clearChromeHistory();
    }

    /**
     * Apps worth locking that are still unlocked.
     */
    public static boolean hasUnauthorizedApps() {
        return needsAppLockRecommend();
    }

    public static int getInstalledAppCount() {
        return getRecommendLockAppCount();
    }
}
