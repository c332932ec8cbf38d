package com.velvovex.security.apps.antivirus;

/**
 * The organizer's detail page that the guide and the done card open once notification access is
 * granted: the list of blocked notifications.
 */
public class AlertDetailActivity extends BlockedNotificationListActivity {
}
