/*
 * Scans non-system app junk for one package. If any junk remains, it shows a ResidualJunkView
 * holding an ad that was loaded in advance. Otherwise it may show a full-screen overlay that
 * recommends another cleaning feature. loadContent reports through its callback whether anything
 * was shown. The overlay is limited by a remote switch, a minimum interval and a daily count kept
 * in JunkCleanChecker.prefs. Each overlay also advances a stored recommendation type, so
 * successive alerts suggest different features.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkView;

import java.util.ArrayList;
import java.util.List;

public class ResidualJunkContent implements PlacementListenerExtra {

    private static final String LOG_TAG = "ResidualJunkContent";

    /**
     * Recommendation types kept under PREF_SHOULD_RECOMMEND_TYPE_KEY. Each alert stores the next
     * one in the rotation.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_BIG_FILES = 1;
    private static final int TYPE_DUPLICATE_PHOTOS = 2;
    private static final int TYPE_APP_MANAGER = 3;
    private static final int TYPE_CLEAN_WHATS_APP = 4;
    /**
     * Stores the type that the next no-junk alert will recommend.
     */
    private static final String PREF_SHOULD_RECOMMEND_TYPE_KEY = "PREF_SHOULD_RECOMMEND_TYPE";

    /**
     * Reports false at once when the residual junk setting is off or a session is active.
     * Otherwise the scan callbacks give the answer, where true means a view or an alert was shown.
     */
    @Override
    public void loadContent(final String packageName, final AsyncContent.Callback callback) {
        if (!SettingsProvider.isResidualJunkOpened(MainApplication.getAppContext())
                || SessionTracker.isSessionActive()) {
            callback.onResult(false);
            return;
        }

        // The ad starts loading before the scan so it can be ready when the junk view appears. It
        // is destroyed if the scan fails or finds no junk for the package.
        final ResidualJunkAdView adView = new ResidualJunkAdView(MainApplication.getAppContext());
        adView.loadAd();
        // The observer owns adView from here and destroys it on each path that does not show the
        // junk view.
        JunkCacheScanner.getInstance().startScan(new JunkCacheScanner.JunkCacheScanObserver() {

            @Override
            public void onSucceeded(List<HSAppJunkCache> newCaches, long newTotalSize) {
                Logger2.logInfo(LOG_TAG, "ResidualJunkContent onSucceeded");
                ArrayList<HSAppJunkCache> result = new ArrayList<>();
                // Keeps only non-empty caches that belong to the given package.
                for (HSAppJunkCache cache : newCaches) {
                    if (TextUtils.equals(cache.getPackageName(), packageName) && cache.getSize() > 0) {
                        result.add(cache);
                    }
                }

                if (!result.isEmpty()) {
                    // The ad view is handed to the junk view instead of being destroyed.
                    ResidualJunkView residualJunkView = (ResidualJunkView) LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.jv, null);
                    residualJunkView.setAppJunkCache(result);
                    residualJunkView.setPlaceHandleView(adView);
                    residualJunkView.show();
                    callback.onResult(true);
                } else {
                    adView.destroy();
                    // With no junk, a shown alert still counts as displayed content, so the
                    // callback reports true.
                    if (shouldShowNoJunkAlert()) {
                        showNoJunkAlert(packageName);
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger2.logInfo(LOG_TAG, "ResidualJunkContent onFailed");
                if (adView != null) {
                    adView.destroy();
                }
                callback.onResult(false);
            }

        });
    }

    @Override
    public String getContentKey() {
        return "ResidualJunk";
    }

    /**
     * The first key holds the time of the last no-junk alert. The second holds a comma-separated
     * list of display timestamps, newest first, from which the daily count is derived.
     */
    private static final String PREF_LAST_SHOW_NO_JUNK_ALERT_TIME_KEY = "PREF_LAST_SHOW_NO_JUNK_ALERT_TIME";
    private static final String PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY = "PREF_NO_JUNK_ALERT_DISPLAY_COUNT";

    /**
     * Adds a full-screen overlay with the app's name, a rotating recommendation and two buttons.
     * It then records the display in both keys that shouldShowNoJunkAlert reads.
     */
    private void showNoJunkAlert(String packageName) {
        final WindowManager wm = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The alert fills the screen in a translucent window.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // From API 26, overlays use TYPE_APPLICATION_OVERLAY. Older releases use TYPE_PHONE, which
        // is deprecated from API 26.
        if (Build.VERSION.SDK_INT > 25) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Centred on the screen.
        params.gravity = Gravity.CENTER;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Both branches assign flags outright, and each includes FLAG_NOT_TOUCH_MODAL and
        // FLAG_NOT_FOCUSABLE. Touches outside the view pass through, and the window takes no key
        // focus. The API 21 branch also makes the status and navigation bars translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        final View popupView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.jw, null);
        Drawable icon = AppIconUtils.getAppIcon(packageName);
        if (icon != null) {
            ((ImageView) popupView.findViewById(R.id.gh)).setImageDrawable(icon);
        }
        String appLabel = AppLabelProvider.getInstance().getAppLabel(packageName);
        TextView title = (TextView) popupView.findViewById(R.id.aib);
        // Only null falls back to the package name; an empty label stays empty, so indexOf gives 0
        // and the span is empty.
        if (appLabel == null) {
            appLabel = packageName;
        }
        String foundString = MainApplication.getAppContext().getString(R.string.p5, appLabel);
        int highlightStartPos = foundString.indexOf(appLabel);
        SpannableString ss = new SpannableString(foundString);
        ss.setSpan(new ForegroundColorSpan(ThemeColors.getHighlightColor()), highlightStartPos,
                highlightStartPos + appLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(ss);

        TextView description = (TextView) popupView.findViewById(R.id.aid);
        Button btnExit = (Button) popupView.findViewById(R.id.me);
        final Button btnClean = (Button) popupView.findViewById(R.id.ng);
        String jumpTo;
        final String recommendType;
        // Walks the rotation, for example: stored 0 with shouldRecommendJunk false shows Junk and
        // stores 1. The following alerts show BigFiles, DuplicatePhotos, AppManage and
        // cleanWhatsApp, then store 0 again. Stored 0 with shouldRecommendJunk true goes straight
        // to BigFiles, and any unknown value falls to the default.
        int shouldRecommendType = JunkCleanChecker.prefs.getInt(PREF_SHOULD_RECOMMEND_TYPE_KEY, TYPE_NONE);
        if (shouldRecommendType == TYPE_NONE && JunkCleanChecker.shouldRecommendJunk()) {
            shouldRecommendType = TYPE_BIG_FILES;
        }

        switch (shouldRecommendType) {
            case TYPE_BIG_FILES:
                description.setText(BitmapUtils.getString(R.string.a47));
                jumpTo = "EXTRA_VALUE_BIG_FILES";
                recommendType = "BigFiles";
                // Each case stores the next type while the alert is built, so the rotation
                // advances even if adding the window fails.
                JunkCleanChecker.prefs.putInt(PREF_SHOULD_RECOMMEND_TYPE_KEY, TYPE_DUPLICATE_PHOTOS);
                break;
            case TYPE_DUPLICATE_PHOTOS:
                description.setText(BitmapUtils.getString(R.string.a44));
                jumpTo = "EXTRA_VALUE_DUPLICATE_PHOTOS";
                btnClean.setText(BitmapUtils.getString(R.string.vv));
                // 推荐 Duplicate Photos
                recommendType = "DuplicatePhotos";
                JunkCleanChecker.prefs.putInt(PREF_SHOULD_RECOMMEND_TYPE_KEY, TYPE_APP_MANAGER);
                break;
            case TYPE_APP_MANAGER:
                description.setText(BitmapUtils.getString(R.string.a48));
                btnClean.setText(BitmapUtils.getString(R.string.pp));
                jumpTo = "EXTRA_VALUE_APP_MANAGER";
                // 推荐 App Manager
                recommendType = "AppManage";
                JunkCleanChecker.prefs.putInt(PREF_SHOULD_RECOMMEND_TYPE_KEY, TYPE_CLEAN_WHATS_APP);
                break;
            case TYPE_CLEAN_WHATS_APP:
                description.setText(BitmapUtils.getString(R.string.a46));
                jumpTo = "EXTRA_VALUE_CLEAN_WHATS_APP";
                // 推荐 whats app
                recommendType = "cleanWhatsApp";
                JunkCleanChecker.prefs.putInt(PREF_SHOULD_RECOMMEND_TYPE_KEY, TYPE_NONE);
                break;
            default:
                description.setText(BitmapUtils.getString(R.string.a45));
                jumpTo = "EXTRA_VALUE_JUNK";
                // 推荐 Clean JUNK
                recommendType = "Junk";
                JunkCleanChecker.prefs.putInt(PREF_SHOULD_RECOMMEND_TYPE_KEY, TYPE_BIG_FILES);
                break;

        }
        // The click listener reads this copy of the chosen destination.
        final String jumpExtra = jumpTo;
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainApplication.getAppContext(), MainPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", jumpExtra);
                MainApplication.getAppContext().startActivity(intent);
                // removeView throws if the view is no longer attached, as after a failed addView;
                // the exception is caught and printed.
                try {
                    wm.removeView(popupView);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                Analytics.logEvent("ResidualAlert_NoneJunk_CleanButton_Clicked", "features", recommendType);
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    wm.removeView(popupView);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // Adding an overlay can fail, for example without permission to draw over other apps. The
        // exception is printed and the view event is skipped, but the display time below is still
        // recorded.
        try {
            wm.addView(popupView, params);
            Analytics.logEvent("ResidualAlert_NoneJunk_Viewed", "features", recommendType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prepends the current time to the timestamp list that the daily count in
        // shouldShowNoJunkAlert reads.
        JunkCleanChecker.prefs.putString(PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY, System.currentTimeMillis() + "," + JunkCleanChecker.prefs.getString(PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY, ""));
        // 记录展示时间
        JunkCleanChecker.prefs.putLong(PREF_LAST_SHOW_NO_JUNK_ALERT_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Checks three gates in order: the remote switch, the minimum interval since the last alert
     * and the daily count. As a side effect, it prunes the timestamp list to today's entries.
     */
    private boolean shouldShowNoJunkAlert() {
        boolean isValid;
        boolean if_show_noresidual_alert_config = ScanServiceBase.getBoolean(false, new String[]{
                "Application",
                "Modules",
                "ResidualAlert",
                "NoJunkWhetherShow"});
        if (!if_show_noresidual_alert_config) {
            isValid = false;
            Logger2.log(LOG_TAG, "No junk alert is not valid, reason: if_show_noresidual_alert = false");
        } else {
            long lastDisplayTime = JunkCleanChecker.prefs.getLong(PREF_LAST_SHOW_NO_JUNK_ALERT_TIME_KEY, 0L);
            int no_junk_alert_interval_time_miniute = ScanServiceBase.getInt(30, new String[]{
                    "Application",
                    "Modules",
                    "ResidualAlert",
                    "NoJunkAlertIntervalTime"});
            // With 30 minutes the gap is 1,800,000 ms; an alert shown 10 minutes ago (600,000 ms)
            // fails this gate.
            if (System.currentTimeMillis() - lastDisplayTime < no_junk_alert_interval_time_miniute * 60 * 1000) {
                isValid = false;
                Logger2.log(LOG_TAG, "No junk alert is not valid, reason: IntervalTime");
            } else {
                int no_junk_alert_max_times = ScanServiceBase.getInt(5, new String[]{
                        "Application",
                        "Modules",
                        "ResidualAlert",
                        "NoJunkAlertMAXTimes"});
                // Uses the same read, clear and re-prepend pruning as the external junk check, so
                // only today's timestamps remain and are counted.
                String contentDisplayTimeValue = JunkCleanChecker.prefs.getString(PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY, "");
                JunkCleanChecker.prefs.putString(PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY, "");
                int todayDisplayCountInSql = 0;
                if (!TextUtils.isEmpty(contentDisplayTimeValue)) {
                    String[] contentDisplayTimeArray = contentDisplayTimeValue.split(",");
                    for (String contentDisplayTime : contentDisplayTimeArray) {
                        if (TimeUtils.isSameDay(System.currentTimeMillis(), Long.valueOf(contentDisplayTime))) {
                            todayDisplayCountInSql++;
                            JunkCleanChecker.prefs.putString(PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY,
                                    contentDisplayTime + "," + JunkCleanChecker.prefs.getString(PREF_NO_JUNK_ALERT_DISPLAY_COUNT_KEY, ""));
                        }
                    }

                }
                // With a limit of 5, a sixth alert on the same day is refused.
                if (todayDisplayCountInSql >= no_junk_alert_max_times) {
                    isValid = false;
                    Logger2.log(LOG_TAG, "No junk alert is not valid, reason: todayDisplayCount = " + todayDisplayCountInSql);
                } else {
                    isValid = true;
                }

            }
        }

        return isValid;
    }
}
