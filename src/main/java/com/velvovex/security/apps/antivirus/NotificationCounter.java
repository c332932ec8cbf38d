package com.velvovex.security.apps.antivirus;

/**
 * Counts the external notifications sent and clicked; ExternalNotification keeps the counts.
 */
public class NotificationCounter extends ExternalNotification {
}
