/*
 * Decides whether an app lock issue should be offered and which card it becomes. shouldShow stores
 * a state that a later createIssue call reads, so shouldShow must run first.
 */
package com.velvovex.security.apps.antivirus;

public class AppLockIssueSource implements IssueProvider {
    private final static int STATE_NONE = 0;
    private final static int STATE_RECOMMEND = 1;
    private final static int STATE_UNAUTHORIZED = 2;

    private int state = STATE_NONE;

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public DangerItem createIssue() {
        // Any state other than recommend, including none, yields the unauthorized card.
        return state == STATE_RECOMMEND ? new AppLockRecommendCard() : new AppLockUnauthorizedCard();
    }

    @Override
    public boolean shouldShow() {
        // The state is reset on every check, so a result from an earlier call never carries over.
        state = STATE_NONE;

        if (BrowsingHistoryUtils.canShowScanIssues()) {
            if (!ColorExtractor.getRecommendedApps().isEmpty() &&
                    BrowsingHistoryUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND")) {
                state = STATE_RECOMMEND;
            }
        } else {
            if (BrowsingHistoryUtils.hasUnauthorizedApps() &&
                    BrowsingHistoryUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED")) {
                state = STATE_UNAUTHORIZED;
            }
        }

        return state != STATE_NONE;
    }
}
