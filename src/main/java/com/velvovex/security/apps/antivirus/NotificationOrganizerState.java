package com.velvovex.security.apps.antivirus;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

/**
 * Whether the organizer is working right now: switched on and its listener service connected.
 * The service refreshes it whenever it starts, stops or its settings change.
 */
public class NotificationOrganizerState {

    private static volatile boolean working;

    public static void refresh() {
        working = NotificationOrganizerService.getInstance() != null && NotificationOrganizerUtils.isEnabled();
    }

    public static boolean isWorking() {
        return working;
    }
}
