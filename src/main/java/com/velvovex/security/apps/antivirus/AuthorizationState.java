package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification organizer's switch and what it blocked, as its screens read them: the switch
 * is NotificationOrganizerUtils', "authorized" records that notification access came through the
 * organizer's request, and the blocked notifications are the rows of its store. "New" ones are
 * those posted after the blocked list was last opened.
 */
public class AuthorizationState extends NotificationOrganizerUtils {
    private static final String KEY_LISTENER_AUTHORIZED = "PREF_KEY_LISTENER_AUTHORIZED";
    static final String KEY_LIST_VIEWED_TIME = "PREF_KEY_BLOCKED_LIST_VIEWED_TIME";

    public static boolean isEnabled() {
        return isSwitchedOn();
    }

    public static void setEnabled(boolean enabled) {
        if (enabled) {
            switchOn(AppContext.getAppContext());
        } else {
            switchOff(AppContext.getAppContext());
        }
    }

    public static void setState(boolean enabled) {
        setEnabled(enabled);
    }

    public static boolean isAuthorized() {
        return prefs().getBoolean(KEY_LISTENER_AUTHORIZED, false);
    }

    public static void setListenerAuthorized(boolean authorized) {
        prefs().edit().putBoolean(KEY_LISTENER_AUTHORIZED, authorized).apply();
    }

    /** Where the never-blocked apps are read and changed. */
    public static Uri getContentUri(Context context) {
        return getUnblockedAppsUri(context);
    }

    /** Announces every change of the blocked notifications. */
    public static Uri getNotificationUri(Context context) {
        return getBlockedNotificationsUri(context);
    }

    /** All blocked notifications kept, or with onlyNew those since the list was last opened; newest first. */
    public static List<BlockedNotificationInfo> getBlockedNotifications(boolean onlyNew) {
        Context context = AppContext.getAppContext();
        List<BlockedNotificationInfo> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(getBlockedNotificationsUri(context),
                    new String[]{"_id", "package_name", "title", "text", "post_time"},
                    onlyNew ? "post_time>?" : null,
                    onlyNew ? new String[]{String.valueOf(prefs().getLong(KEY_LIST_VIEWED_TIME, 0))} : null,
                    "post_time DESC");
            while (cursor != null && cursor.moveToNext()) {
                BlockedNotificationInfo info = new BlockedNotificationInfo(cursor.getString(1), cursor.getLong(4), null);
                info.rowId = cursor.getLong(0);
                info.title = cursor.getString(2);
                info.text = cursor.getString(3);
                result.add(info);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            // No store: nothing blocked.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static int getBlockedNotificationCount(boolean onlyNew) {
        return getBlockedNotifications(onlyNew).size();
    }

    public static int getOrganizedNotificationCount() {
        return getBlockedNotificationCount(false);
    }

    /** The blocked list was looked at: what is blocked from now on is new. */
    static void markListViewed() {
        prefs().edit().putLong(KEY_LIST_VIEWED_TIME, System.currentTimeMillis()).apply();
    }
}
