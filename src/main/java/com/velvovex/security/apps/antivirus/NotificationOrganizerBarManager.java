package com.velvovex.security.apps.antivirus;

/**
 * Sets up the organizer's state when the app starts, before its service connects.
 */
public class NotificationOrganizerBarManager {

    public static void init() {
        NotificationOrganizerState.refresh();
    }
}
