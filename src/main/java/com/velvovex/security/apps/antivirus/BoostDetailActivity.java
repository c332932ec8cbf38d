/*
 * Plays the boost animation for the apps handed over in the intent while the real clean runs in
 * the background, then opens the promotion page and closes. onCreate reads the app list,
 * setupViews fills the header and list and schedules a two-step timeline on the handler, and
 * startMemoryClean starts the clean at once without waiting for it. One second in, the size counts
 * down to zero and the rows slide out; one second after that, showResultAndFinish shows the
 * selected size and finishes. onDestroy clears the handler so neither step runs after the screen
 * is gone.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BoostDetailActivity extends BaseActivity {

    /**
     * Key for the list of apps to clean; onCreate passes it straight to setupViews and
     * startMemoryClean, and setupViews iterates it directly, so the launching intent needs to
     * carry it.
     */
    public static final String EXTRA_SELECTED_APP_LIST = "EXTRA_KEY_SELECTED_APP_LIST";
    /**
     * Key for the starting header colour as an ARGB int; when it is absent, both readers fall back
     * to the same h6 colour.
     */
    public static final String EXTRA_BACKGROUND_COLOR = "EXTRA_BACKGROUND_COLOR";

    private Toolbar toolbar;
    private RelativeLayout headerLayout;
    private TouchableRecycleView appListView;
    private TextView sizeText;
    private TextView unitText;
    /**
     * Runs the delayed timeline steps on the thread that created the activity; onDestroy removes
     * everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Length in milliseconds of each timeline step: the wait before the animation, the count and
     * colour animations, the wait before the result, and the total spread of the row stagger.
     */
    private static final long DELAY_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bu);
        getWindow().setBackgroundDrawable(null);

        final List<HSAppMemory> selectedAppList = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_APP_LIST);
        setupViews(selectedAppList);
        startMemoryClean(selectedAppList);
    }

    private void setupViews(final List<HSAppMemory> selectedAppList) {
        headerLayout = (RelativeLayout) findViewById(R.id.oy);
        appListView = (TouchableRecycleView) findViewById(R.id.p2);
        sizeText = (TextView) findViewById(R.id.p0);
        unitText = (TextView) findViewById(R.id.p1);
        toolbar = (Toolbar) findViewById(R.id.f8);

        toolbar.setTitleTextColor(ColorUtils.getColor(this, R.color.le));
        toolbar.setTitle(getString(R.string.q3));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final RecyclerAdapter adapter = new RecyclerAdapter<>(buildItems(selectedAppList));
        // Item animations are configured while adapter animation is switched off, and the list
        // ignores touches, so the user cannot act on rows that are about to slide away.
        adapter.setAnimationEnabled(false);
        adapter.getItemAnimator().setDuration(375).setAnimationEnabled(true).setInterpolator(new EaseOutInterpolator());
        appListView.setTouchable(false);
        appListView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        appListView.setAdapter(adapter);

        // The header total counts every app in the extra, including any that buildItems leaves out
        // of the visible list.
        long totalSelectedSize = 0;
        for (HSAppMemory appMemory : selectedAppList) {
            totalSelectedSize += appMemory.getSize();
        }
        updateHeader(totalSelectedSize);
        final long memorySize = totalSelectedSize;
        // First step, after one second: start the count-down and slide the rows out, then schedule
        // the result page one second later, about two seconds after setup.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCountAnimation(memorySize);
                animateItemsOut();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showResultAndFinish(memorySize);
                    }
                }, DELAY_MILLIS);
            }
        }, DELAY_MILLIS);
    }

    /**
     * Only onCompleted acts: it empties the shared boost list and records in AppWhitelistManager
     * that a real clean happened this session and when. The start, progress and error callbacks do
     * nothing, so the timeline moves on whatever the clean's outcome.
     */
    private void startMemoryClean(final List<HSAppMemory> selectedAppList) {
        AppMemoryManager.getInstance().startClean(selectedAppList, new AppMemoryManager.ProcessCallback() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory processed) {

            }

            @Override
            public void onCompleted(List<HSAppMemory> cleanedApps, long spaceCleaned) {
                MemoryBoostConfig.getInstance().clearApps();
                AppWhitelistManager.setRealCleanInCurrentSession(true);
                AppWhitelistManager.setRealCleanTime();
                AppWhitelistManager.setCleanValidInCurrentSession(true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private void showResultAndFinish(final long totalSelectedSize) {
        // Shows the size selected before cleaning, not the spaceCleaned the clean reports, with a
        // string suffix appended to the formatted value.
        FileSizeFormatter unit = new FileSizeFormatter(totalSelectedSize);

        PromoteUtil.startPromoteActivity(this, "MemoryBoost",
                getString(R.string.q3),
                getString(R.string.sp),
                unit.formatted + getString(R.string.q2));
        finish();
    }

    private void startCountAnimation(final long memorySize) {
        // Counts from memorySize down to zero over one second by linear interpolation of the boxed
        // Long values; for 100 MB at fraction 0.25 the evaluator gives 100 + (0 − 100) × 0.25 = 75
        // MB, which the listener splits into number and unit.
        ValueAnimator numberAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolate(fraction, (Long) startValue, (Long) endValue);
            }

            public Long interpolate(float fraction, Long start, Long end) {
                return (long) (start + (end - start) * fraction);
            }

        }, memorySize, 0L);
        numberAnimator.setDuration(DELAY_MILLIS);
        numberAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long currentValue = (Long) animation.getAnimatedValue();
                FileSizeFormatter currentSize = new FileSizeFormatter(currentValue);
                sizeText.setText(currentSize.value);
                unitText.setText(currentSize.unit);
            }
        });
        // The header colour fades from the intent colour to h5 in step with the count, updating
        // header, toolbar and status bar together; if the colour already is h5, only the count
        // runs.
        int color = getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, getResources().getColor(R.color.h6));
        if (color != getResources().getColor(R.color.h5)) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), color, getResources().getColor(R.color.h5));
            colorAnimation.setDuration(DELAY_MILLIS);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    headerLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
                    toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
                    StatusBarHelper.setStatusBarColor(BoostDetailActivity.this, (Integer) animator.getAnimatedValue());
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(numberAnimator, colorAnimation);
            animatorSet.start();
        } else {
            numberAnimator.start();
        }
    }

    /**
     * Keeps only apps for which AppNameManager returns a name, in input order; an empty input
     * gives an empty list.
     */
    private List<FlexibleItem> buildItems(final List<HSAppMemory> selectedAppList) {
        List<FlexibleItem> items = new ArrayList<>();
        for (HSAppMemory appMemory : selectedAppList) {
            if (AppNameManager.getInstance().getAppName(appMemory.getPackageName()) != null) {
                items.add(new AppMemoryItem(appMemory));
            }
        }
        return items;
    }

    private void animateItemsOut() {
        // Spreads the row starts over one step: with four laid-out rows the delay is 1000 / 4 =
        // 250 ms, so row i starts at i × 250 ms and the last at 750 ms, each taking 500 ms. The
        // zero check avoids dividing by zero when no rows are attached.
        long delay = appListView.getChildCount() == 0 ? 0 : DELAY_MILLIS / appListView.getChildCount();
        for (int i = 0; i < appListView.getChildCount(); i++) {
            View childView = appListView.getChildAt(i);
            childView.animate().translationX(-childView.getWidth()).setDuration(500).setStartDelay(i * delay).start();
            childView.animate().alpha(0).setDuration(500).setStartDelay(i * delay).start();
        }
    }

    private void updateHeader(final long memorySize) {
        // Paints toolbar, header and status bar with the intent colour so the first frame matches
        // the launching screen, and shows the starting size split into number and unit.
        int themeColor = getIntent().getIntExtra(EXTRA_BACKGROUND_COLOR, getResources().getColor(R.color.h6));
        toolbar.setBackgroundColor(themeColor);
        headerLayout.setBackgroundColor(themeColor);
        StatusBarHelper.setStatusBarColor(this, themeColor);

        FileSizeFormatter unit = new FileSizeFormatter(memorySize);
        sizeText.setText(unit.value);
        unitText.setText(unit.unit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; the item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops both pending timeline steps so they cannot touch views or start the promotion page
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setStatusBarColor() {
        // From API 19 the status bar goes translucent and the io view is padded by the status bar
        // height so content sits below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarHeight(this, 44);
            findViewById(R.id.io).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }
}
