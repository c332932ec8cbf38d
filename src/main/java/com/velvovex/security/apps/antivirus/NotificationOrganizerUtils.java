package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The notification organizer's switch and the addresses of its store, NotificationOrganizerProvider:
 * the blocked notifications, the apps that are never blocked, the settings (the time of the last
 * "blocked" toast) and the organizer's state, which changes when it is switched on or off.
 */
public class NotificationOrganizerUtils {
    static final String PREFS_NAME = "notification_organizer";
    static final String KEY_SWITCHED_ON = "PREF_KEY_ORGANIZER_SWITCHED_ON";
    static final String KEY_SETTINGS_OPENED_TIME = "PREF_KEY_NOTIFICATION_SETTINGS_OPENED_TIME";

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".notification_organizer";
    }

    public static Uri getBlockedNotificationsUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/blocked_notifications");
    }

    public static Uri getUnblockedAppsUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/unblocked_apps");
    }

    public static Uri getUnblockedAppsCallUri(Context context) {
        return getUnblockedAppsUri(context);
    }

    public static Uri getSettingsUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/settings");
    }

    public static Uri getStateUri(Context context) {
        return Uri.parse("content://" + getAuthority(context) + "/state");
    }

    /** The user's switch: blocking runs only while it is on. */
    public static boolean isSwitchedOn() {
        return prefs().getBoolean(KEY_SWITCHED_ON, false);
    }

    public static boolean isEnabled() {
        return isSwitchedOn();
    }

    public static boolean isNotificationAccessEnabled() {
        return NotificationAccessUtils.isNotificationListenerEnabled(AppContext.getAppContext());
    }

    /** Switched on with notification access, so that blocked notifications can be listed. */
    public static boolean isOrganizerEnabled() {
        return isSwitchedOn() && isNotificationAccessEnabled();
    }

    public static boolean canEnterOrganizer() {
        return isOrganizerEnabled();
    }

    /** Turns blocking on and tells the state's observers. */
    public static void switchOn(Context context) {
        setSwitchedOn(context, true);
    }

    public static void switchOff(Context context) {
        setSwitchedOn(context, false);
    }

    private static void setSwitchedOn(Context context, boolean on) {
        prefs().edit().putBoolean(KEY_SWITCHED_ON, on).apply();
        context.getContentResolver().notifyChange(getStateUri(context), null);
    }

    /** The system's notification-access page was opened to ask for access. */
    public static void markSettingsOpened() {
        prefs().edit().putLong(KEY_SETTINGS_OPENED_TIME, System.currentTimeMillis()).apply();
    }

    public static void onNotificationSettingsOpened() {
        markSettingsOpened();
    }

    public static void onPermissionRequested() {
        markSettingsOpened();
    }

    /** Access was granted from the organizer's guide, which turns the organizer on. */
    public static void onPermissionGranted() {
        switchOn(AppContext.getAppContext());
    }

    public static String getTitle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE_BIG);
        if (TextUtils.isEmpty(title)) {
            title = extras.getCharSequence(Notification.EXTRA_TITLE);
        }
        return title == null ? null : title.toString();
    }

    public static String getText(Bundle extras) {
        if (extras == null) {
            return null;
        }
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (TextUtils.isEmpty(text)) {
            text = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
        }
        return text == null ? null : text.toString();
    }

    /** Title and text of a notification, in that order. */
    public static String[] getTitleAndText(Notification notification) {
        return new String[]{getTitle(notification.extras), getText(notification.extras)};
    }

    static SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
