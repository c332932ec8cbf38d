/*
 * Base activity for done pages: onCreate reads the module name, origin and title texts from intent
 * extras, normalizes them and logs start events tagged with the subclass's getContentName. A
 * receiver for system-dialog closing, registered in onCreate and unregistered in onDestroy, logs
 * home-key presses. onResume schedules a delayed scan launch for MemoryBoost on Android O and
 * later, which onPause cancels. onPostCreate records the visit with several placement counters.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public abstract class DonePageBaseActivity extends BaseActivity {

    private static final String TAG = "DONE_PAGE_CONTENT_BASE";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String EXTRA_REASON = "reason";

    /**
     * Keys under which callers pass the entrance module, toolbar title, label texts and origin.
     */
    public static final String EXTRA_MODULE_NAME = "EXTRA_KEY_MODULE_NAME";
    public static final String EXTRA_TOOLBAR_TITLE = "EXTRA_KEY_TOOLBAR_TITLE";
    public static final String EXTRA_LABEL_TITLE = "EXTRA_KEY_LABEL_TITLE";
    public static final String EXTRA_LABEL_SUBTITLE = "EXTRA_KEY_LABEL_SUBTITLE";
    public static final String EXTRA_ORIGIN = "EXTRA_KEY_ORIGIN";

    protected abstract String getContentName();

    /**
     * Never null after onCreate: a missing or empty extra becomes an empty string.
     */
    protected String moduleName;
    protected String origin;
    protected String toolbarTitle;
    protected CharSequence labelTitle;
    protected CharSequence labelSubtitle;
    /**
     * Created with the activity, so posted runnables run on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // entrance keeps the raw extra, possibly null, for logging, while moduleName holds the
        // normalized value; for example "MemoryBoost" reports done_from_memoryboost.
        String entrance = intent.getStringExtra(EXTRA_MODULE_NAME);
        moduleName = entrance;
        if (TextUtils.isEmpty(moduleName)) {
            moduleName = "";
        } else {
            MainPageEvents.reportEvent("done_from_" + entrance.toLowerCase());
        }
        MainInterstitialAdUtil.setAdUnitId(moduleName);

        origin = intent.getStringExtra(EXTRA_ORIGIN);
        if (TextUtils.isEmpty(origin)) {
            origin = "";
        }

        toolbarTitle = intent.getStringExtra(EXTRA_TOOLBAR_TITLE);
        labelTitle = intent.getCharSequenceExtra(EXTRA_LABEL_TITLE);
        labelSubtitle = intent.getCharSequenceExtra(EXTRA_LABEL_SUBTITLE);
        // When only a subtitle is given it is promoted to the title: title null and subtitle
        // "Cleaned" end as title "Cleaned" and subtitle "".
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }

        SystemLog.logDebug(TAG, "onCreate(), class = " + this.getClass().getSimpleName() + ", entrance = " + entrance + ", toolbar = " + toolbarTitle + ", title = " + labelTitle + ", subtitle = " + labelSubtitle);

        EventLogger.logEventWithParams("DonePage_Started",
                "Entrance", entrance,
                "Content", getContentName(),
                "origin", origin,
                "IsNetworkConnected", String.valueOf(SystemUtils.isNetworkConnected()));

        if (getContentName().equals("FullAds")) {
            MainPageEvents.reportEvent("done_ad_viewed");
        }

        CustomEventTracker.getInstance().logEvent(new CustomEvent("VC5_DonePage_Started")
                .putAttribute("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{"SegmentName"}))
                .putAttribute("Entrance", entrance)
                .putAttribute("Content", getContentName()));

        SystemLog.logDebug(TAG, "DonePage_Started, Entrance = " + entrance + ", content = " + getContentName());
        AnalyticsTracker.track("donepage_started");

        PromoteForecaster.getInstance().recordDonePage();

        // Paired with the unregister in onDestroy, so the receiver lives for the activity's whole
        // lifetime.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeDialogReceiver);
    }

    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
                String reason = intent.getStringExtra(EXTRA_REASON);
                // The reason extra "homekey" marks a home-button press; other reasons are ignored.
                if (reason != null && reason.equals(REASON_HOME_KEY)) {
                    EventLogger.logEvent("DonePage_SysHome_Clicked");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume posts a new launch 5 seconds later; onPause removes every pending callback,
        // so leaving within that time cancels it.
        if (TextUtils.equals(moduleName, "MemoryBoost") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScanServiceLauncher.launch();
                }
            }, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        DoneBackMainPlacement.getInstance().incrementEnterCount();
        PendingContentStore.getInstance().setPending(moduleName);
        DonePageAlertPlacement.getInstance().recordEnterDonePage();

        // All three checks must pass before ActivityTracker.track is called.
        if (PromoteUtil.isInterstitialAdEnabled()) {
            if (PromoteForecaster.isForecastEnabled()) {
                if (PromoteForecaster.getInstance().shouldShowPromoteAd()) {
                    ActivityTracker.track(1, "Wire");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Logged before super, which then handles the back press.
        EventLogger.logEvent("DonePage_SysBack_Clicked");
        super.onBackPressed();
    }

    protected void reportFullPageClicked() {
        // Uses the normalized moduleName, so a missing entrance is reported as an empty string
        // rather than the null the onCreate events receive.
        EventLogger.logEventWithParams("DoneFullPage_Clicked", "Entrance", moduleName, "Content", getContentName());
        SystemLog.logDebug(TAG, "DoneFullPage_Clicked, Entrance = " + moduleName + ", Content = " + getContentName());
    }
}
