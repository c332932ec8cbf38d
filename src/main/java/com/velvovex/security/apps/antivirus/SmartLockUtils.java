/*
 * Shared SmartLock promotion helpers. isPromotable decides from remote config and a preferences
 * file whether the promotion may be shown. recordPromotion runs each time a view is built or a
 * page is launched, and it updates the count and timestamp that isPromotable reads.
 * handleContentClick turns on smart charging, shows a toast and notifies the close callback.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

public class SmartLockUtils {

    /**
     * SmartLockActivity uses this preference file and these keys with the same values.
     */
    static final String PREFS_NAME = "optimizer_smart_lock_content";
    static final String KEY_PROMOTED_COUNT = "SMART_LOCK_HAS_PROMOTED_COUNT";
    static final String KEY_LAST_PROMOTED_TIME = "SMART_LOCK_LAST_PROMOTED_TIME";

    /**
     * The extras carry the texts, module name and origin for the done page, and the transition
     * animation is suppressed.
     */
    public static void startSmartLockActivity(Activity activity, String moduleName, String origin,
                                              String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, FullChargingDoneActivity.class);

        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle);
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The placement does not change the effect: every caller gets the same switch change and the
     * same toast.
     */
    public static void showPromoteToast(String placement) {
        SettingsProvider.applySmartChargingSwitch(MainApplication.getAppContext(), true, -1);
        Toast.makeText(MainApplication.getAppContext(), MainApplication.getAppContext().getString(R.string.hx),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * True once any promotion has been recorded.
     */
    public static boolean hasPromoted() {
        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        return manager.readInt(KEY_PROMOTED_COUNT, 0) > 0;
    }

    // Promotable when enabled in config, under the display limit, past the interval
    // and smart charging was neither turned on nor closed by the user before.
    public static boolean isPromotable() {
        // A missing config value defaults to false, so the promotion stays off unless it is
        // enabled.
        if (!ScanServiceBase.getBoolean(false, new String[]{
                "Application",
                "ContentRecommendRule",
                "Content",
                "SmartLock",
                "Enable"
        })) {
            DebugLog.log("RR_CONTENT", "SmartLockContentUtils isPromoteSmartLock() result = false. reason: is not enabled in config");
            return false;
        }

        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        int hasPromotedCount = manager.readInt(KEY_PROMOTED_COUNT, 0);
        // The time defaults to 0 when nothing has been promoted yet, so the interval check passes
        // on the first promotion.
        long lastPromotedTime = manager.readLong(KEY_LAST_PROMOTED_TIME, 0);

        // The limit defaults to 0, so without a configured limit the check 0 < 0 fails and nothing
        // is promotable.
        int maxDisplayCount = ScanServiceBase.getInt(0, new String[]{
                "Application",
                "ContentRecommendRule",
                "Content",
                "SmartLock",
                "DisplayCountLimit"
        });
        // Converts hours to milliseconds; the default of 8 gives 8 × 60 × 60 × 1000 = 28,800,000
        // ms.
        long timeInterval = (long) (ScanServiceBase.getFloat(8f, new String[]{
                "Application",
                "ContentRecommendRule",
                "Content",
                "SmartLock",
                "TimeIntervalInHour"
        }) * 60 * 60 * 1000);

        boolean isSmartChargingIntact = !SettingsProvider.isSmartChargingOpened(MainApplication.getAppContext())
                && !SettingsProvider.isSmartChargingUserClosedBefore(MainApplication.getAppContext());
        // Example: with a limit of 3, a count of 2, the last promotion 9 hours ago under the
        // 8-hour default, and smart charging never opened or closed, the result is true; at a
        // count of 3 it is false.
        boolean isValid = hasPromotedCount < maxDisplayCount
                && (System.currentTimeMillis() - lastPromotedTime >= timeInterval)
                && isSmartChargingIntact;

        // Integer division makes the logged hours whole numbers.
        DebugLog.log("RR_CONTENT", "SmartLockContentUtils isValid(), result = " + isValid
                + ", maxDisplayCount = " + maxDisplayCount
                + ", timeInterval = " + timeInterval / (1000 * 60 * 60)
                + ", hasPromotedCount = " + hasPromotedCount
                + ", lastPromoteTime = " + (System.currentTimeMillis() - lastPromotedTime) / (1000 * 60 * 60) + " hours ago");
        return isValid;
    }

    static void handleContentClick(String placement, ActionCallback closeListener) {
        // The toast comes before the callback, so a dialog host is dismissed only after the
        // setting is on.
        showPromoteToast(placement);
        if (closeListener != null) {
            closeListener.onContentKey("SmartLock");
        }
    }

    /**
     * Starting from a missing count of 0, the first call stores 1 together with the current time.
     */
    static void recordPromotion() {
        SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        int hasPromotedCount = manager.readInt(KEY_PROMOTED_COUNT, 0);
        manager.saveInt(KEY_PROMOTED_COUNT, hasPromotedCount + 1);
        manager.saveLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }


}
