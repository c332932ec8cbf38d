/*
 * Offers a MessageAssistantCard only after the call reminder is already open. The call assistant
 * must be enabled, the call reminder and topic switch on, the message reminder still off and its
 * issue key not hidden.
 */
package com.velvovex.security.apps.antivirus;

public class MessageAssistantCardProvider implements IssueProvider {

    @Override
    public String getName() {
        return "MessageAssistant";
    }

    @Override
    public boolean shouldShow() {
        boolean shouldShow = CallAssistantUtils.isCallAssistantEnabled()
                && SettingsProvider.isCallReminderOpened(MainApplication.getAppContext())
                && CallAssistantUtils.isTopicSwitchOn()
                && !SettingsProvider.isMessageReminderOpened(MainApplication.getAppContext())
                && SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_MESSAGE_ASSISTANT");


        return shouldShow;

    }

    @Override
    public DangerItem createIssue() {
        return new MessageAssistantCard();
    }
}
