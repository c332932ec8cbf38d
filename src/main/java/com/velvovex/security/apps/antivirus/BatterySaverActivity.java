/*
 * Shows the apps chosen for clearing as a list that can't be touched, under a header tinted with a
 * color from the intent. After one second it sums their battery usage, starts a memory clean of
 * those packages and slides the rows out one after another. Meanwhile it counts the saved time up
 * from zero over one second and fades the header back to the default color if needed. When the
 * count finishes it opens the promotion screen and closes. onDestroy cancels the delayed start if
 * it hasn't run yet.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;
import com.bridazo.test.view.TouchableRecycleView;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class BatterySaverActivity extends BaseActivity {
    /**
     * Parcelable list of HSAppUsageInfo; onCreate and the delayed clean both expect it to be
     * present.
     */
    public static final String EXTRA_ITEMS_INFO = "EXTRA_BATTERY_SAVER_TO_BE_CLEARED_ITEMS_INFO";
    /**
     * Header color to start from; it defaults to R.color.h5, which is also the color the fade ends
     * on.
     */
    public static final String EXTRA_CURRENT_COLOR = "EXTRA_BATTERY_SAVER_CURRENT_COLOR";

    private static final int ANIMATION_DURATION_MS = 1000;

    /**
     * Kept so the delayed runnable can sum usage and build the clean list after onCreate returns.
     */
    private ArrayList<HSAppUsageInfo> clearedItems;
    private int headerColor;
    /**
     * Summed battery usage in minutes, the end value of the count-up.
     */
    private int totalMinutes;
    
    private Toolbar toolbar;
    private RelativeLayout headerLayout;
    private TextView hoursText;
    private TextView hoursLabel;
    private TextView minutesText;
    private TouchableRecycleView recyclerView;
    private Runnable cleanRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.am);
        clearedItems = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS_INFO);
        ArrayList<BatteryAppUsageItem> clearedItemList = new ArrayList<>();
        for (HSAppUsageInfo info : clearedItems) {
        	clearedItemList.add(new BatteryAppUsageItem(this, info));
        }

        setupViews(clearedItemList);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps the clean and animations from starting after the
        // activity is gone.
        if (recyclerView != null && cleanRunnable != null) {
            recyclerView.removeCallbacks(cleanRunnable);
        }
        super.onDestroy();
    }

    private void setupViews(ArrayList<BatteryAppUsageItem> itemList) {
        headerColor = getIntent().getIntExtra(EXTRA_CURRENT_COLOR, getResources().getColor(R.color.h5));
    	
        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.le));
        toolbar.setTitle(getString(R.string.dz));
        toolbar.setBackgroundColor(headerColor);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        headerLayout = (RelativeLayout) findViewById(R.id.g0);
        headerLayout.setBackgroundColor(headerColor);
        hoursText = (TextView) findViewById(R.id.g2);
        hoursLabel = (TextView) findViewById(R.id.g3);
        minutesText = (TextView) findViewById(R.id.g4);

        final RecyclerAdapter adapter = new RecyclerAdapter<>(itemList);
        adapter.setItemAnimationDuration(375).setAnimateEnabled(true).setInterpolator(new EaseOutInterpolator());
        recyclerView = (TouchableRecycleView) findViewById(R.id.g8);
        // The LinearLayoutManager set a few lines down replaces this one, because only the last
        // setLayoutManager call stays in effect.
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setTouchable(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        
        cleanRunnable = new Runnable() {
            @Override
            public void run() {
            	List<HSAppMemory> memories = new ArrayList<>();
            	// Reset before summing so the total never builds on an earlier value.
            	totalMinutes = 0;
            	for (HSAppUsageInfo appUsageInfo : clearedItems) {
            		totalMinutes += appUsageInfo.getBatteryUsage();
            		memories.add(new HSAppMemory(appUsageInfo.getPackageName()));
            	}
            	
            	cleanApps(memories);
            	// Counts from 0 to the total over 1000 ms; the end of the animation leads to the
            	// promotion screen.
            	animateCountdown(0, totalMinutes, 1000);
            }
        };
        // The one second delay lets the list be seen before rows start leaving.
        recyclerView.postDelayed(cleanRunnable, 1000);
    }

    /**
     * Starts the promotion screen, then closes this activity so back doesn't return here.
     */
    private void showCompletionDialog() {
    	PromoteUtil.startPromoteActivity(this, "BatterySaver", getString(R.string.dz), getString(R.string.sp), getString(R.string.qy));
        finish();
    }

    private void cleanApps(List<HSAppMemory> memories) {
        MemoryScanManager.getInstance().startClean(memories, new MemoryScanManager.MemoryScanListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int progress, int total, HSAppMemory memory) {
    			// Removes the package just cleaned from the shared scan data. The break right
    			// after remove matters, because going on with the for-each after a structural
    			// change would throw ConcurrentModificationException.
    			for (HSAppUsageInfo appUsageApp : BatteryScanData.getInstance().getApps()) {
    				if (appUsageApp.getPackageName().equals(memory.getPackageName())) {
    					BatteryScanData.getInstance().getApps().remove(appUsageApp);
    					break;
    				}
    			}
            }

            @Override
            public void onFinished(List<HSAppMemory> cleanedMemories, long memorySize) {
                // These session flags and the clean time are read by SessionStateReceiver when a
                // session starts or ends.
                PackageListProvider.setRealCleanInCurrentSession(true);
                PackageListProvider.setCleanValidInCurrentSession(true);
                PackageListProvider.setRealCleanTime(System.currentTimeMillis());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.error("Battery clean failed i = " + errorCode + "string = " + errorMsg);
            }
    });
        // Spreads the start of each row over one second: with 4 rows the step is 250 ms, so the
        // last row starts at 750 ms. No rows gives 0 and avoids dividing by zero.
        long delay = recyclerView.getChildCount() == 0 ? 0 : 1000 / recyclerView.getChildCount();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            view.animate().translationX(-view.getWidth()).setDuration(500).setStartDelay(i * delay).start();
            view.animate().alpha(0).setDuration(500).setStartDelay(i * delay).start();
        }
    }

    /**
     * Counts from startCount to count linearly, showing hours and minutes on each frame, and opens
     * the promotion screen when finished.
     */
    private void animateCountdown(int startCount, int count, int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofInt(startCount, count);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	int value = (Integer) animation.getAnimatedValue();
        		// For example, 135 shows hours 2 and minutes 15; 45 hides both hour views and
        		// shows 45.
        		int hours = value/60;
        		if (hours > 0) {
        			hoursText.setVisibility(View.VISIBLE);
        			hoursLabel.setVisibility(View.VISIBLE);
        			hoursText.setText(String.valueOf(hours));
        		} else {
        			hoursText.setVisibility(View.GONE);
        			hoursLabel.setVisibility(View.GONE);
        		}
        		
        		int minutes = value%60;
        		minutesText.setText(String.valueOf(minutes));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Still called when the animator runs inside the AnimatorSet below.
                showCompletionDialog();
            }
        });

        // The color fade is only added when the header doesn't already have the default color.
        // Both animations run together for the same length, so they finish at the same time.
        if (headerColor != getResources().getColor(R.color.h5)) {
            int toColor = getResources().getColor(R.color.h5);
            ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), headerColor, toColor);
            colorAnim.setDuration(durationMillis);
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    headerLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
                    toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
                    // The status bar follows the same color on every frame so it matches the
                    // toolbar.
                    StatusBarHelper.setStatusBarColor(BatterySaverActivity.this, (Integer) animator.getAnimatedValue());
                }
            });

            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animator, colorAnim);
            animationSet.start();
        } else {
            animator.start();
        }
    }
}
