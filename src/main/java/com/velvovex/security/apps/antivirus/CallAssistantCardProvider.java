/*
 * Offers a CallAssistantCard only while the call assistant is enabled, the call reminder is still
 * off and the issue key has not been hidden; all three must hold.
 */
package com.velvovex.security.apps.antivirus;

public class CallAssistantCardProvider implements IssueProvider {

	@Override
	public String getName() {
		return "CallAssistant";
	}

	@Override
	public boolean shouldShow() {

		boolean shouldShow = CallAssistantUtils.isCallAssistantEnabled()
				&& !SettingsProvider.isCallReminderOpened(MainApplication.getAppContext())
                && SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_CALL_ASSISTANT");

		return shouldShow;
	}

	@Override
	public DangerItem createIssue() {
		return new CallAssistantCard();
	}
}
