/*
 * Runs one cooling pass over the packages named in the launching intent: it lists them and hands
 * them to AppMemoryManager for cleaning. At the same time it plays a timed sequence in which the
 * shown temperature falls by a stored random amount, the theme color moves to the low-band color
 * and the rows slide away. Two runnables posted from setupViews drive that sequence at 1 s and 2
 * s; the second opens the promote result screen, raises the clean count and finishes. The cleaning
 * callback only updates CoolerManager state, and the timed steps do not wait for it.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.view.TouchableRecycleView;

import java.util.ArrayList;
import java.util.List;

public class CpuCoolerActivity extends BaseActivity {
    /**
     * Intent extra holding the package names to clean, read as a String ArrayList.
     */
    public static final String SELECTED_APP_LIST_EXTRA = "EXTRA_KEY_SELECTED_APP_LIST";
    /**
     * Optional int extra with the starting temperature already in the display unit. When it is
     * absent, the battery reading is used.
     */
    public static final String CPU_TEMPERATURE_EXTRA = "EXTRA_KEY_CPU_TEMPERATURE";
    private static final long UPDATE_DELAY_MS = 1000L;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TouchableRecycleView recyclerView;
    private ItemAdapter adapter;
    private TextView temperatureText;
    private TextView unitText;

    /**
     * Starting value shown, in the user's chosen unit.
     */
    private int cpuTemperature;
    /**
     * Amount subtracted during the animation, in the same unit as cpuTemperature.
     */
    private int temperatureDrop;
    /**
     * Band color taken once at setup. It is the starting point of the color animation and the
     * value compared with the low color.
     */
    private int themeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);

        ArrayList<String> selectedAppList = getIntent().getStringArrayListExtra(SELECTED_APP_LIST_EXTRA);
        // setupViews must run first because initTemperatureViews reads themeColor for the status
        // bar. The 1 s runnable reads cpuTemperature and temperatureDrop, which
        // initTemperatureViews sets during this same onCreate, before the delay elapses.
        setupViews(selectedAppList);
        initTemperatureViews();
        cleanApps(selectedAppList);
        PromoteUtil.preLoadAd("CpuCooler");
    }

    private void setupViews(List<String> selectedAppList) {
        themeColor = ChargingUtils.getTemperatureColor();

        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.l0));
        toolbar.setTitle(getString(R.string.iq));
        toolbar.setBackgroundColor(themeColor);
        toolbar.setNavigationIcon(R.drawable.gp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.ii);
        appBarLayout.setBackgroundColor(themeColor);

        // Rows come only from packages whose ApplicationInfo resolves, so the list can be shorter
        // than the selection.
        adapter = new ItemAdapter<>(buildAppItems(selectedAppList));
        adapter.setSelectable(false);
        adapter.getAnimation()
                .setDuration(375L)
                .setAnimated(true)
                .setInterpolator(new EaseInInterpolator());
        recyclerView = (TouchableRecycleView) findViewById(R.id.in);
        recyclerView.setTouchable(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        // At 1 s the number and color start falling and rows slide out. At 2 s the result screen
        // opens and this activity finishes, unless the user has left it already. The 1 s
        // animators end by then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTemperatureDrop();
                animateItemsOut();
            }
        }, UPDATE_DELAY_MS);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the activity is already finishing, for example after the home button, this
                // skips the result screen and the clean count.
                if (isFinishing()) {
                    return;
                }
                showResultAndFinish();
            }
        }, 2 * UPDATE_DELAY_MS);
    }

    private void initTemperatureViews() {
        boolean useCelsius = SettingsProvider.isCelsiusTemperatureUnit(this);
        float temp = BatteryStatusProvider.getInstance().getTemperature();
        // Battery at 40.4 with Fahrenheit selected gives 104.72, rounded to 105. The intent extra,
        // when present, takes precedence.
        cpuTemperature = getIntent().getIntExtra(CPU_TEMPERATURE_EXTRA,
                Math.round(useCelsius ? temp : BatteryEstimator.celsiusToFahrenheit(temp)));
        // Passing true draws a new amount from 1 to 4 and stores it through CoolerManager.
        int cooldown = BatteryEstimator.getInstance().generateCooldownTemperature(true);
        // Only the 1.8 factor applies because this is a difference, not a reading: a drop of 3
        // becomes 5.4, rounded to 5, in Fahrenheit.
        temperatureDrop = Math.round(useCelsius ? cooldown : cooldown * 1.8F);

        temperatureText = (TextView) findViewById(R.id.ik);
        temperatureText.setText(String.valueOf(cpuTemperature));

        unitText = (TextView) findViewById(R.id.il);
        unitText.setText(getString(useCelsius ? R.string.a4i : R.string.a4j));

        StatusBarHelper.setStatusBarColor(this, themeColor);
    }

    private List<FlexibleItem> buildAppItems(List<String> selectedAppList) {
        List<FlexibleItem> appItems = new ArrayList<>();
        for (String packageName : selectedAppList) {
            ApplicationInfo info = AppLabelProvider.getInstance().getApplicationInfo(packageName);
            if (info != null) {
                String appLabel = AppLabelProvider.getInstance().getAppLabel(info);
                appItems.add(new ImageCard(packageName, appLabel));
            }
        }
        return appItems;
    }

    private void cleanApps(List<String> selectedAppList) {
        List<HSAppMemory> appMemoryList = new ArrayList<>();
        // Every selected package goes to the cleaner, including those left out of the rows.
        for (String packageName : selectedAppList) {
            appMemoryList.add(new HSAppMemory(packageName));
        }

        AppMemoryManager.getInstance().startClean(appMemoryList, new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int index, int count, HSAppMemory hsAppMemory) {
            }

            @Override
            public void onCompleted(List<HSAppMemory> cleanedApps, long cleanedSize) {
                // Marks a clean in this session so SessionReceiver stamps the session's end, and
                // marks the result valid so BatteryEstimator.isCleanResultExpired returns false.
                CoolerManager.setHasCleanedInSession(true);
                CoolerManager.setCleanResultValidInSession(true);
                CoolerManager.setLastCleanedTime(System.currentTimeMillis());
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void animateItemsOut() {
        long delay;
        // With no attached rows the delay is 0 and the loop does nothing, which also keeps the
        // division below from dividing by zero.
        if (recyclerView.getChildCount() == 0) {
            delay = 0L;
        } else {
            // Spreads the starts over 1 s. With 4 rows the delay is 250 ms, so rows start at 0,
            // 250, 500 and 750 ms; each runs 500 ms, and the last ends 1250 ms after this call.
            delay = UPDATE_DELAY_MS / (long) recyclerView.getChildCount();
        }
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View child = recyclerView.getChildAt(i);
            // Each row slides left by its own width while the next line fades it, both with the
            // same delay and duration.
            child.animate().translationX(-child.getWidth()).setDuration(500L).setStartDelay(delay * (long) i).start();
            child.animate().alpha(0F).setDuration(500L).setStartDelay(delay * (long) i).start();
        }
    }

    private void animateTemperatureDrop() {
        // Counts down in whole steps over 1 s, for example from 45 to 42.
        ValueAnimator animator = ValueAnimator.ofInt(cpuTemperature, cpuTemperature - temperatureDrop);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                temperatureText.setText(animation.getAnimatedValue().toString());
            }
        });
        animator.setDuration(UPDATE_DELAY_MS);

        // When the band color is already the low color there is nothing to blend, so only the
        // number animates.
        if (themeColor != ChargingUtils.getLowColor()) {
            ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    themeColor, ChargingUtils.getLowColor());
            colorAnimator.setDuration(UPDATE_DELAY_MS);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The app bar, toolbar and status bar get the same blended color on every
                    // frame so they stay matched.
                    appBarLayout.setBackgroundColor((int) animation.getAnimatedValue());
                    toolbar.setBackgroundColor((int) animation.getAnimatedValue());
                    StatusBarHelper.setStatusBarColor(CpuCoolerActivity.this, (int) animation.getAnimatedValue());
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, colorAnimator);
            animatorSet.start();
        } else {
            animator.start();
        }
    }

    private void showResultAndFinish() {
        boolean useCelsius = SettingsProvider.isCelsiusTemperatureUnit(this);
        // Joins the drop, the unit string and string ik with single spaces.
        String temperature = new StringBuilder()
                .append(temperatureDrop).append(" ").append(getString(useCelsius ? R.string.a4i : R.string.a4j))
                .append(" ").append(getString(R.string.ik)).toString();
        PromoteUtil.startPromoteActivity(this, "CpuCooler", getString(R.string.iq), getString(R.string.sp), temperature);
        // The count rises when the result screen opens, not when cleaning completes.
        CoolerManager.incrementCleanCount();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Home finishes the activity and still passes the item on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setStatusBarColor() {
        // On KitKat and later the status bar becomes translucent and view ei is padded by the
        // status bar's height so its content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucent(this);
            StatusBarHelper.setStatusBarHeight(this, 44);
            findViewById(R.id.ei).setPadding(
                    0,
                    StatusBarHelper.getStatusBarHeight((Context) this),
                    0,
                    0
            );
        }
    }
}
