/*
 * Offers a ClipboardCard based on BrowsingHistoryUtils.hasClipboardRisk and on whether the
 * clipboard issue key has been hidden for good.
 */
package com.velvovex.security.apps.antivirus;

public class ClipboardIssue implements IssueProvider {

    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public boolean shouldShow() {
        return !BrowsingHistoryUtils.hasClipboardRisk() && BrowsingHistoryUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_CLIPBOARD");
    }

    @Override
    public DangerItem createIssue() {
        return new ClipboardCard();
    }
}
