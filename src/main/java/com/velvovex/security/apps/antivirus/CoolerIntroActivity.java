/*
 * Shows the CPU temperature header and a checkable list of the apps that BatteryEstimator holds.
 * The list is built once in onCreate; CpuCoolerAppFilter's exclusions appear unchecked after the
 * kept apps. Each resume shows the reading, either sliding it in when the intent carries
 * FROM_SCAN_EXTRA or setting it at once. Each resume also starts a loop that re-reads the
 * temperature every five seconds, broadcasts it, and fades the header colour. The temperature and
 * currentColor fields are shared by these paths. The cool button sends the checked packages and
 * the temperature to CpuCoolerActivity.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CoolerIntroActivity extends BaseActivity {
    /**
     * Intent flag set by CoolerDoneActivity; it selects the animated entry in onResume.
     */
    public static final String FROM_SCAN_EXTRA = "EXTRA_KEY_FROM_SCAN";
    /**
     * Preference key for the running total of cool-button clicks, incremented in
     * onCoolButtonClicked.
     */
    public static final String BUTTON_CLICK_COUNT_PREF = "PREF_KEY_BUTTON_CLICK_COUNT";

    private static final String BUTTON_FLASH_SHOWN_PREF = "PREF_KEY_BUTTON_FLASH_SHOWN";
    /**
     * Length in milliseconds of both the entry animation and each refresh colour fade.
     */
    private static final long ANIMATION_DURATION = 300L;
    /**
     * Delay in milliseconds before the first refresh and between later refreshes.
     */
    private static final long REFRESH_INTERVAL = 5000L;

    private AppBarLayout appBarLayout;
    private RelativeLayout temperatureLayout;
    private RelativeLayout collapsedLayout;
    private TextView temperatureText;
    private TextView statusText;
    private TextView summaryText;
    private RecyclerView recyclerView;
    private Button coolButton;
    private Toolbar toolbar;

    private ExpandableHeaderCard headerItem;
    private List<FlexibleItem> items = new ArrayList<FlexibleItem>();
    private Handler handler = new Handler();
    /**
     * Header colour currently shown; each refresh fade starts from it and replaces it with its
     * target colour when the fade ends.
     */
    private int currentColor;
    /**
     * Rounded temperature in the unit the user chose; it is shown, broadcast and passed on to
     * CpuCoolerActivity.
     */
    private int temperature;
    private BannerAdManager batterySaverTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        initViews();
        setupRecyclerView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra stays on the intent, so a page opened from a scan replays the slide-in on
        // every resume, not only the first.
        boolean fromScanPage = getIntent().getBooleanExtra(FROM_SCAN_EXTRA, false);
        if (fromScanPage) {
            showResultWithAnimation();
        } else {
            showResultImmediately();
        }
        // The runnable posts itself again at the end of each run, giving a loop every
        // REFRESH_INTERVAL until onPause clears the handler. Each resume starts a new loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isCelsiusUnit = AppSettings.isCelsiusTemperatureUnit(CoolerIntroActivity.this);
                float originalTemperature = BatteryStatusProvider.getInstance().getTemperature();
                // Rounded after any conversion, so 36.6 °C shows as 37, and in Fahrenheit the
                // converted value 97.88 shows as 98.
                temperature = Math.round(isCelsiusUnit ? originalTemperature : BatteryEstimator.celsiusToFahrenheit(originalTemperature));

                int toColor = ChargingUtils.getTemperatureColor();

                Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
                intent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
                intent.setPackage(MainApplication.getAppContext().getPackageName());
                sendBroadcast(intent);

                // The new number and summary are set only in onAnimationEnd, so the text changes
                // after the colour finishes fading.
                ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, toColor);
                colorAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        temperatureText.setText(String.valueOf(temperature));
                        summaryText.setText(ChargingUtils.getTemperatureText(CoolerIntroActivity.this));
                        currentColor = toColor;
                    }
                });
                colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        appBarLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                        toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
                        StatusBarHelper.setStatusBarColor(CoolerIntroActivity.this, (Integer) animation.getAnimatedValue());
                    }
                });
                colorAnimator.setDuration(ANIMATION_DURATION).start();

                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }, REFRESH_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler, which ends the
        // refresh loop before the page goes to the background.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the page is only covered by another screen, so the
        // stored time moves forward each time.
        CoolerManager.setLastScanTime(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batterySaverTracker != null) {
            // Null unless the detail banner switch was on when setupRecyclerView ran.
            batterySaverTracker.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showResultWithAnimation() {
        // The views start this far below their place and slide up as the animation runs. For
        // example, a screen height of 1920 and a dimension of 400 give 1520 px at fraction 0, 760
        // px at 0.5 and 0 at the end.
        final int scrollDistance = DeviceInfoUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.ie);
        final boolean isCelsiusUnit = AppSettings.isCelsiusTemperatureUnit(this);

        float originalTemperature = BatteryStatusProvider.getInstance().getTemperature();
        temperature = Math.round(isCelsiusUnit ? originalTemperature : BatteryEstimator.celsiusToFahrenheit(originalTemperature));
        // Stored now as the target colour, so the first refresh fade starts from the colour this
        // animation ends on.
        currentColor = ChargingUtils.getTemperatureColor();

        Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        intent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
        intent.setPackage(MainApplication.getAppContext().getPackageName());
        sendBroadcast(intent);

        // The fade starts from this fixed resource colour and moves to the temperature colour.
        int fromColor = getResources().getColor(R.color.h6);
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, currentColor);
        colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Temperature bucket of ten degrees, e.g. "30-40"
                int tmp = temperature / 10;
                int tmp1 = tmp * 10;
                Analytics.logEvent("CPU_DetailPage_Viewed", "Temperature", (Integer.valueOf(tmp1).toString() + "-" + Integer.valueOf((tmp1 + 10)).toString()));
                temperatureLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                temperatureText.setText(String.valueOf(temperature));
                statusText.setText(isCelsiusUnit ? getString(R.string.a4i) : getString(R.string.a4j));
                summaryText.setText(ChargingUtils.getTemperatureText(CoolerIntroActivity.this));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.ip).setVisibility(View.VISIBLE);

                // Checked first so the flag is written only once, after the first finished entry
                // animation.
                if (!ChargingUtils.getPrefs().getBoolean(BUTTON_FLASH_SHOWN_PREF, false)) {
                    ChargingUtils.getPrefs().putBoolean(BUTTON_FLASH_SHOWN_PREF, true);
                }
            }
        });
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = animation.getAnimatedFraction();
                // Uses the linear fraction rather than the colour value, so the slide and the fade
                // run over the same 300 ms.
                recyclerView.setTranslationY(scrollDistance * (1 - animatedValue));
                temperatureLayout.setTranslationY(scrollDistance * (1 - animatedValue));
                appBarLayout.setBackgroundColor((Integer) animation.getAnimatedValue());
                toolbar.setBackgroundColor((Integer) animation.getAnimatedValue());
                StatusBarHelper.setStatusBarColor(CoolerIntroActivity.this, (Integer) animation.getAnimatedValue());
            }
        });
        colorAnimator.setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Sets the same text, visibility, colours and broadcast as the animated path, but applies them
     * at once.
     */
    private void showResultImmediately() {
        boolean isCelsiusUnit = AppSettings.isCelsiusTemperatureUnit(this);

        float originalTemperature = BatteryStatusProvider.getInstance().getTemperature();
        temperature = Math.round(isCelsiusUnit ? originalTemperature : BatteryEstimator.celsiusToFahrenheit(originalTemperature));

        Intent intent = new Intent("notification_toggle.ACTION_CPU_COOLER_NOTIFY");
        intent.putExtra("EXTRA_CPU_TEMPERATURE", temperature);
        intent.setPackage(MainApplication.getAppContext().getPackageName());
        sendBroadcast(intent);

        temperatureLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        temperatureText.setText(String.valueOf(temperature));
        statusText.setText(isCelsiusUnit ? getString(R.string.a4i) : getString(R.string.a4j));
        summaryText.setText(ChargingUtils.getTemperatureText(this));
        // Must be set here as well, because the refresh fade reads it as its starting colour.
        currentColor = ChargingUtils.getTemperatureColor();
        appBarLayout.setBackgroundColor(currentColor);
        toolbar.setBackgroundColor(currentColor);
        StatusBarHelper.setStatusBarColor(CoolerIntroActivity.this, currentColor);

        findViewById(R.id.ip).setVisibility(View.VISIBLE);
    }

    private void openSelectedAppsPage() {
        List<String> selectedAppPackages = new ArrayList<>();
        // Only checked children go forward; unchecked ones are the filter's exclusions unless the
        // user changed them.
        for (ExpandableChildCard childCard : headerItem.getSubItems()) {
            if (childCard.isChecked()) {
                selectedAppPackages.add(childCard.imageUrl);
            }
        }

        Intent intent = new Intent(CoolerIntroActivity.this, CpuCoolerActivity.class);
        // The cast holds because the list is created as an ArrayList above.
        intent.putStringArrayListExtra("EXTRA_KEY_SELECTED_APP_LIST", (ArrayList<String>) selectedAppPackages);
        intent.putExtra("EXTRA_KEY_CPU_TEMPERATURE", temperature);
        startActivity(intent);
        overridePendingTransition(R.anim.a7, R.anim.a7);
        // Finished so Back from the cooling screen skips this page.
        finish();
    }

    private void initViews() {
        temperatureLayout = (RelativeLayout) findViewById(R.id.g0);
        collapsedLayout = (RelativeLayout) findViewById(R.id.ij);
        temperatureText = (TextView) findViewById(R.id.ik);
        statusText = (TextView) findViewById(R.id.il);
        summaryText = (TextView) findViewById(R.id.im);
        recyclerView = (RecyclerView) findViewById(R.id.in);

        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.le));
        toolbar.setTitle(getString(R.string.iq));
        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.gp, null);
        if (drawableCompat != null) {
            toolbar.setNavigationIcon(drawableCompat);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.ii);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shrink and fade the header while the app bar collapses
                float alpha = 1.0f - (Math.abs(verticalOffset) * 1.8f) / (appBarLayout.getTotalScrollRange() - BitmapUtils.getDimension(R.dimen.ma));
                alpha = alpha < 0.0f ? 0.0f : alpha;
                collapsedLayout.setScaleX(alpha);
                collapsedLayout.setScaleY(alpha);
                collapsedLayout.setAlpha(alpha);
                summaryText.setAlpha(alpha);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The toolbar gets a 4 dp shadow only once the bar is fully collapsed, and
                    // loses it as soon as the bar expands again.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dipToPx(4));
                    } else {
                        toolbar.setElevation(0f);
                    }
                }
            }
        });

        coolButton = (Button) findViewById(R.id.iq);
        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every branch ends in onCoolButtonClicked. The permission dialog receives the
                // same action for both of its callbacks, so the user moves on whatever the
                // dialog's outcome.
                PermissionManager.init();

                if (PermissionManager.getInstance().tryRequest("2")) {
                    if (!PermissionManager.getInstance().isAccessibilityEnabled() ||
                            !PermissionChecker.getInstance().isGranted(CoolerIntroActivity.this)) {
                        PermissionManager.getInstance().showPermissionDialog(CoolerIntroActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                onCoolButtonClicked();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                onCoolButtonClicked();
                            }
                        }, 2);
                    } else {
                        onCoolButtonClicked();
                    }
                } else {
                    onCoolButtonClicked();
                }

            }
        });

    }

    private void setupRecyclerView() {
        headerItem = new ExpandableHeaderCard(new ExpandableHeaderCard.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // A checked header gives the button the co background and makes it unclickable; an
                // unchecked header restores cn and clicks.
                if (isChecked) {
                    coolButton.setBackgroundResource(R.drawable.co);
                    coolButton.setClickable(false);
                } else {
                    coolButton.setBackgroundResource(R.drawable.cn);
                    coolButton.setClickable(true);
                }
            }
        });

        // With no stored apps the header is still added, just without children.
        if (!BatteryEstimator.getInstance().getApps().isEmpty()) {
            List<String> checkedPackages = new ArrayList<String>();
            List<String> uncheckedPackages = new ArrayList<String>();
            CpuCoolerAppFilter appFilter = new CpuCoolerAppFilter();
            List<HSAppMemory> appMemories = BatteryEstimator.getInstance().getApps();
            // Apps excluded by the filter are listed unchecked
            for (HSAppMemory appMemory : appMemories) {
                // HSAppMemory is passed where the filter expects HSAppInfo, so this relies on it
                // being that type or a subtype.
                if (appFilter.isExcluded(appMemory)) {
                    uncheckedPackages.add(appMemory.getPackageName());
                } else {
                    checkedPackages.add(appMemory.getPackageName());
                }
            }

            // Kept apps are added before excluded ones, so checked rows come first. Packages with
            // no ApplicationInfo are left out of the list.
            for (String packageName : checkedPackages) {
                ApplicationInfo appInfo = AppLabelProvider.getInstance().getAppInfo(packageName);
                if (appInfo != null) {
                    String label = AppLabelProvider.getInstance().getAppLabel(appInfo);
                    ExpandableChildCard childCard = new ExpandableChildCard(packageName, label);
                    childCard.setChecked(true);
                    headerItem.addChild(childCard);
                    childCard.setParent(headerItem);
                }
            }

            for (String packageName : uncheckedPackages) {
                ApplicationInfo appInfo = AppLabelProvider.getInstance().getAppInfo(packageName);
                if (appInfo != null) {
                    String label = AppLabelProvider.getInstance().getAppLabel(appInfo);
                    ExpandableChildCard childCard = new ExpandableChildCard(packageName, label);
                    childCard.setChecked(false);
                    headerItem.addChild(childCard);
                    childCard.setParent(headerItem);
                }
            }
        }

        items.add(headerItem);

        final ItemAdapter adapter = new ItemAdapter(items);
        // Auto-collapse is off here, and the touch listener sets it off again on every touch. That
        // touch listener returns false, so the list still receives the touch and scrolls.
        adapter.setAutoCollapse(false);
        adapter.getAnimator().setDuration(375L).setAnimateAdd(true).setInterpolator(new EaseInInterpolator());

        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                adapter.setAutoCollapse(false);
                return false;
            }
        });

        // The banner manager is given the adapter and is created only when this switch is on.
        if (BannerSwitches.isDetailBannerEnabledAltTwo()) {
            batterySaverTracker = new BannerAdManager(this, adapter);
            batterySaverTracker.loadBanner("BatterySaverDetail");
        }
    }

    private void onCoolButtonClicked() {
        // A missing value counts as 0, so the first click logs and stores 1.
        int times = ChargingUtils.getPrefs().getInt(BUTTON_CLICK_COUNT_PREF, 0) + 1;
        Analytics.logEvent("CPU_DetailPage_BtnCool_Clicked", "Times", Integer.valueOf(times).toString());
        ChargingUtils.getPrefs().putInt(BUTTON_CLICK_COUNT_PREF, times);

        // openSelectedAppsPage calls finish, but that does not stop this method, so the clean time
        // below is still recorded.
        openSelectedAppsPage();
        CoolerManager.setLastCleanedTime(System.currentTimeMillis());
    }
}
