/*
 * Shared state and actions for the notification-organizer promotion. Views and dialogs call
 * recordView when they show the promotion, and launchOrganizer when it is tapped. Both update
 * counters in one preference file that the validity checks read back. launchOrganizer either opens
 * the organizer directly or sends the user to grant listener access. In the second case it polls
 * for the grant on the main thread for up to 60 checks.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class OrganizerHelper {
    /**
     * Preference file shared with the validity checks; the keys below are read there and written
     * here.
     */
    static final String PREFS_NAME = "optimizer_notification_organizer_content";

    static final String KEY_HAS_PROMOTED_COUNT = "ORGANIZER_HAS_PROMOTED_COUNT";
    static final String KEY_LAST_PROMOTED_TIME = "ORGANIZER_LAST_PROMOTED_TIME";
    static final String KEY_CLICKED_COUNT = "ORGANIZER_CLICKED_COUNT";
    static final String KEY_DETAIL_HAS_PROMOTED_COUNT = "PREF_KEY_ORGANIZER_DETAIL_HAS_PROMOTED_COUNT";
    static final String KEY_DETAIL_LAST_PROMOTED_TIME = "PREF_KEY_ORGANIZER_DETAIL_LAST_PROMOTED_TIME";

    private static final int CHECK_INTERVAL_MS = 2000;

    /**
     * Starts NotificationOrganizerPromoteActivity from the given activity with no transition
     * animation.
     */
    static void showDetailPage(Activity activity, String origin, String messageTitle, String messageBody, CharSequence ticker, CharSequence expandUrl) {
        // The organizer's done page, with the done-page extras in DonePageContent.launch's order.
        activity.startActivity(new Intent(activity, NotificationOrganizerPromoteActivity.class)
                .putExtra(DonePageBaseActivity.EXTRA_MODULE_NAME, origin)
                .putExtra(DonePageBaseActivity.EXTRA_ORIGIN, messageTitle)
                .putExtra(DonePageBaseActivity.EXTRA_TOOLBAR_TITLE, messageBody)
                .putExtra(DonePageBaseActivity.EXTRA_LABEL_TITLE, ticker)
                .putExtra(DonePageBaseActivity.EXTRA_LABEL_SUBTITLE, expandUrl));
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Adds one to the stored click count and logs a click event for the placement; extraOrigin is
     * not used.
     */
    public static void recordClick(String placement, String extraOrigin) {
        PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        int count = preferenceStore.readInt(KEY_CLICKED_COUNT, 0);
        preferenceStore.saveInt(KEY_CLICKED_COUNT, count + 1);
        Analytics.logEvent("Content_Clicked", "Placement_Content", placement + "_NotificationOrganizer");
    }

    /**
     * Counts a click on both paths, and calls callback.onContentKey on both when the callback is
     * not null.
     */
    static void launchOrganizer(final ActionCallback callback, final String originName) {
        // Sets the authorized flag before anything else, whether or not access is granted later.
        NotificationOrganizerSettings.setAuthorized(true);
        if (NotificationOrganizerUtils.canEnterOrganizer()) {
            Intent intent = new Intent(AppContext.getAppContext(), AlertDetailActivity.class);
            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", originName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AppContext.getAppContext().startActivity(intent);
            PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), OrganizerHelper.PREFS_NAME);
            int count = preferenceStore.readInt(OrganizerHelper.KEY_CLICKED_COUNT, 0);
            preferenceStore.saveInt(OrganizerHelper.KEY_CLICKED_COUNT, count + 1);
            // The activation event is logged only when a callback is given, because it sits inside
            // this null check.
            if (callback != null) {
                callback.onContentKey("NotificationOrganizer");
                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", originName);
            }
            return;
        }
        // Each call gets its own handler and counter, so two calls poll independently of each
        // other.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array gives the anonymous runnable a mutable counter while the captured
        // local stays final.
        final int[] checkCount = new int[1];
        // Polls until notification access is granted, giving up after 60 checks
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                checkCount[0]++;
                // On success it closes the dialog, lifts the settings exemption, finishes the
                // redirect screen and opens the organizer for this origin.
                if (DeviceSupportChecker.isNotificationListenerEnabled(AppContext.getAppContext())) {
                    PermissionDialogManager.getInstance().dismiss();
                    AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");
                    NotificationListenerRedirectActivity.requestFinish();

                    Intent intent = new Intent(AppContext.getAppContext(), AlertDetailActivity.class);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", originName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppContext.getAppContext().startActivity(intent);

                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", originName);
                    return;
                }
                // Stops after 60 checks, about 120 seconds at a 2-second interval, and then
                // releases the exemption.
                if (checkCount[0] < 60) {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                } else {
                    AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");
                }
            }
        };
        // Polling is scheduled before the settings flow starts, so the first check runs 2 seconds
        // later.
        handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
        AppNotificationPolicy.startIgnoreLockOnApp("com.android.settings");
        NotificationListenerRedirectActivity.launch();
        Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", originName);
        String content = AppContext.getAppContext().getString(R.string.rj, AppContext.getAppContext().getString(R.string.a6s));
        // Shows the permission guide dialog with request code 1002.
        PermissionDialogManager.getInstance().show(AppContext.getAppContext(), content, 1002);

        PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), OrganizerHelper.PREFS_NAME);
        int count = preferenceStore.readInt(OrganizerHelper.KEY_CLICKED_COUNT, 0);
        preferenceStore.saveInt(OrganizerHelper.KEY_CLICKED_COUNT, count + 1);
        // Dismissal happens right away while the user is still in settings; the poll continues
        // without the callback.
        if (callback != null) {
            callback.onContentKey("NotificationOrganizer");
        }
    }

    /**
     * Each display increments the promoted count and stamps the current time. These are the values
     * compared against DisplayCountLimit and TimeIntervalInHour.
     */
    static void recordView(String placement) {
        PreferenceStore preferenceStore = PreferenceStore.create(AppContext.getAppContext(), PREFS_NAME);
        int promotedCount = preferenceStore.readInt(KEY_HAS_PROMOTED_COUNT, 0);
        preferenceStore.saveInt(KEY_HAS_PROMOTED_COUNT, promotedCount + 1);
        preferenceStore.saveLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
        Analytics.logEvent("Content_Viewed", "Placement_Content", placement + "_NotificationOrganizer");
    }
}
