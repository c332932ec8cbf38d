package com.velvovex.security.apps.antivirus;

/**
 * The organizer's authorization as the promotion cards ask it: the user agreed to organize
 * (AuthorizationState's flag), and the system granted notification access.
 */
public class NotificationOrganizerSettings {

    public static boolean isAuthorized() {
        return AuthorizationState.isAuthorized();
    }

    public static void setAuthorized(boolean authorized) {
        AuthorizationState.setListenerAuthorized(authorized);
    }

    public static boolean isNotificationAccessGranted() {
        return NotificationAccessUtils.isNotificationListenerEnabled(AppContext.getAppContext());
    }

    public static boolean isAuthorizationComplete() {
        return isAuthorized() && isNotificationAccessGranted();
    }
}
