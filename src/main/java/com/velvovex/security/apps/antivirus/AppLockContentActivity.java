package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

/**
 * Content view StyleFive, shown as a standalone Activity.
 * <p>
 * Flow:
 * <ol>
 *   <li>{@link #start(Activity, String)} opens the activity with a placement name.</li>
 *   <li>onCreate() inflates R.layout.iy, collects suggested apps and
 *       displays up to four icons.</li>
 *   <li>The close button finishes the activity.</li>
 *   <li>Tapping the promotion button calls {@link #launchEntranceAndFinish()} which
 *       starts AppGuideActivity and finishes this activity.</li>
 * </ol>
 */
public class AppLockContentActivity extends BaseActivity {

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
    // Private constants
    // -------------------------------------------------------------------------

    /** Intent extra key used to pass the placement name (analytics origin) to the activity. */
    private static final String EXTRA_PLACEMENT_NAME = "INTENT_EXTRA_PLACEMENT_NAME";

    // -------------------------------------------------------------------------
    // Instance fields
    // -------------------------------------------------------------------------

    /** The promotion button that opens the App Lock guide. */
    private FlashButton promotionButton;

    // -------------------------------------------------------------------------
    // Static launch method
    // -------------------------------------------------------------------------

    /**
     * Launches this activity with the given placement name for analytics tracking.
     *
     * @param context       The calling Activity.
     * @param placementName The analytics placement identifier.
     */
    public static void start(Activity context, String placementName) {
        Intent intent = new Intent(context, AppLockContentActivity.class);
        intent.putExtra(EXTRA_PLACEMENT_NAME, placementName);
        // Started from an activity with no extra flags, so it opens in the caller's task.
        context.startActivity(intent);
    }

    // -------------------------------------------------------------------------
    // Activity lifecycle
    // -------------------------------------------------------------------------

    /**
     * Inflates the layout and binds the promotion content.
     *
     * @param savedInstanceState The saved instance state Bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iy);
        // With no window background, the layout must paint the whole screen.
        getWindow().setBackgroundDrawable(null);

        // If the extra is absent, this is null and the analytics tag becomes "null_AppLock".
        final String placementName = getIntent().getStringExtra(EXTRA_PLACEMENT_NAME);
        List<ApplicationInfo> appInfoList = ColorExtractor.getSuggestedLockApps();
        AppLog.log("RR_CONTENT",
                "AppLockContent createContentViewStyleFive() suggestLockAppInfoList.size() = " + appInfoList.size());

        TextView promoText = (TextView) findViewById(R.id.aep);
        promoText.setText(AppContextHolder.getContext().getResources().getQuantityString(
                R.plurals.g, appInfoList.size(), appInfoList.size()));

        ImageView closeButton = (ImageView) findViewById(R.id.i4);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes the activity. It counts no click and logs no event.
                finish();
            }
        });

        promotionButton = (FlashButton) findViewById(R.id.i9);
        promotionButton.setRepeatCount(10);
        promotionButton.startShimmer();
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.log("RR_CONTENT", "AppLockContent createContentViewStyleFive() Button is clicked");
                // finish() does not stop this method, so the Content_Clicked event below is still
                // logged.
                launchEntranceAndFinish();
                AdAnalyticsReporter.logEvent("Content_Clicked", "Placement_Content", placementName + "_AppLock");
            }
        });

        ImageView[] imageViews = {
                (ImageView) findViewById(R.id.afc), (ImageView) findViewById(R.id.afd),
                (ImageView) findViewById(R.id.afe), (ImageView) findViewById(R.id.aff),
        };
        // Uses this activity as the icon loader's context, where the helper version uses the
        // application context.
        loadAppIcons(appInfoList, imageViews);

        View overflowRow = findViewById(R.id.afg);
        // Uses the same rule as StyleSix: the overflow row shows at 5 or more apps, when four
        // slots are not enough.
        overflowRow.setVisibility(appInfoList.size() >= 5 ? View.VISIBLE : View.GONE);

        // Every onCreate counts as one display. That includes a recreated instance of this
        // activity.
        recordPromotion();

        AdAnalyticsReporter.logEvent("Content_Viewed", "Placement_Content", placementName + "_AppLock");
    }

    /**
     * Stops the FlashButton animation and drops the reference to the button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always assigns promotionButton, so it is set here.
        promotionButton.stopShimmer();
        promotionButton = null;
    }

    /**
     * Tints the status bar with R.color.l0.
     */
    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.l0));
    }

    // -------------------------------------------------------------------------
    // Private helper methods
    // -------------------------------------------------------------------------

    /**
     * Opens AppGuideActivity, increments the clicked counter,
     * and then finishes this activity.
     */
    private void launchEntranceAndFinish() {
        Intent intent = new Intent(AppContextHolder.getContext(), AppGuideActivity.class)
                .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_OTHER");
        // The flags match AppLockContentHelper.launchEntranceAndNotify(), because the application
        // context starts the guide.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContextHolder.getContext().startActivity(intent);
        // The file name and keys must match AppLockContentHelper, because both write the counters
        // that AppLockContentCreator reads.
        PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), PREFS_NAME);
        int currentClickedCount = prefs.getInt(KEY_CLICKED_COUNT, 0);
        prefs.putInt(KEY_CLICKED_COUNT, currentClickedCount + 1);
        // The guide is started first, then this activity is finished, so the guide replaces it on
        // screen.
        finish();
    }

    /**
     * Records that the promotion content has just been displayed to the user.
     * Increments the "has promoted" counter and stores the current timestamp.
     */
    private void recordPromotion() {
        PreferenceStore prefs = PreferenceStore.getInstance(AppContextHolder.getContext(), PREFS_NAME);
        int currentCount = prefs.getInt(KEY_HAS_PROMOTED_COUNT, 0);
        prefs.putInt(KEY_HAS_PROMOTED_COUNT, currentCount + 1);
        prefs.putLong(KEY_LAST_PROMOTED_TIME, System.currentTimeMillis());
    }

    /**
     * Loads application icons into the supplied ImageView array and hides
     * the slots that have no app.
     *
     * @param appInfoList The list of suggested apps.
     * @param imageViews  Array of ImageView widgets in the inflated layout.
     */
    private void loadAppIcons(List<ApplicationInfo> appInfoList, ImageView[] imageViews) {
        if (imageViews == null || appInfoList == null) {
            return;
        }
        int iconCount = Math.min(imageViews.length, appInfoList.size());
        for (int i = 0; i < iconCount; i++) {
            AppIconLoader.with(this)
                    .load(appInfoList.get(i).packageName)
                    .into(imageViews[i]);
            imageViews[i].setVisibility(View.VISIBLE);
        }
        for (int i = iconCount; i < imageViews.length; i++) {
            imageViews[i].setVisibility(View.GONE);
        }
    }
}
