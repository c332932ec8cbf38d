package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the lock screen's calls about vital notifications: those showing in the shade from apps
 * on the unblock list. It reads them from the running notification listener, and removes them
 * through it.
 */
public class NotificationListeningProvider extends ContentProvider {

    private static final String EXTRA_KEY_NOTIFICATIONS = "EXTRA_KEY_NOTIFICATIONS";

    public static Uri getContentUri() {
        return Uri.parse("content://" + MainApplication.getAppContext().getPackageName() + ".notification_listening/");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        NotificationOrganizerService service = NotificationOrganizerService.getInstance();
        switch (method) {
            case "METHOD_GET_NOTIFICATIONS":
                result.putParcelableArrayList(EXTRA_KEY_NOTIFICATIONS, getVitalNotifications(service));
                break;
            case "METHOD_GET_NOTIFICATION_COUNT":
                result.putInt(EXTRA_KEY_NOTIFICATIONS, getVitalNotifications(service).size());
                break;
            case "METHOD_REMOVE_NOTIFICATIONS":
                if (service != null && extras != null) {
                    extras.setClassLoader(StatusBarNotification.class.getClassLoader());
                    StatusBarNotification notification = extras.getParcelable("EXTRA_KEY_STATUS_BAR_NOTIFICATION");
                    if (notification != null) {
                        cancel(service, notification);
                    }
                }
                break;
            case "METHOD_REMOVE_ALL_NOTIFICATIONS":
                for (StatusBarNotification notification : getVitalNotifications(service)) {
                    cancel(service, notification);
                }
                break;
            default:
                return null;
        }
        return result;
    }

    private ArrayList<StatusBarNotification> getVitalNotifications(NotificationOrganizerService service) {
        ArrayList<StatusBarNotification> vital = new ArrayList<>();
        if (service == null) {
            return vital;
        }
        StatusBarNotification[] active;
        try {
            active = service.getActiveNotifications();
        } catch (SecurityException e) {
            return vital;
        }
        if (active == null) {
            return vital;
        }
        List<String> unblocked = null;
        Bundle bundle = EventMessage.call(AuthorizationState.getContentUri(getContext()), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        if (bundle != null) {
            unblocked = bundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
        }
        for (StatusBarNotification notification : active) {
            if (notification.isClearable() && unblocked != null && unblocked.contains(notification.getPackageName())) {
                vital.add(notification);
            }
        }
        return vital;
    }

    private void cancel(NotificationOrganizerService service, StatusBarNotification notification) {
        if (Build.VERSION.SDK_INT >= 21) {
            service.cancelNotification(notification.getKey());
        } else {
            service.cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
