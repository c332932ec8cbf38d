package com.velvovex.security.apps.antivirus;

/**
 * The drawer's way into the organizer while it is off: the access guide, which turns it on.
 */
public class NotificationOrganizerLegacyActivity extends NotificationOrganizerGuideActivity {
}
