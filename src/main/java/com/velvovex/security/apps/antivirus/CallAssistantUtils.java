package com.velvovex.security.apps.antivirus;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The call assistant's access to the phone: the call log, contacts' names and photos, and calling
 * a number. Every read needs the call log and contacts permissions and gives nothing without them.
 */
public class CallAssistantUtils {
    private static final String ID_SEPARATOR = "#";

    /**
     * A call log entry that can be stored as a text id: the number and the time of the call.
     */
    public static class CallLogEntry extends com.velvovex.security.apps.antivirus.CallLogEntry {

        public static String createId(String number) {
            return number + ID_SEPARATOR + System.currentTimeMillis();
        }

        public static CallLogEntry parseId(String id) {
            CallLogEntry entry = new CallLogEntry();
            int at = id.lastIndexOf(ID_SEPARATOR);
            if (at < 0) {
                entry.number = id;
                return entry;
            }
            entry.number = id.substring(0, at);
            try {
                entry.callTimeMillis = Long.parseLong(id.substring(at + 1));
            } catch (NumberFormatException ignored) {
            }
            return entry;
        }
    }

    private static Context context() {
        return AppContext.getAppContext();
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPermissions() {
        return granted(Manifest.permission.READ_CALL_LOG) && granted(Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasAllPermissions() {
        return hasReadPermissions() && granted(Manifest.permission.WRITE_CALL_LOG)
                && granted(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The feature needs a phone.
     */
    public static boolean isCallAssistantEnabled() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Whether the call log reminders are switched on in the remote config.
     */
    public static boolean isTopicSwitchOn() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "CallAssistant", "CallLogPush");
    }

    public static String getContactName(String number) {
        Cursor cursor = lookUpContact(number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        return readFirst(cursor);
    }

    public static String getContactPhotoUri(String number) {
        Cursor cursor = lookUpContact(number, ContactsContract.PhoneLookup.PHOTO_URI);
        return readFirst(cursor);
    }

    private static Cursor lookUpContact(String number, String column) {
        if (TextUtils.isEmpty(number) || !granted(Manifest.permission.READ_CONTACTS)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try {
            return context().getContentResolver().query(uri, new String[]{column}, null, null, null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readFirst(Cursor cursor) {
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows the contact's photo, or the default photo where there is none.
     */
    public static void loadContactPhoto(ImageView view, String photoUri) {
        if (TextUtils.isEmpty(photoUri)) {
            view.setImageResource(android.R.drawable.sym_contact_card);
        } else {
            view.setImageURI(Uri.parse(photoUri));
        }
    }

    /**
     * Opens the dialer with the number.
     */
    public static void callNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    /**
     * The whole call log, newest first.
     */
    public static List<CallLogEntry> getAllCallLogs() {
        return queryCalls(null, null);
    }

    /**
     * The missed calls, newest first.
     */
    public static List<CallLogEntry> getCallLogList() {
        return queryCalls(CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE)});
    }

    public static int getCallLogCount() {
        return getAllCallLogs().size();
    }

    private static List<CallLogEntry> queryCalls(String selection, String[] args) {
        List<CallLogEntry> entries = new ArrayList<>();
        if (!hasReadPermissions()) {
            return entries;
        }
        Cursor cursor = null;
        try {
            cursor = context().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.DATE, CallLog.Calls.TYPE},
                    selection, args, CallLog.Calls.DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                CallLogEntry entry = new CallLogEntry();
                entry.id = cursor.getLong(0);
                entry.number = cursor.getString(1) == null ? "" : cursor.getString(1);
                entry.name = cursor.getString(2) == null ? "" : cursor.getString(2);
                entry.callTimeMillis = cursor.getLong(3);
                entry.type = cursor.getInt(4);
                entry.photoUri = getContactPhotoUri(entry.number);
                entries.add(entry);
            }
        } catch (RuntimeException e) {
            BaseLog.error("CallAssistant", "reading the call log failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    public static void removeCallLogs(List<? extends com.velvovex.security.apps.antivirus.CallLogEntry> entries) {
        if (!granted(Manifest.permission.WRITE_CALL_LOG)) {
            return;
        }
        ContentResolver resolver = context().getContentResolver();
        for (com.velvovex.security.apps.antivirus.CallLogEntry entry : entries) {
            resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[]{String.valueOf(entry.id)});
        }
    }

    /**
     * Deletes the day's calls of the number (every number when it is empty).
     */
    public static void deleteCallLogsOfDay(String number, long dayTimeMillis) {
        if (!granted(Manifest.permission.WRITE_CALL_LOG)) {
            return;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(dayTimeMillis);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        start.add(Calendar.DAY_OF_MONTH, 1);
        long to = start.getTimeInMillis();
        String selection = CallLog.Calls.DATE + " >= ? AND " + CallLog.Calls.DATE + " < ?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(from));
        args.add(String.valueOf(to));
        if (!TextUtils.isEmpty(number)) {
            selection += " AND " + CallLog.Calls.NUMBER + " = ?";
            args.add(number);
        }
        context().getContentResolver().delete(CallLog.Calls.CONTENT_URI, selection, args.toArray(new String[0]));
    }
}
