package com.velvovex.security.apps.antivirus;

import android.content.Intent;

/** The notification organizer is off: a card that opens it. */
public class NotificationIssueProvider extends TextIssueProvider {
    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean shouldShow() {
        return !NotificationOrganizerUtils.isSwitchedOn();
    }

    @Override
    int getTitleRes() {
        return R.string.security_notification_title;
    }

    @Override
    int getDescriptionRes() {
        return R.string.security_notification_desc;
    }

    @Override
    int getActionRes() {
        return R.string.security_open;
    }

    @Override
    void fix(BaseActivity context) {
        context.startActivity(new Intent(context, NotificationOrganizerGuideActivity.class));
    }
}
