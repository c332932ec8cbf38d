package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Shared helper methods for the App Lock content view styles.
 * <p>
 * This class centralizes logic used by {@link AppLockContentView}, including:
 * <ul>
 *   <li>Content-accounting (incrementing promoted/clicked counters in preferences).</li>
 *   <li>Action execution (launching AppGuideActivity with entrance tracking).</li>
 *   <li>Icon loading (binding app icons to ImageViews).</li>
 * </ul>
 * All methods are static.
 */
public class AppLockContentHelper {

    // -------------------------------------------------------------------------
    // Preferences schema constants
    // -------------------------------------------------------------------------

    /** Preferences file name used by the App Lock content module. */
    static final String PREFS_NAME = "optimizer_app_lock_content";

    /** Preference key storing the number of times this promotion has been displayed. */
    static final String KEY_HAS_PROMOTED_COUNT = "APP_LOCK_HAS_PROMOTED_COUNT";

    /** Preference key storing the timestamp (ms) of the last promotion display. */
    static final String KEY_LAST_PROMOTED_TIME = "APP_LOCK_LAST_PROMOTED_TIME";

    /** Preference key storing the number of times the user has clicked through the promotion. */
    static final String KEY_CLICKED_COUNT = "APP_LOCK_CLICKED_COUNT";

    // -------------------------------------------------------------------------
    // Click handling
    // -------------------------------------------------------------------------

    /**
     * Increments the "clicked" counter that feeds the content eligibility logic,
     * so that the {@code ClickCountLimit} in the content config can be enforced.
     */
    static void incrementClickedCount() {
        PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), PREFS_NAME);
        int currentClickedCount = prefs.getInt(KEY_CLICKED_COUNT, 0);
        // The counter only ever grows; nothing in these files resets it.
        prefs.putInt(KEY_CLICKED_COUNT, currentClickedCount + 1);
    }

    /**
     * Opens AppGuideActivity, counts the click and notifies the content listener.
     *
     * @param callback The content listener to be notified.
     *                 May be {@code null} (a null-safe check is performed).
     */
    static void launchEntranceAndNotify(ActionCallback callback) {
        Intent intent = new Intent(AppContextHolder.getContext(), AppGuideActivity.class)
                .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_OTHER");
        // NEW_TASK is needed because an application context, not an activity, starts the guide.
        // CLEAR_TOP with SINGLE_TOP reuses an existing AppGuideActivity in the task instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContextHolder.getContext().startActivity(intent);
        // The click is counted only after startActivity() returns; if the start throws, nothing is
        // counted.
        incrementClickedCount();
        if (callback != null) {
            // This runs after the launch and the count, so the listener sees the click already
            // recorded.
            callback.onContentKey("AppLock");
        }
    }

    // -------------------------------------------------------------------------
    // Icon loading
    // -------------------------------------------------------------------------

    /**
     * Loads application icons into the supplied ImageView array.
     * <p>
     * For each ImageView in {@code imageViews}, the corresponding ApplicationInfo is
     * looked up in {@code appInfoList} by index. If the list is shorter than the array,
     * the remaining ImageViews are hidden (View.GONE). Nothing happens if either
     * argument is {@code null}.
     *
     * @param appInfoList The list of suggested apps.
     * @param imageViews  Array of ImageView widgets in the inflated layout.
     */
    static void loadAppIcons(List<ApplicationInfo> appInfoList, ImageView[] imageViews) {
        if (imageViews == null || appInfoList == null) {
            return;
        }
        // With 6 slots and 3 apps, slots 0–2 get icons and slots 3–5 are set to GONE. With an
        // empty list, every slot is GONE.
        int iconCount = Math.min(imageViews.length, appInfoList.size());
        for (int i = 0; i < iconCount; i++) {
            AppIconLoader.with(AppContextHolder.getContext())
                    .load(appInfoList.get(i).packageName)
                    .into(imageViews[i]);
            imageViews[i].setVisibility(View.VISIBLE);
        }
        // Slots are explicitly shown or hidden on every call, so their visibility never depends on
        // the layout's defaults.
        for (int i = iconCount; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);
        }
    }

    // -------------------------------------------------------------------------
    // Display accounting
    // -------------------------------------------------------------------------

    /**
     * Records that the promotion content has just been displayed to the user.
     * <p>
     * Increments the "has promoted" counter and stores the current timestamp so the
     * next validation cycle can enforce the minimum time-interval between promotions.
     */
    static void recordPromotion() {
        PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), PREFS_NAME);
        int currentCount = prefs.getInt(KEY_HAS_PROMOTED_COUNT, 0);
        prefs.putInt(KEY_HAS_PROMOTED_COUNT, currentCount + 1);
        // This is wall-clock time, matching the System.currentTimeMillis() comparison in
        // isContentValid().
        prefs.putLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }
}
