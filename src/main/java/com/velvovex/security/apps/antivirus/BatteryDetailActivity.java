/*
 * Shows the result of a battery scan as two groups of app rows, with an optimize button that
 * reports the summed battery figure of the checked rows. onCreate wires the views, builds the
 * groups from BatteryScanData through BatteryAppFilter and configures the adapter. onResume either
 * plays a slide-in and colour fade, when EXTRA_NEED_ANIMATION is true, or shows everything at
 * once. The list, the button text, the selection and the theme colour all read primarySection and
 * secondarySection, so buildItemSections must run before any of them. onPause stops pending
 * animations, clears the animation extra and stores the time the page was left, which
 * BatteryScanData uses to decide whether a new scan is needed.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.common.HSAppUsageInfo;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BatteryDetailActivity extends BaseActivity {

    public static final String EXTRA_NEED_ANIMATION = "EXTRA_NEED_ANIMATION";
    private static final String KEY_FIRST_COME_BATTERY_DETAIL = "PREF_KEY_FIRST_COME_IN_BATTERY_DETAIL";
    private static final String KEY_OPTIMIZE_CLICK_COUNT = "OPTIMIZE_BUTTON_CLICK";

    /**
     * Lists with more apps than this show the footer; lists with this many or fewer push the
     * header and summary down instead. For example, 9 apps shift the header and 10 apps show the
     * footer.
     */
    private static final int BATTERY_COUNT_THRESHOLD = 9;

    ViewGroup rootLayout;
    AppBarLayout appBarLayout;
    RelativeLayout contentLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout summaryLayout;
    private RelativeLayout footerLayout;
    private RecyclerView appList;
    private Button optimizeButton;
    Toolbar toolbar;

    AppGroupItem primarySection;
    AppGroupItem secondarySection;
    private ItemAdapter adapter;
    private AnimatorSet animatorSet;
    ObjectAnimator alphaAnimator;

    private BannerAdManager reportHelper;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.an);

        PromoteUtil.preLoadAd("BatterySaver");

        getWindow().setBackgroundDrawable(null);

        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.le));
        toolbar.setTitle(getString(R.string.dz));
        setSupportActionBar(toolbar);

        rootLayout = (ViewGroup) findViewById(R.id.g9);
        appBarLayout = (AppBarLayout) findViewById(R.id.fz);
        contentLayout = (RelativeLayout) findViewById(R.id.g0);
        headerLayout = (RelativeLayout) findViewById(R.id.g1);
        summaryLayout = (RelativeLayout) findViewById(R.id.g6);
        footerLayout = (RelativeLayout) findViewById(R.id.g_);
        footerLayout.setVisibility(View.INVISIBLE);

        // With at most BATTERY_COUNT_THRESHOLD apps, the header and summary move down by half of
        // the dimension. Larger lists show the footer now, unless the animated path will reveal it
        // when the slide-in ends.
        if (BatteryScanData.getInstance().getApps() != null
                && BatteryScanData.getInstance().getApps().size() <= BATTERY_COUNT_THRESHOLD) {
            int height = getResources().getDimensionPixelSize(R.dimen.ft);
            headerLayout.setTranslationY(height / 2);
            summaryLayout.setTranslationY(height / 2);
        } else if (!getIntent().getBooleanExtra(EXTRA_NEED_ANIMATION, false)) {
            footerLayout.setVisibility(View.VISIBLE);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shrinks and fades the header as the bar collapses. For example, with a scroll
                // range of 600 and an offset of -250, ratio is 1 - 250*1.8/500 = 0.1. Offsets past
                // about 278 pixels give a negative value, which is clamped to 0.
                float ratio = 1.0f - (float) Math.abs(verticalOffset) * 1.8f
                        / (appBarLayout.getTotalScrollRange() - 100);
                if (ratio < 0) {
                    ratio = 0;
                }

                if (ratio >= 0) {
                    headerLayout.setScaleX(ratio);
                    headerLayout.setScaleY(ratio);
                    headerLayout.setAlpha(ratio);
                    summaryLayout.setAlpha(ratio);
                    footerLayout.setAlpha(ratio);
                }

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The toolbar gets a 4 dp elevation only once the bar is fully collapsed, and
                    // loses it as soon as the bar opens again.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dipToPx(4));
                    } else {
                        toolbar.setElevation(0);
                    }
                }
            }
        });

        appList = (RecyclerView) findViewById(R.id.g8);
        optimizeButton = (Button) findViewById(R.id.ga);

        // Records that the detail page has been opened; nothing in this class resets the flag.
        if (SettingsManager
                .create(this, "optimizer_battery_saver")
                .readBoolean(KEY_FIRST_COME_BATTERY_DETAIL, false) == false) {
            SettingsManager.create(this, "optimizer_battery_saver")
                    .saveBoolean(KEY_FIRST_COME_BATTERY_DETAIL, true);
        }

        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.init();
                // The permission dialog appears only when tryRequest allows it and either
                // accessibility is off or PermissionChecker reports no grant. Both callbacks
                // passed to the dialog call startOptimize, so whichever one the dialog runs leads
                // to optimizing.
                if (PermissionManager.getInstance().tryRequest("1") &&
                        (!PermissionManager.getInstance().isAccessibilityEnabled() ||
                        !PermissionChecker.getInstance().isGranted(BatteryDetailActivity.this))) {
                    PermissionManager.getInstance().showPermissionDialog(BatteryDetailActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            startOptimize();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            startOptimize();
                        }
                    }, 1);
                } else {
                    startOptimize();
                }
            }
        });

        TextView remainingHoursValueTextView = (TextView) findViewById(R.id.g2);
        TextView remainingHoursLabelTextView = (TextView) findViewById(R.id.g3);
        TextView remainingMinutesValueTextView = (TextView) findViewById(R.id.g4);
        TextView remainingMinutesLabelTextView = (TextView) findViewById(R.id.g5);
        // A zero hours or minutes part hides both its number and its label, so 0 hours 40 minutes
        // shows only the minutes.
        if (BatteryInfo.getInstance().getRemainingHours() > 0) {
            remainingHoursValueTextView.setText(String.valueOf(BatteryInfo.getInstance().getRemainingHours()));
        } else {
            remainingHoursValueTextView.setVisibility(View.GONE);
            remainingHoursLabelTextView.setVisibility(View.GONE);
        }
        if (BatteryInfo.getInstance().getRemainingMinutes() > 0) {
            remainingMinutesValueTextView.setText(String.valueOf(BatteryInfo.getInstance().getRemainingMinutes()));
        } else {
            remainingMinutesValueTextView.setVisibility(View.GONE);
            remainingMinutesLabelTextView.setVisibility(View.GONE);
        }

        // buildItemSections fills primarySection and secondarySection here. updateOptimizeButton,
        // getSelectedApps and both runnables read them later.
        adapter = new RecyclerAdapter(buildItemSections());
        adapter.getConfig()
                .setDuration(375L)
                .setSwipeEnabled(true)
                .setInterpolator(new EaseInInterpolator());
        appList.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        appList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list turns swiping off for the adapter. Returning false lets
                // the list still handle the touch for scrolling.
                adapter.setSwipeEnabled(false);
                return false;
            }
        });

        updateOptimizeButton();

        // The banner helper exists only when this switch is on, which is why onDestroy checks it
        // for null.
        if (BannerSwitches.isDetailBannerEnabledAlt()) {
            reportHelper = new BannerAdManager(this, adapter);
            reportHelper.loadBanner("BatterySaverDetail");
        }
    }

    /**
     * Sorts every scanned app into one of two groups. Apps the filter accepts (with fromManual
     * true) go to secondarySection with type 2; all others go to primarySection with type 1, and
     * each child is linked back to its parent. An empty group is left out of the result, so the
     * adapter can get two, one or no sections. With no app list, the activity finishes and null is
     * returned.
     */
    private List<FlexibleItem> buildItemSections() {
        List<FlexibleItem> sections = null;

        if (BatteryScanData.getInstance().getApps() == null) {
            finish();
        } else {
            sections = new ArrayList<>();
            primarySection = new AppGroupItem(this, 1, true);
            secondarySection = new AppGroupItem(this, 2, false);

            BatteryAppFilter appFilter = new BatteryAppFilter();
            for (HSAppUsageInfo usageInfo : BatteryScanData.getInstance().getApps()) {
                if (appFilter.shouldList(usageInfo, true)) {
                    AppUsageItem item = new AppUsageItem(this, 2, usageInfo);
                    secondarySection.addChild(item);
                    item.setParent(secondarySection);
                } else {
                    AppUsageItem item = new AppUsageItem(this, 1, usageInfo);
                    primarySection.addChild(item);
                    item.setParent(primarySection);
                }
            }

            if (primarySection.getChildCount() > 0) {
                sections.add(primarySection);
            }
            if (secondarySection.getChildCount() > 0) {
                sections.add(secondarySection);
            }
        }

        return sections;
    }

    /**
     * Collects the usage records of checked rows, primary group first and then secondary. This is
     * the list that startOptimize sends to BatterySaverActivity.
     */
    private ArrayList<HSAppUsageInfo> getSelectedApps() {
        ArrayList<HSAppUsageInfo> apps = new ArrayList<>();

        for (AppUsageItem item : primarySection.getChildren()) {
            if (item.isChecked()) {
                apps.add(item.usageInfo);
            }
        }
        for (AppUsageItem item : secondarySection.getChildren()) {
            if (item.isChecked()) {
                apps.add(item.usageInfo);
            }
        }

        return apps;
    }

    /**
     * Adds up getBatteryUsage() of the checked items and splits the total by 60. For example, 135 gives 2 and 15
     * with the hours-and-minutes string, 120 gives the hours-only string, and 45 gives the
     * minutes-only string. With nothing checked, the button shows the default text and cannot be
     * clicked.
     */
    public void updateOptimizeButton() {
        boolean isChecked = false;
        int batteryUsedByCheckedApps = 0;
        if (BatteryScanData.getInstance().getApps() == null) {
            // No scan result; nothing to update.
        } else {
            for (AppUsageItem item : primarySection.getChildren()) {
                if (item.isChecked()) {
                    isChecked = true;
                    batteryUsedByCheckedApps += item.usageInfo.getBatteryUsage();
                }
            }

            for (AppUsageItem item : secondarySection.getChildren()) {
                if (item.isChecked()) {
                    isChecked = true;
                    batteryUsedByCheckedApps += item.usageInfo.getBatteryUsage();
                }
            }

            if (isChecked) {
                int hours = batteryUsedByCheckedApps / 60;
                int minutes = batteryUsedByCheckedApps % 60;
                if (hours == 0) {
                    optimizeButton.setText(String.format(Locale.ENGLISH, getString(R.string.dr), minutes));
                } else if (minutes == 0) {
                    optimizeButton.setText(String.format(Locale.ENGLISH, getString(R.string.dn), hours));
                } else {
                    optimizeButton.setText(String.format(Locale.ENGLISH, getString(R.string.dp), hours, minutes));
                }
                optimizeButton.setBackgroundResource(R.drawable.cn);
                optimizeButton.setClickable(true);
            } else {
                optimizeButton.setText(getString(R.string.dm));
                optimizeButton.setBackgroundResource(R.drawable.co);
                optimizeButton.setClickable(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animated path needs both the extra and a scan list. It hides the content, list and
        // button, queues the slide-in on the app bar and queues the colour fade 250 ms later.
        // Attaching the adapter is left to the end of the slide-in.
        if (getIntent().getBooleanExtra(EXTRA_NEED_ANIMATION, false)
                && BatteryScanData.getInstance().getApps() != null) {
            contentLayout.setVisibility(View.INVISIBLE);
            appList.setVisibility(View.INVISIBLE);
            optimizeButton.setVisibility(View.INVISIBLE);

            appBarLayout.post(slideInRunnable);
            appBarLayout.postDelayed(fadeInRunnable, 250);
        } else {
            // The static path sets the final state directly: zero translation, full alpha, adapter
            // attached, and a theme colour chosen from the number of scanned apps.
            contentLayout.setVisibility(View.VISIBLE);
            appList.setVisibility(View.VISIBLE);
            optimizeButton.setVisibility(View.VISIBLE);
            if (BatteryScanData.getInstance().getApps() != null
                    && BatteryScanData.getInstance().getApps().size() > BATTERY_COUNT_THRESHOLD) {
                footerLayout.setVisibility(View.VISIBLE);
            }
            contentLayout.setTranslationY(0);
            contentLayout.setAlpha(1);
            appList.setTranslationY(0);
            appList.setAdapter(adapter);

            int themeColor =
                    getThemeColor(BatteryScanData.getInstance().getApps() != null ? BatteryScanData.getInstance().getApps().size() : 0);
            appBarLayout.setBackgroundColor(themeColor);
            toolbar.setBackgroundColor(themeColor);
            StatusBarHelper.setColor(this, themeColor);
            rootLayout.setBackgroundColor(Color.WHITE);
        }

        Analytics.logEvent("Battery_DetailPage_Viewed");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing both runnables and cancelling running animators stops a half-played entrance.
        // The slide-in listener's cancelled flag detects that cancel.
        appBarLayout.removeCallbacks(slideInRunnable);
        appBarLayout.removeCallbacks(fadeInRunnable);
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        // Clearing the extra makes the next onResume take the static path, so coming back to the
        // page does not replay the entrance.
        getIntent().putExtra(EXTRA_NEED_ANIMATION, false);
        // BatteryScanData.isResultStale measures from this time to decide whether the stored list
        // is older than two minutes.
        PackageListProvider.setDetailDisappearTime(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reportHelper != null) {
            reportHelper.destroy();
        }
    }

    /**
     * Fades the content in over 100 ms while blending the background colours from R.color.h5 to
     * the theme colour, one channel at a time: current = start + (end - start) * fraction,
     * truncated to int. For example, a red channel going from 200 to 100 at fraction 0.5 gives
     * 150. When the fade ends the root turns white, while the bars keep the theme colour.
     */
    private Runnable fadeInRunnable = new Runnable() {

        private int startColor;
        private int endColor;

        @Override
        public void run() {
            alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1);
            alphaAnimator.setDuration(100).setInterpolator(new LinearInterpolator());
            startColor = getResources().getColor(R.color.h5);
            endColor = getThemeColor(primarySection.getChildCount() + secondarySection.getChildCount());

            // startColor and endColor must be set before this listener is created, because its
            // fields copy the channels once, when the listener is constructed.
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                int startRed = Color.red(startColor);
                int startGreen = Color.green(startColor);
                int startBlue = Color.blue(startColor);
                int endRed = Color.red(endColor);
                int endGreen = Color.green(endColor);
                int endBlue = Color.blue(endColor);

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentRed = startRed + (int) ((endRed - startRed) * (Float) animation.getAnimatedValue());
                    int currentGreen = startGreen + (int) ((endGreen - startGreen) * (Float) animation.getAnimatedValue());
                    int currentBlue = startBlue + (int) ((endBlue - startBlue) * (Float) animation.getAnimatedValue());

                    rootLayout.setBackgroundColor(Color.rgb(currentRed, currentGreen, currentBlue));
                    appBarLayout.setBackgroundColor(Color.rgb(currentRed, currentGreen, currentBlue));
                    toolbar.setBackgroundColor(Color.rgb(currentRed, currentGreen, currentBlue));
                    StatusBarHelper.setColor(BatteryDetailActivity.this,
                            Color.rgb(currentRed, currentGreen, currentBlue));
                }
            });
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootLayout.setBackgroundColor(Color.WHITE);
                }
            });
            alphaAnimator.start();
        }
    };

    /**
     * Slides the content and the list up together over 300 ms, starting from an offset equal to
     * the list's height. The adapter is attached and the button shown only if the slide completes
     * without being cancelled. With more than BATTERY_COUNT_THRESHOLD apps, the footer then slides
     * up over 200 ms from an offset equal to its width and becomes visible as that animation
     * starts.
     */
    private Runnable slideInRunnable = new Runnable() {
        @Override
        public void run() {
            contentLayout.setVisibility(View.VISIBLE);
            appList.setVisibility(View.VISIBLE);

            ObjectAnimator contentSlideInAnimator = ObjectAnimator
                    .ofFloat(contentLayout, "translationY", appList.getHeight(), 0);
            ObjectAnimator appListSlideInAnimator = ObjectAnimator
                    .ofFloat(appList, "translationY", appList.getHeight(), 0);
            appListSlideInAnimator.addListener(new AnimatorListenerAdapter() {

                // Android calls onAnimationEnd after onAnimationCancel, so this flag is what stops
                // a cancelled slide-in from attaching the adapter. It is reset each time the
                // animation starts.
                private boolean cancelled = false;
                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    appList.setAdapter(adapter);
                    optimizeButton.setVisibility(View.VISIBLE);

                    if (BatteryScanData.getInstance().getApps().size() > BATTERY_COUNT_THRESHOLD) {
                        ObjectAnimator footerShowAnimator = ObjectAnimator
                                .ofFloat(footerLayout, "translationY", footerLayout.getWidth(), 0)
                                .setDuration(200);
                        footerShowAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                footerLayout.setVisibility(View.VISIBLE);
                            }
                        });
                        footerShowAnimator.start();
                    }
                }
            });

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(contentSlideInAnimator, appListSlideInAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    };

    /**
     * Up to 10 apps use R.color.h5 and 11 or more use R.color.h6. This boundary is one above
     * BATTERY_COUNT_THRESHOLD, so exactly 10 apps show the footer but keep the first colour.
     */
    final int getThemeColor(int childCount) {
        if (childCount <= 10) {
            return getResources().getColor(R.color.h5);
        } else {
            return getResources().getColor(R.color.h6);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only the toolbar's home button is logged as a soft-back disappearance before the
            // page finishes.
            Analytics.logEventWithParams("Battery_DetailPage_Disappear",
                    "DisappearWay", "Softback");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The click counter is logged and increased only for the first 100 clicks, then stays at 100.
     * The selected apps and the current theme colour are passed to BatterySaverActivity, and this
     * page finishes.
     */
    private void startOptimize() {
        int clickCount = SettingsManager.create(this, "optimizer_battery_saver").readInt(KEY_OPTIMIZE_CLICK_COUNT, 0);
        if (clickCount < 100) {
            Analytics.logEventWithParams("Battery_DetailPage_BtnOptimize_Clicked",
                    "Times", String.valueOf(clickCount + 1));
            SettingsManager.create(this, "optimizer_battery_saver")
                    .saveInt(KEY_OPTIMIZE_CLICK_COUNT, clickCount + 1);
        }

        Intent intent = new Intent(this, BatterySaverActivity.class);
        intent.putParcelableArrayListExtra("EXTRA_BATTERY_SAVER_TO_BE_CLEARED_ITEMS_INFO", getSelectedApps());
        intent.putExtra("EXTRA_BATTERY_SAVER_CURRENT_COLOR",
                getThemeColor(primarySection.getChildCount() + secondarySection.getChildCount()));
        startActivity(intent);
        finish();
    }
}
