/*
 * Shared grant flow and counters for the usage-access card. processCallAction registers a one-shot
 * permission listener, opens usage-access settings with a guidance dialog, arms a two-minute
 * timeout, bumps the click count, then reports the content key to the callback. recordPromoted
 * counts one display. The preference file and key strings match the ones UsageAccessContentCreator
 * reads.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.widget.Toast;

public class UsageAccessContentUtils {

    static final String USAGE_ACCESS_PREFS_NAME = "optimizer_usage_access_content";
    static final String USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY = "USAGE_ACCESS_HAS_PROMOTED_COUNT";
    static final String USAGE_ACCESS_LAST_PROMOTED_TIME_KEY = "USAGE_ACCESS_LAST_PROMOTED_TIME";
    static final String USAGE_ACCESS_CLICKED_COUNT_KEY = "USAGE_ACCESS_CLICKED_COUNT";

    static void processCallAction(final ActionCallback callback, final String placementName) {
        // A new handler is created per call on the calling thread's looper, so the listener's
        // removeCallbacksAndMessages(null) cancels only this call's timeout.
        final Handler handler = new Handler();
        final UsageAccessMonitor.PermissionListener listener = new UsageAccessMonitor.PermissionListener() {
            @Override
            public void onPermissionChanged(boolean haveChanged) {
                Logger.log("RR_CONTENT", "UsageAccessContent processCallAction() onPermissionChanged() haveChanged = " + haveChanged);
                // A false notification is ignored, and the listener stays registered until the
                // timeout.
                if (haveChanged) {
                    UsageAccessMonitor.getInstance().removeListener(this);
                    handler.removeCallbacksAndMessages(null);
                    // Pairs with the startIgnoreLockOnApp call below; both the success path and
                    // the timeout lift it.
                    AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");
                    UsageAccessRelayActivity.launchFinishActivity();
                    PermissionDialogManager.getInstance().dismiss();
                    Toast.makeText(AppContext.getAppContext(), R.string.hw, Toast.LENGTH_SHORT).show();

                    AnalyticsFacade.logEventWithParams("Toast_Content_GrantSuccessfully",
                            "Placement_Content", placementName + "_UsageAccess");
                }
            }
        };
        UsageAccessMonitor.getInstance().addListener(listener);
        AppNotificationPolicy.startIgnoreLockOnApp("com.android.settings");
        UsageAccessRelayActivity.launchWithSettings();
        PermissionDialogManager.getInstance().show(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.dv), 1001);

        // After 1000 * 60 * 2L = 120000 ms the listener is removed, so a later grant shows no
        // toast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppNotificationPolicy.stopIgnoreLockOnApp("com.android.settings");
                if (listener != null) {
                    UsageAccessMonitor.getInstance().removeListener(listener);
                }
            }
        }, 1000 * 60 * 2L);

        // Read-then-write increment, e.g. 1 becomes 2. UsageAccessContentCreator stops offering
        // the card once this reaches its click limit.
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), USAGE_ACCESS_PREFS_NAME);
        int clickedCount = prefs.readInt(USAGE_ACCESS_CLICKED_COUNT_KEY, 0);
        prefs.saveInt(USAGE_ACCESS_CLICKED_COUNT_KEY, clickedCount + 1);

        // The callback is told only after settings are opened and the click is counted; a null
        // callback is skipped.
        if (callback != null) {
            callback.onContentKey("UsageAccess");
        }
    }

    /**
     * Each UsageAccessContent builder calls this at build time; the timestamp feeds the interval
     * check in UsageAccessContentCreator.
     */
    static void recordPromoted() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), USAGE_ACCESS_PREFS_NAME);
        int hasPromotedCount = prefs.readInt(USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY, 0);
        prefs.saveInt(USAGE_ACCESS_HAS_PROMOTED_COUNT_KEY, hasPromotedCount + 1);
        prefs.saveLong(USAGE_ACCESS_LAST_PROMOTED_TIME_KEY, System.currentTimeMillis());
    }
}
