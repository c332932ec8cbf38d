/*
 * Filters incoming status-bar notifications as a notification listener: notifications from
 * launchable, clearable apps are cancelled and stored through a content provider while the
 * organizer switch is on, unless the app is on an unblocked list. onCreate loads that list,
 * registers a local cancel broadcast and four content observers, and starts a background purge of
 * stored rows; onDestroy undoes the registrations. Each posted notification runs through a chain
 * of checks, and a blocked one is cancelled, may trigger a rate-limited toast on the main looper,
 * and is inserted on a worker thread. Notifications from unblocked apps only cause a change
 * notification on the vital posted or removed URI. Static helpers pull title and text from a
 * notification and restart the listener binding.
 */
package com.bridazo.test.module.notificationorganizer;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.velvovex.security.apps.antivirus.AppContextHolder;
import com.velvovex.security.apps.antivirus.AppLog;
import com.velvovex.security.apps.antivirus.BlockedNotificationInfo;
import com.velvovex.security.apps.antivirus.BlockedNotificationToast;
import com.velvovex.security.apps.antivirus.NonNullValue;
import android.support.v4.app.NotificationManagerCompat;
import com.velvovex.security.apps.antivirus.NotificationOrganizerState;
import com.velvovex.security.apps.antivirus.NotificationOrganizerUtils;
import com.velvovex.security.apps.antivirus.NullableValue;
import com.velvovex.security.apps.antivirus.AppPackageFilter;
import com.velvovex.security.apps.antivirus.ProviderCallUtils;
import com.velvovex.security.apps.antivirus.RemoteConfig;
import com.velvovex.security.apps.antivirus.TimeUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationOrganizerService extends NotificationListenerService {

    /**
     * Action name of the in-app broadcast that makes the service run every active notification
     * back through onNotificationPosted.
     */
    public static final String ACTION_CANCEL_CURRENT_NOTIFICATIONS = "cancel_current_notifications";

    private static final String TAG = "NOTIFICATION_ORGANIZER_SERVICE";

    /**
     * The URI is built from the app's package name plus a fixed suffix, so it is unique per
     * installed app; notifyChange on it tells observers of that URI that a notification from an
     * unblocked app was removed.
     */
    public static Uri createVitalNotificationRemovedUri() {
        return Uri.parse("content://" + AppContextHolder.getAppContext().getPackageName() + ".vital_notification_removed/");
    }

    /**
     * Counterpart of the removed URI, signalled from onNotificationPosted when a notification from
     * an unblocked app arrives.
     */
    public static Uri createVitalNotificationPostedUri() {
        return Uri.parse("content://" + AppContextHolder.getAppContext().getPackageName() + ".vital_notification_posted/");
    }

    /**
     * Returns the most recent service object stored by onCreate or onNotificationPosted, and null
     * until one of those has run in this process.
     */
    public static NotificationOrganizerService getInstance() {
        return instance;
    }

    private static NotificationOrganizerService instance;

    /**
     * Built with no Handler, so onChange runs on whichever thread delivers the change rather than
     * the main looper. The list is replaced as a whole only when the provider call returns a
     * bundle, and left untouched when it returns null.
     */
    private ContentObserver unblockAppsListChangedContentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Bundle unblockAppsBundle = ProviderCallUtils.call(NotificationOrganizerUtils.getUnblockedAppsCallUri(AppContextHolder.getAppContext()),
                    "METHOD_GET_UNBLOCKED_APP_LIST",
                    null, null);
            if (unblockAppsBundle != null) {
                unblockAppsList.clear();
                unblockAppsList.addAll(unblockAppsBundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST"));
            }
        }
    };

    /**
     * Created while the service object is constructed, which for a Service is the main thread, so
     * the three observers below that use it get their callbacks there. It is declared above them,
     * and field initializers run in source order, so it is already set when they are built.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance works as soon as the service exists.
        instance = this;

        // Loads the unblocked list once at start, since the observer only fires on later changes.
        Bundle unblockAppsBundle = ProviderCallUtils.call(NotificationOrganizerUtils.getUnblockedAppsCallUri(AppContextHolder.getAppContext()),
                "METHOD_GET_UNBLOCKED_APP_LIST",
                null, null);
        if (unblockAppsBundle != null) {
            unblockAppsList.clear();
            unblockAppsList.addAll(unblockAppsBundle.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST"));
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CANCEL_CURRENT_NOTIFICATIONS);
        // On API 33 and above the receiver is registered as not exported, so only broadcasts sent
        // from inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(cancelCurrentNotificationsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(cancelCurrentNotificationsReceiver, intentFilter);
        }

        getContentResolver().registerContentObserver(NotificationOrganizerUtils.getUnblockedAppsUri(AppContextHolder.getAppContext()),
                true,
                unblockAppsListChangedContentObserver);

        getContentResolver().registerContentObserver(NotificationOrganizerUtils.getBlockedNotificationsUri(AppContextHolder.getAppContext()),
                true,
                contentObserverHeadsUp);

        getContentResolver().registerContentObserver(NotificationOrganizerUtils.getSettingsUri(AppContextHolder.getAppContext()),
                true,
                contentObserver1);
        getContentResolver().registerContentObserver(NotificationOrganizerUtils.getStateUri(AppContextHolder.getAppContext()),
                true,
                contentObserver2);

        // Runs off the main thread, so onCreate does not wait on the provider delete.
        deleteExpiredBlockedNotificationsAsync();
        // Refreshes the organizer state once the listener is up; onDestroy calls it again so the
        // state follows the service's lifetime.
        NotificationOrganizerState.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d(TAG, "onDestroy()");
        // Each registration from onCreate is undone here, so the service leaves no receiver or
        // observer behind.
        unregisterReceiver(cancelCurrentNotificationsReceiver);
        getContentResolver().unregisterContentObserver(unblockAppsListChangedContentObserver);
        getContentResolver().unregisterContentObserver(contentObserverHeadsUp);
        getContentResolver().unregisterContentObserver(contentObserver1);
        getContentResolver().unregisterContentObserver(contentObserver2);

        NotificationOrganizerState.refresh();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        AppLog.d(TAG, "onNotificationPosted(), statusBarNotification.getPackageName = " + statusBarNotification.getPackageName());
        // Refreshed on every posted notification too, so getInstance returns this object even if
        // onCreate ran in a different instance.
        instance = this;
        // The checks run in order and the first match decides. The unblocked-app check comes
        // before the switch check, so a notification from an unblocked app signals the
        // vital-posted URI even while the organizer is switched off. Notifications that are not
        // clearable are never cancelled.
        if (TextUtils.isEmpty(statusBarNotification.getPackageName())) {
            AppLog.d(TAG, "onNotificationPosted(), not block, packagename null");
        } else if (!AppPackageFilter.isLaunchableApp(statusBarNotification.getPackageName())) {
            AppLog.d(TAG, "onNotificationPosted(), not block, not launch able app");
        } else if (!statusBarNotification.isClearable()) {
            AppLog.d(TAG, "onNotificationPosted(), not block, not clearable");
        } else if (unblockAppsList.contains(statusBarNotification.getPackageName())) {
            AppContextHolder.getAppContext().getContentResolver().notifyChange(createVitalNotificationPostedUri(), null);
        } else if (!NotificationOrganizerUtils.isEnabled()) {
            AppLog.d(TAG, "onNotificationPosted(), not block, switch off");
        } else {
            final BlockedNotificationInfo blockedNotificationInfo = loadNotificationInfo(statusBarNotification);
            // A notification is let through only when both title and text are empty; one non-empty
            // field is enough to block it.
            if (TextUtils.isEmpty(blockedNotificationInfo.title) &&
                    TextUtils.isEmpty(blockedNotificationInfo.text)) {
                AppLog.d(TAG, "onNotificationPosted(), not block, title or text is empty");
            } else {
                AppLog.d(TAG, "onNotificationPosted(), block, title = " + blockedNotificationInfo.title + ", text = " + blockedNotificationInfo.text);
                // On API 21 and above a non-empty key cancels the exact notification. Otherwise
                // the package, tag and id triple is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                        !TextUtils.isEmpty(blockedNotificationInfo.key)) {
                    cancelNotification(blockedNotificationInfo.key);
                } else {
                    cancelNotification(blockedNotificationInfo.packageName, blockedNotificationInfo.tag, blockedNotificationInfo.id);
                }

                // The toast is rate-limited by a timestamp stored in the settings provider rather
                // than in this object, so the limit holds across service restarts.
                Bundle receivedBundle = ProviderCallUtils.call(NotificationOrganizerUtils.getSettingsUri(getApplicationContext()),
                        "METHOD_GET_LAST_MAKING_TOAST_TIME",
                        null, null);
                AppLog.d(TAG, "onNotificationPosted(), receivedBundle = " + receivedBundle);
                if (receivedBundle != null) {
                    long lastMakingToastTimeMillis = receivedBundle.getLong("EXTRA_KEY_TIME_MILLIS", -1);
                    AppLog.d(TAG, "onNotificationPosted(), lastTimeMillis = " + lastMakingToastTimeMillis + ", currentTimeMillis = " + System.currentTimeMillis());
                    // A stored value of -1 or a missing key shows no toast. The gap comes from
                    // RemoteConfig (first argument 10) in seconds times 1000; if that yields 10, a
                    // toast last shown at T and a notification at T+12000 ms gives 12000 > 10000,
                    // so the toast shows and T+12000 is stored as the new time.
                    if (lastMakingToastTimeMillis != -1 && System.currentTimeMillis() - lastMakingToastTimeMillis > RemoteConfig.getInt(10,
                            new String[]{"Application", "Modules", "NotificationOrganizer", "ToastGap"}) * 1000) {
                        AppLog.d(TAG, "onNotificationPosted(), show toast");
                        Bundle sendBundle = new Bundle();
                        sendBundle.putLong("EXTRA_KEY_TIME_MILLIS", System.currentTimeMillis());
                        ProviderCallUtils.call(NotificationOrganizerUtils.getSettingsUri(getApplicationContext()),
                                "METHOD_SET_LAST_MAKING_TOAST_TIME",
                                null, sendBundle);

                        // The toast is posted to the main looper because this callback does not
                        // run on it.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                BlockedNotificationToast.show(blockedNotificationInfo.packageName);
                            }
                        });
                    }
                }

                AppLog.d(TAG, "onNotificationPosted(), will insert packageName = " + blockedNotificationInfo.packageName);

                // The insert runs on a new thread per blocked notification so the listener
                // callback returns without waiting on the provider.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.d(TAG, "onNotificationPosted(), insert packageName = " + blockedNotificationInfo.packageName);
                        ContentValues insertedValues = new ContentValues();
                        insertedValues.put("package_name", blockedNotificationInfo.packageName);
                        insertedValues.put("title", blockedNotificationInfo.title);
                        insertedValues.put("text", blockedNotificationInfo.text);
                        // post_time is the column the startup purge compares against.
                        insertedValues.put("post_time", blockedNotificationInfo.postTime);
                        Uri insertResultUri = null;
                        try {
                            insertResultUri = getApplicationContext().
                                    getContentResolver()
                                    .insert(NotificationOrganizerUtils.getBlockedNotificationsUri(getApplicationContext()),
                                    insertedValues);
                        } catch (IllegalArgumentException e) {

                        }

                        if (insertResultUri != null) {
                            long insertRowId = ContentUris.parseId(insertResultUri);

                            // rowId is written onto the shared info object only when the provider
                            // returns a URI whose parsed id is not -1.
                            if (insertRowId != -1) {
                                blockedNotificationInfo.rowId = insertRowId;
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
        // Removal from an unblocked app only signals the vital-removed URI; removals from other
        // apps are ignored.
        if (statusBarNotification != null &&
                !TextUtils.isEmpty(statusBarNotification.getPackageName()) &&
                unblockAppsList.contains(statusBarNotification.getPackageName())) {
            getContentResolver().notifyChange(createVitalNotificationRemovedUri(), null);
        }
    }

    /**
     * Replays every notification currently in the status bar through onNotificationPosted, so ones
     * posted before the organizer was switched on or before the list changed are filtered as well.
     * A null result or a SecurityException from getActiveNotifications ends the handler with
     * nothing done.
     */
    private BroadcastReceiver cancelCurrentNotificationsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null &&
                    TextUtils.equals(intent.getAction(), ACTION_CANCEL_CURRENT_NOTIFICATIONS)) {
                StatusBarNotification[] activeNotifications;
                try {
                    activeNotifications = getActiveNotifications();
                    if (activeNotifications == null) {
                        return;
                    }
                } catch (SecurityException e) {
                    return;
                }
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    onNotificationPosted(statusBarNotification);
                }
            }
        }
    };

    @TargetApi(18)
    public static BlockedNotificationInfo loadNotificationInfo(StatusBarNotification statusBarNotification) {
        BlockedNotificationInfo blockedNotificationInfo = new BlockedNotificationInfo(statusBarNotification.getPackageName(),
                statusBarNotification.getPostTime(), statusBarNotification.getNotification());
        blockedNotificationInfo.contentIntent = statusBarNotification.getNotification().contentIntent;
        blockedNotificationInfo.id = statusBarNotification.getId();
        blockedNotificationInfo.tag = statusBarNotification.getTag();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            blockedNotificationInfo.key = statusBarNotification.getKey();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Bundle extras = getExtras(blockedNotificationInfo.notification);
            if (extras != null) {
                blockedNotificationInfo.title = getExtrasTitle(extras);
                blockedNotificationInfo.text = getExtrasText(extras);
            }
        } else {
            loadTitleOnJellyBean(blockedNotificationInfo);
        }

        return blockedNotificationInfo;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @NullableValue
    private static Bundle getExtras(@NonNullValue Notification notification) {
        Bundle extras = null;
        try {
            extras = (Bundle) notification.getClass()
                    .getField("extras")
                    .get(notification);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return extras;
    }

    /**
     * Prefers the big title whenever it is non-empty and falls back to the normal title. Title
     * "Mail" with big title "3 new messages" gives "3 new messages". If both are empty the result
     * is "", never null.
     */
    private static String getExtrasTitle(@NonNullValue Bundle extras) {
        String title = "";
        CharSequence mTitle = extras.getCharSequence("android.title");
        CharSequence mTitleBig = extras.getCharSequence("android.title.big");
        if (!TextUtils.isEmpty(mTitle)) {
            if (!TextUtils.isEmpty(mTitleBig)) {
                title = String.valueOf(mTitleBig);
            } else {
                title = String.valueOf(mTitle);
            }
        } else {
            if (!TextUtils.isEmpty(mTitleBig)) {
                title = String.valueOf(mTitleBig);
            }
        }
        return title;
    }

    /**
     * Tries the text, then the text lines joined by newlines, then the sub text, taking the first
     * non-empty one. Lines {"a", "b"} with no text give "a\nb". Unlike the title, the result is
     * null when all three are empty.
     */
    private static String getExtrasText(@NonNullValue Bundle extras) {
        String text = null;
        CharSequence mText = extras.getCharSequence("android.text");
        if (!TextUtils.isEmpty(mText)) {
            text = mText.toString();
        } else {
            CharSequence[] mTextLines = extras.getCharSequenceArray("android.textLines");
            CharSequence mTextLine = mTextLines != null ? TextUtils.join("\n", mTextLines) : null;
            if (!TextUtils.isEmpty(mTextLine)) {
                text = mTextLine.toString();
            } else {
                CharSequence mSubText = extras.getCharSequence("android.subText");
                if (!TextUtils.isEmpty(mSubText)) {
                    text = mSubText.toString();
                }
            }
        }

        return text;
    }

    // Reads title and text from the RemoteViews text actions via reflection
    private static void loadTitleOnJellyBean(BlockedNotificationInfo blockedNotificationInfo) {
        RemoteViews views = blockedNotificationInfo.notification.contentView;
        // The collapsed view is preferred; the big view is tried only when there is no collapsed
        // view and the API is 16 or above.
        if (views == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            views = blockedNotificationInfo.notification.bigContentView;
        }
        if (views != null) {
            Class<? extends RemoteViews> secretClass = views.getClass();
            try {
                Map<Integer, String> text = new HashMap<>();

                Field mActions = secretClass.getDeclaredField("mActions");
                mActions.setAccessible(true);

                List<Object> actions = (List<Object>) mActions.get(views);
                // For each action, value and type are read from the action's own declared fields
                // and viewId from its direct superclass. Only actions where all three were found
                // and type is 9 or 10 are kept, mapped by viewId. A later action for the same
                // viewId replaces an earlier one.
                for (Object action : actions) {
                    Field[] fields = action.getClass().getDeclaredFields();
                    Field[] supFields = action.getClass().getSuperclass().getDeclaredFields();
                    Object value = null;
                    Integer type = null;
                    Integer viewId = null;
                    for (Field field : fields) {
                        field.setAccessible(true);
                        if (field.getName().equals("value")) {
                            value = field.get(action);
                        } else if (field.getName().equals("type")) {
                            type = field.getInt(action);
                        }
                    }
                    for (Field supField : supFields) {
                        supField.setAccessible(true);
                        if (supField.getName().equals("viewId")) {
                            viewId = supField.getInt(action);
                        }
                    }
                    if (value != null && type != null && viewId != null && (type == 9 || type == 10)) {
                        text.put(viewId, value.toString());
                    }
                }

                // A view id with no kept action yields null here.
                blockedNotificationInfo.title = text.get(android.R.id.title);
                blockedNotificationInfo.text = text.get(android.R.id.accessibilityActionPageUp);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * contentObserver1 watches the settings URI, contentObserver2 the state URI, and
     * contentObserverHeadsUp the blocked-notifications URI; all three only refresh the organizer
     * state.
     */
    private ContentObserver contentObserver1 = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            NotificationOrganizerState.refresh();
        }
    };

    private ContentObserver contentObserver2 = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            NotificationOrganizerState.refresh();
        }
    };

    private ContentObserver contentObserverHeadsUp = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            NotificationOrganizerState.refresh();
        }
    };

    /**
     * Replaced by the observer on a binder thread while onNotificationPosted reads it.
     * Copy-on-write lets a read run during a replacement without a
     * ConcurrentModificationException.
     */
    private List<String> unblockAppsList = new CopyOnWriteArrayList<>();

    /**
     * Deletes stored notifications whose post_time is earlier than the cutoff
     * TimeUtils.endOfDaysAgoMillis(7) returns. An IllegalArgumentException from the provider is
     * swallowed, and the thread runs at minimum priority so the cleanup stays behind other work.
     */
    private void deleteExpiredBlockedNotificationsAsync() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getApplicationContext().getContentResolver().delete(NotificationOrganizerUtils.getBlockedNotificationsUri(AppContextHolder.getAppContext()),
                            "post_time<?", new String[]{
                                    String.valueOf(TimeUtils.endOfDaysAgoMillis(7))});
                } catch (IllegalArgumentException e) {

                }
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Disabling and then re-enabling this component makes the system drop and re-create its
     * binding to the listener. DONT_KILL_APP keeps the app's process running through both changes.
     */
    private static void toggleNotificationListenerService() {
        PackageManager pm = AppContextHolder.getAppContext().getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(AppContextHolder.getAppContext(), NotificationOrganizerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(AppContextHolder.getAppContext(), NotificationOrganizerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * True only when the app's package is among those the user has granted notification-listener
     * access.
     */
    private static boolean isNotificationListenerServiceEnabled(Context context) {
        Set<String> notificationListeners = NotificationManagerCompat.getEnabledListenerPackages(context);
        String packageName = context.getPackageName();

        return notificationListeners.contains(packageName);
    }

    /**
     * Restarts the binding only on API 18 and above and only when access is already granted;
     * otherwise nothing happens.
     */
    public static void connectNotificationListenerService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                isNotificationListenerServiceEnabled(context)) {
            toggleNotificationListenerService();
        }
    }
}
