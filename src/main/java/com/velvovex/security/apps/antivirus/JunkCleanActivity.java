/*
 * Runs an animated progress screen while a shared JunkSweeper scan runs, then opens a detail
 * screen or a promotion screen once the scan ends. startScanListening registers a listener whose
 * progress callbacks feed the five per-row animate methods and animateScanStep. Each of those
 * posts work to its own Handler and rebuilds a ValueAnimator that starts from the value currently
 * on screen, so counters move on smoothly instead of jumping. The size listener in animateScanStep
 * calls animateThemeColor as the displayed total crosses two thresholds, and the final immediate
 * step calls proceedAfterScan when its AnimatorSet ends. Lifecycle callbacks track visibility and
 * keep the screen on, and finish and onDestroy cancel animators and pending posts.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.list.JunkScanItemView;
import com.bridazo.test.view.TextProgressBar;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Extends BaseActivity, and the setStatusBarColor hook below is where initViews runs, so the view
 * fields are set only after that hook has run.
 */
public class JunkCleanActivity extends BaseActivity {

    /**
     * Delay for intermediate updates; final updates use 0 and first clear that handler's pending
     * posts, so a final value is never overtaken by an older queued one.
     */
    private static final long DEFAULT_DELAY_MS = 500;
    /**
     * The only message id descriptionHandler handles; each message schedules the next one.
     */
    private static final int MSG_UPDATE_DESCRIPTION = 1000;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView sizeNumberText;
    private TextView sizeUnitText;
    private TextProgressBar progressBar;
    private JunkScanItemView firstItemView;// System
    private JunkScanItemView secondItemView;// Mem
    private JunkScanItemView thirdItemView;// App
    private JunkScanItemView fourthItemView;// res
    private JunkScanItemView fifthItemView;// adj

    private ViewGroup contentContainer;

    private ExpressAdView bannerAd;
    /**
     * Byte count now shown in the header; written on every size animation frame and used as the
     * start value of the next size animator.
     */
    private long displayedTotalSize;
    /**
     * Each item size holds the last animated value for its row, is the start value of that row's
     * next animator, and is summed in animateScanStep.
     */
    private long firstItemSize;// sys
    private long secondItemSize;// mem
    private long thirdItemSize;// app
    private long fourthItemSize;// res
    private long fifthItemSize;// adj

    /**
     * True between onStart and onStop; proceedAfterScan reads it to decide whether to navigate or
     * just finish.
     */
    private boolean visible;
    /**
     * Set in onJunkCollected; after that every animateScanStep call is made with immediate true.
     */
    private boolean scanFinished;
    /**
     * Latches so each color transition starts once; animateThemeColor may clear
     * secondThresholdReached so the high transition is tried again on a later frame.
     */
    private boolean firstThresholdReached;
    private boolean secondThresholdReached;
    /**
     * Last progress value drawn (0 to 100); the next progress animator starts from it.
     */
    private int progress;
    /**
     * FIFO of package names filled by animateScanStep and drained one entry per tick by
     * descriptionHandler; it has no size cap.
     */
    private Queue<String> descriptionQueue = new LinkedList<>();

    private JunkSweeper.ScanListener scanListener;
    private ValueAnimator sizeAnimator;
    private ValueAnimator colorAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator firstItemAnimator;
    private ValueAnimator secondItemAnimator;
    private ValueAnimator thirdItemAnimator;
    private ValueAnimator fourthItemAnimator;
    private ValueAnimator fifthItemAnimator;

    /**
     * Self-rescheduling loop that shows at most one queued description every 160 ms, so 20 queued
     * names take about 3.2 s to get through. It stops only when its messages are removed, in
     * onJunkCollected and onDestroy.
     */
    private Handler descriptionHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DESCRIPTION:
                    // On an empty queue nothing is set, so the previous description stays on the
                    // bar.
                    if (descriptionQueue.peek() != null) {
                        progressBar.setDescription(descriptionQueue.poll());
                    }
                    // Rescheduled even when the queue is empty, so names offered later are still
                    // shown.
                    sendEmptyMessageDelayed(MSG_UPDATE_DESCRIPTION, 160);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each row has its own Handler, so an immediate call for one row clears only that row's
     * pending posts and leaves the others queued.
     */
    private Handler mainHandler = new Handler();
    private Handler firstItemHandler = new Handler();
    private Handler secondItemHandler = new Handler();
    private Handler thirdItemHandler = new Handler();
    private Handler fifthItemHandler = new Handler();
    private Handler fourthItemHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the first storage permission the scan screen is never built: the user is sent to
        // GuideActivity2 and this activity finishes.
        if (!PermissionUtils.isPermissionGranted(this, PermissionUtils.STORAGE_PERMISSIONS[0])) {
            startActivity(new Intent(this, GuideActivity2.class));
            finish();
        } else {
            setContentView(R.layout.bn);

            // Posted instead of called directly, so listener registration runs on a later loop
            // pass after onCreate has returned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startScanListening();
                }
            });
            // When the switch is off, bannerAd stays null, which the null check in onDestroy
            // relies on.
            if (BannerSwitches.isScanBannerEnabledAlt()) loadBannerAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        visible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeedbackPrefs.markReady();
        // Keep-screen-on is held only while resumed and is cleared again in onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the JunkSweeper singleton so scan callbacks stop reaching this
        // destroyed activity.
        JunkSweeper.getInstance().removeListener(scanListener);

        // Update listeners are removed before cancel so no further frame writes to the views.
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        if (sizeAnimator != null) {
            sizeAnimator.removeAllUpdateListeners();
            sizeAnimator.cancel();
        }

        // A null token removes every pending runnable, so delayed scan steps and row updates
        // cannot run after destroy.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }

        if (firstItemHandler != null) {
            firstItemHandler.removeCallbacksAndMessages(null);
        }

        if (thirdItemHandler != null) {
            thirdItemHandler.removeCallbacksAndMessages(null);
        }

        if (secondItemHandler != null) {
            secondItemHandler.removeCallbacksAndMessages(null);
        }

        if (fourthItemHandler != null) {
            fourthItemHandler.removeCallbacksAndMessages(null);
        }

        if (fifthItemHandler != null) {
            fifthItemHandler.removeCallbacksAndMessages(null);
        }

        // Ends the self-rescheduling description loop.
        descriptionHandler.removeMessages(MSG_UPDATE_DESCRIPTION);

        // bannerAd is non-null only if loadBannerAd ran in onCreate.
        if (bannerAd != null) bannerAd.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes the screen and still passes the event on to super.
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
    public void finish() {
        super.finish();

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }

        if (sizeAnimator != null) {
            sizeAnimator.removeAllUpdateListeners();
            sizeAnimator.cancel();
        }

        if (firstItemAnimator != null) {
            firstItemAnimator.removeAllUpdateListeners();
            firstItemAnimator.cancel();
        }

        if (thirdItemAnimator != null) {
            thirdItemAnimator.removeAllUpdateListeners();
            thirdItemAnimator.cancel();
        }

        if (secondItemAnimator != null) {
            secondItemAnimator.removeAllUpdateListeners();
            secondItemAnimator.cancel();
        }

        if (fourthItemAnimator != null) {
            fourthItemAnimator.removeAllUpdateListeners();
            fourthItemAnimator.cancel();
        }

        if (fifthItemAnimator != null) {
            fifthItemAnimator.removeAllUpdateListeners();
            fifthItemAnimator.cancel();
        }
    }

    /**
     * Called from the end listener of the final scan step's AnimatorSet. If the screen is stopped
     * it only finishes. With zero junk it opens the promotion screen and records a finished,
     * zero-byte clean, and it does not finish in this branch. Otherwise it opens the detail screen
     * and finishes.
     */
    private void proceedAfterScan() {
        if (!visible) {
            finish();
            return;
        }

        // Reads the total from the singleton's stored result, not from a callback argument.
        if (JunkSweeper.getInstance().getJunkResult().getResult().getTotalSize() == 0) {
            PromoteUtil.startPromoteActivity(this, "JunkClean", getString(R.string.ga),
                    getString(R.string.sp), "");
            // The cleaned size, done and finished flags are all set before notifyStateChanged, so
            // observers see the complete state.
            JunkCleanChecker.setCleanedSize(0);
            JunkCleanChecker.setDone(true);
            JunkCleanChecker.setFinished(true);
            JunkCleanChecker.notifyStateChanged();
        } else {
            startActivity(new Intent(this, JunkCleanDetailActivity.class));

            finish();
            Analytics.logEventWithParams("Clean_DetailPage_Viewed", "From", "From = " + "CleanPage"
            );
        }
    }

    /**
     * Queues the description, then after 0 or 500 ms animates the progress bar and the header size
     * together. Non-immediate calls each post their own runnable, so a burst of updates replays in
     * order 500 ms later, and each restarts from the current on-screen values. An immediate call
     * first drops every pending mainHandler post.
     */
    private void animateScanStep(@Nullable final String descriptionText,
                                 final boolean immediate,
                                 final long newSize, final float totalProgress) {

        long delay = immediate ? 0 : DEFAULT_DELAY_MS;
        // Null or empty text (the final call passes null) is not queued.
        if (!TextUtils.isEmpty(descriptionText)) {
            descriptionQueue.offer(descriptionText);
        }
        if (immediate) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the step once finishing has begun, since finish has already cancelled the
                // animators.
                if (isFinishing()) {
                    return;
                }

                // The old animator is stopped and stripped of listeners so it cannot keep writing
                // to progress alongside the new one.
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator.removeAllUpdateListeners();
                    progressAnimator.removeAllListeners();
                }

                // Below 85% real progress the target is fixed at 85, so the bar climbs to 85 early
                // and then follows the real value: 0.4 gives 85, 0.92 gives 92, and 1.0 gives 100.
                int toValue = totalProgress < 0.85f ? 85 : (int)(totalProgress * 100);
                // Starts from progress, the last drawn frame, so an interrupted animation carries
                // on from where it stopped.
                progressAnimator = ValueAnimator.ofInt(progress, toValue);
                progressAnimator.setInterpolator(new LinearInterpolator());// 匀速差值
                progressAnimator.setDuration(500).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        progress = (int)valueAnimator.getAnimatedValue();
                        progressBar.setProgress(progress);
                    }
                });

                if (sizeAnimator != null) {
                    sizeAnimator.removeAllUpdateListeners();
                    sizeAnimator.cancel();
                }
                //displayedTotalSize：要显示的总文件大小
                displayedTotalSize = firstItemSize + secondItemSize + thirdItemSize + fourthItemSize
                        + fifthItemSize > displayedTotalSize ? firstItemSize + secondItemSize
                        + thirdItemSize + fourthItemSize + fifthItemSize : displayedTotalSize;
                // Just before this, the shown total is raised to the sum of the row sizes if that
                // sum is larger; for example, 3 MB shown while the rows total 5 MB starts the
                // count at 5 MB. Values pass through float, so sizes above 2^24 bytes are rounded
                // to nearby representable values.
                sizeAnimator = ValueAnimator.ofFloat(displayedTotalSize, newSize);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        displayedTotalSize = (long)((float)valueAnimator.getAnimatedValue());
                        FileSizeFormatter formatter = new FileSizeFormatter(displayedTotalSize);
                        sizeNumberText.setText(formatter.value);
                        sizeUnitText.setText(formatter.unit);

                        // Because of the else-if, when the shown size passes from 8 MB to 80 MB
                        // the frame crossing the first threshold starts only the medium color, and
                        // the high color waits for a later frame that is still above the second
                        // threshold.
                        if (!firstThresholdReached && displayedTotalSize > 10485760L) {//10M
                            firstThresholdReached = true;
                            animateThemeColor(JunkCleanUtils.COLOR_MEDIUM);
                        } else if (!secondThresholdReached && displayedTotalSize
                                > 73400320L) {//70M
                            secondThresholdReached = true;
                            animateThemeColor(JunkCleanUtils.COLOR_HIGH);
                        }
                    }
                });
                sizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                sizeAnimator.setDuration(500);

                // Both animators run together for 500 ms.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(sizeAnimator, progressAnimator);
                // Only the final step gets the end listener that logs and calls proceedAfterScan.
                if (immediate) {
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            EventLogger.logEvent("Clean_DoneAnimation_Viewed");
                            proceedAfterScan();
                        }
                    });
                }
                animatorSet.start();
            }
        }, delay);
    }

    /**
     * Animates the first row's size label from its current value to size. The immediate call marks
     * the row done: it drops any pending non-immediate posts for this row and swaps the row's
     * progress indicator for a checkbox when the animation ends. For example, a non-immediate 4 MB
     * update runs 500 ms later, while the immediate 6 MB update runs at once.
     */
    private void animateFirstItemSize(final boolean immediate, final long size) {
        long delay = immediate ? 0 : DEFAULT_DELAY_MS;
        if (immediate) {
            firstItemHandler.removeCallbacksAndMessages(null);
        }
        firstItemHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (firstItemAnimator != null) {
                    firstItemAnimator.cancel();
                    firstItemAnimator.removeAllUpdateListeners();
                }

                // Starts from the last animated firstItemSize, so repeated updates continue
                // smoothly rather than restarting from zero.
                firstItemAnimator = ValueAnimator.ofFloat(firstItemSize, size);
                firstItemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        firstItemSize = (long)((float)valueAnimator.getAnimatedValue());
                        FileSizeFormatter formatter = new FileSizeFormatter(firstItemSize);
                        firstItemView.setJunkSize(formatter.formatted);
                    }
                });
                firstItemAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                firstItemAnimator.setDuration(500);
                // Only the completing call adds the end listener; intermediate animations leave
                // the row's progress indicator showing.
                if (immediate) {
                    firstItemAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            firstItemView.setVisibilityOfProgressBar(false);
                            firstItemView.setVisibilityOfCheckBox(true);
                        }
                    });
                }
                firstItemAnimator.start();
            }
        }, delay);
    }

    /**
     * Same pattern as the first row, for the second row; it is fed memoryJunkSize.
     */
    private void animateSecondItemSize(final boolean immediate, final long size) {
        long delay = immediate ? 0 : DEFAULT_DELAY_MS;
        if (immediate) {
            secondItemHandler.removeCallbacksAndMessages(null);
        }
        secondItemHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (secondItemAnimator != null) {
                    secondItemAnimator.cancel();
                    secondItemAnimator.removeAllUpdateListeners();
                }

                // Goes from the last shown secondItemSize toward the new target.
                secondItemAnimator = ValueAnimator.ofFloat(secondItemSize, size);
                secondItemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        secondItemSize = (long)((float)valueAnimator.getAnimatedValue());
                        FileSizeFormatter formatter = new FileSizeFormatter(secondItemSize);
                        secondItemView.setJunkSize(formatter.formatted);
                    }
                });
                secondItemAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                secondItemAnimator.setDuration(500);
                if (immediate) {
                    secondItemAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            secondItemView.setVisibilityOfProgressBar(false);
                            secondItemView.setVisibilityOfCheckBox(true);
                        }
                    });
                }
                secondItemAnimator.start();
            }
        }, delay);
    }

    /**
     * Same pattern for the third row, fed cacheJunkSize and completed when appJunkProgress reaches
     * 25.
     */
    private void animateThirdItemSize(final boolean immediate, final long size) {
        long delay = immediate ? 0 : DEFAULT_DELAY_MS;

        if (immediate) {
            thirdItemHandler.removeCallbacksAndMessages(null);
        }

        thirdItemHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isFinishing()) {
                    return;
                }

                if (thirdItemAnimator != null) {
                    thirdItemAnimator.cancel();
                    thirdItemAnimator.removeAllUpdateListeners();
                }

                // Goes from the last shown thirdItemSize toward the new target.
                thirdItemAnimator = ValueAnimator.ofFloat(thirdItemSize, size);
                thirdItemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        thirdItemSize = (long)((float)valueAnimator.getAnimatedValue());
                        FileSizeFormatter formatter = new FileSizeFormatter(thirdItemSize);
                        thirdItemView.setJunkSize(formatter.formatted);
                    }
                });
                thirdItemAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                thirdItemAnimator.setDuration(500);
                if (immediate) {
                    thirdItemAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            thirdItemView.setVisibilityOfProgressBar(false);
                            thirdItemView.setVisibilityOfCheckBox(true);
                        }
                    });
                }
                thirdItemAnimator.start();
            }
        }, delay);
    }

    /**
     * Same pattern for the fourth row, fed residualJunkSize; it completes on the same condition as
     * the third row.
     */
    private void animateFourthItemSize(final boolean immediate, final long size) {
        long delay = immediate ? 0 : DEFAULT_DELAY_MS;
        if (immediate) {
            fourthItemHandler.removeCallbacksAndMessages(null);
        }
        fourthItemHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (fourthItemAnimator != null) {
                    fourthItemAnimator.cancel();
                    fourthItemAnimator.removeAllUpdateListeners();
                }

                // Goes from the last shown fourthItemSize toward the new target.
                fourthItemAnimator = ValueAnimator.ofFloat(fourthItemSize, size);
                fourthItemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        fourthItemSize = (long)((float)valueAnimator.getAnimatedValue());
                        FileSizeFormatter formatter = new FileSizeFormatter(fourthItemSize);
                        fourthItemView.setJunkSize(formatter.formatted);
                    }
                });
                fourthItemAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                fourthItemAnimator.setDuration(500);
                if (immediate) {
                    fourthItemAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fourthItemView.setVisibilityOfProgressBar(false);
                            fourthItemView.setVisibilityOfCheckBox(true);
                        }
                    });
                }
                fourthItemAnimator.start();
            }
        }, delay);
    }

    /**
     * Same pattern for the fifth row, fed adJunkSize and completed when adProgress reaches 25.
     */
    private void animateFifthItemSize(final boolean immediate, final long size) {
        long delay = immediate ? 0 : DEFAULT_DELAY_MS;
        if (immediate) {
            fifthItemHandler.removeCallbacksAndMessages(null);
        }
        fifthItemHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (fifthItemAnimator != null) {
                    fifthItemAnimator.cancel();
                    fifthItemAnimator.removeAllUpdateListeners();
                }

                // Goes from the last shown fifthItemSize toward the new target.
                fifthItemAnimator = ValueAnimator.ofFloat(fifthItemSize, size);
                fifthItemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        fifthItemSize = (long)((float)valueAnimator.getAnimatedValue());
                        FileSizeFormatter formatter = new FileSizeFormatter(fifthItemSize);
                        fifthItemView.setJunkSize(formatter.formatted);
                    }
                });
                fifthItemAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                fifthItemAnimator.setDuration(500);
                if (immediate) {
                    fifthItemAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            fifthItemView.setVisibilityOfProgressBar(false);
                            fifthItemView.setVisibilityOfCheckBox(true);
                        }
                    });
                }
                fifthItemAnimator.start();
            }
        }, delay);
    }

    /**
     * Binds the header texts, progress bar and five row views and labels each row. Fields are
     * matched to view ids by the assignments here, not by id order.
     */
    private void initViews() {
        contentContainer = (ViewGroup)findViewById(R.id.nh);
        appBarLayout = (AppBarLayout)findViewById(R.id.ii);
        toolbar = (Toolbar)findViewById(R.id.f8);
        // The toolbar starts on color h5, the same start color that animateThemeColor's medium
        // transition uses.
        toolbar.setTitleTextColor(getResources().getColor(R.color.le));
        toolbar.setTitle(getString(R.string.ga));
        toolbar.setBackgroundColor(getResources().getColor(R.color.h5));
        VectorDrawableCompat
                drawable = VectorDrawableCompat.create(getResources(), R.drawable.gp, null);
        // VectorDrawableCompat.create can return null, so the default navigation icon stays in
        // that case.
        if (drawable != null) {
            toolbar.setNavigationIcon(drawable);
        }
        setSupportActionBar(toolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the toolbar-backed bar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Navigation clicks finish directly, the same as selecting the home item.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sizeNumberText = (TextView)findViewById(R.id.n_);
        sizeUnitText = (TextView)findViewById(R.id.na);
        progressBar = (TextProgressBar)findViewById(R.id.ni);
        // Starting bar color; animateThemeColor later moves it from kj to kl and then to kk.
        progressBar.setProgressColor(getResources().getColor(R.color.kj));

        firstItemView = (JunkScanItemView)findViewById(R.id.nj);
        firstItemView.setItemText(getString(R.string.a4a));

        fourthItemView = (JunkScanItemView)findViewById(R.id.nk);
        fourthItemView.setItemText(getString(R.string.bt));

        thirdItemView = (JunkScanItemView)findViewById(R.id.nl);
        thirdItemView.setItemText(getString(R.string.bs));

        fifthItemView = (JunkScanItemView)findViewById(R.id.nm);
        fifthItemView.setItemText(getString(R.string.st));

        secondItemView = (JunkScanItemView)findViewById(R.id.nn);
        secondItemView.setItemText(getString(R.string.pw));


    }

    /**
     * Registers one listener that lives until onDestroy removes it. Each category flag latches the
     * first time its progress value equals 25, and that update animates the row with immediate
     * true. For example, systemProgress 10 gives a delayed first-row update, and 25 gives the
     * completing one. After that the category is ignored.
     */
    private void startScanListening() {
        JunkSweeper.getInstance().addListener(
                scanListener = new JunkSweeper.ScanListener() {
                    // Per-listener latches; once true, later callbacks skip that row, and
                    // onJunkCollected uses them to complete only the rows still open.
                    private boolean cacheDone;
                    private boolean memoryDone;
                    private boolean systemDone;
                    private boolean residualDone;
                    private boolean adDone;

                    @Override
                    public void onProgressChanged(JunkSweeper.JunkScanResult scanResult) {
                        if (!systemDone) {
                            systemDone = scanResult.systemProgress == 25;
                            animateFirstItemSize(systemDone, scanResult.systemJunkSize);
                        }

                        if (!cacheDone) {
                            cacheDone = scanResult.appJunkProgress == 25;
                            animateThirdItemSize(cacheDone, scanResult.cacheJunkSize);
                        }

                        if (!memoryDone) {
                            memoryDone = scanResult.memoryProgress == 25;
                            animateSecondItemSize(memoryDone, scanResult.memoryJunkSize);
                        }

                        if (!residualDone) {
                            // Uses appJunkProgress like cacheDone, so the third and fourth rows
                            // complete on the same callback.
                            residualDone = scanResult.appJunkProgress == 25;
                            animateFourthItemSize(residualDone, scanResult.residualJunkSize);
                        }
                        if (!adDone) {
                            adDone = scanResult.adProgress == 25;
                            animateFifthItemSize(adDone, scanResult.adJunkSize);
                        }

                        // Converts a 0–100 total into a fraction; for example, 60 becomes 0.6,
                        // which animateScanStep maps to a target of 85.
                        float totalProgress = scanResult.getTotalProgress() / 100.0f;
                        // immediate is false until onJunkCollected sets scanFinished.
                        animateScanStep(scanResult.packageName, scanFinished,
                                scanResult.getTotalSize(), totalProgress);
                    }

                    @Override
                    public void onJunkCollected(JunkCollection junkResult) {
                        // Set first so the animateScanStep call below is immediate and gets the
                        // end listener that leads to proceedAfterScan.
                        scanFinished = true;
                        // Rows not yet completed by a progress callback are completed here with
                        // the final sizes.
                        if (!memoryDone) {
                            animateSecondItemSize(true, junkResult.getResult().memoryJunkSize);
                        }
                        if (!systemDone) {
                            animateFirstItemSize(true, junkResult.getResult().systemJunkSize);
                        }
                        if (!cacheDone) {
                            animateThirdItemSize(true, junkResult.getResult().cacheJunkSize);
                        }
                        if (!residualDone) {
                            animateFourthItemSize(true, junkResult.getResult().residualJunkSize);
                        }
                        if (!adDone) {
                            animateFifthItemSize(true, junkResult.getResult().adJunkSize);
                        }
                        // The fraction 1.0 drives the bar to 100.
                        animateScanStep(
                                null, scanFinished, junkResult.getResult().getTotalSize(), 1.0f);
                        // Ends the description loop; names still queued are never shown.
                        descriptionHandler.removeMessages(MSG_UPDATE_DESCRIPTION);
                    }
                });
        // Starts the description loop right after the listener is registered.
        descriptionHandler.sendEmptyMessage(MSG_UPDATE_DESCRIPTION);
    }

    @Override
    protected void setStatusBarColor() {
        // View binding happens here, ahead of the status bar color, so the views exist before the
        // scan listener later uses them.
        initViews();
        // Uses h5, the toolbar's initial background color, so the status bar matches it.
        StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.h5));
    }

    /**
     * Medium moves the toolbar, app bar and status bar from h5 to h7 and the progress bar from kj
     * to kl. High moves them from h7 to h6 and from kl to kk, but while the medium color animator
     * is still running it skips the change and clears secondThresholdReached. For example, a jump
     * from 9 MB to 90 MB starts medium; later frames above 70 MB retry until medium has ended.
     */
    private void animateThemeColor(int state) {
        if (state == JunkCleanUtils.COLOR_MEDIUM) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                    getResources().getColor(R.color.h5),
                    getResources().getColor(R.color.h7));
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    toolbar.setBackgroundColor((Integer)animator.getAnimatedValue());
                    appBarLayout.setBackgroundColor((Integer)animator.getAnimatedValue());

                    StatusBarHelper.setStatusBarColor(JunkCleanActivity.this,
                            (Integer)animator.getAnimatedValue());
                }
            });

            ValueAnimator progressBarColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                    getResources().getColor(R.color.kj),
                    getResources().getColor(R.color.kl));
            progressBarColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    progressBar.setProgressColor((Integer)animator.getAnimatedValue());
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playTogether(colorAnimator, progressBarColorAnim);
            // The set's duration applies to both child animators, so the colors change together
            // over 750 ms.
            set.setDuration(750);
            set.start();
        } else if (state == JunkCleanUtils.COLOR_HIGH) {
            // colorAnimator is assigned only in the medium branch; while it runs, the high
            // transition would start from h7 before the medium one has reached it.
            if (colorAnimator != null && colorAnimator.isRunning()) {
                // Clearing the latch lets a later size frame above the threshold call this again;
                // if the size animation ends first, the retry waits for the next scan step.
                secondThresholdReached = false;
            } else {
                ValueAnimator toolbarColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                        getResources().getColor(R.color.h7), getResources().getColor(R.color.h6));
                toolbarColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        toolbar.setBackgroundColor((Integer)animator.getAnimatedValue());
                        appBarLayout.setBackgroundColor((Integer)animator.getAnimatedValue());

                        StatusBarHelper.setStatusBarColor(JunkCleanActivity.this,
                                (Integer)animator.getAnimatedValue());
                    }
                });

                ValueAnimator progressBarColorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                        getResources().getColor(R.color.kl),
                        getResources().getColor(R.color.kk));
                progressBarColorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        progressBar.setProgressColor((Integer)animator.getAnimatedValue());
                    }
                });
                AnimatorSet set = new AnimatorSet();
                set.playTogether(toolbarColorAnim, progressBarColorAnim);
                set.setDuration(750);
                set.start();
            }
        }
    }

    /**
     * Builds and configures the banner view. Its listener logs shown and clicked events to the
     * event trackers, and its show callback inserts the view into the R.id.no container. The view
     * is created here, but it is added to the layout only when onShown runs.
     */
    private void loadBannerAd() {
        AnalyticsTracker.logEvent("topic-1524814644376-212", "banner_page_viewed");
        bannerAd = new ExpressAdView(this, "BannerExpress");
        bannerAd.setAutoSwitchAd(3);
        bannerAd.setCustomUiAssetsPath("uiStyle_banner");
        bannerAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView expressAdView) {
                EventLogger.logEvent("banner_ad_viewed_from_junk_scan");
                AnalyticsTracker.logEvent("topic-1524814644376-212", "banner_ads_viewed");
                AdEventTracker.reportEvent("banner_ads_viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView expressAdView) {
                EventLogger.logEvent("banner_ad_clicked_from_junk_scan");
                AnalyticsTracker.logEvent("topic-1524814644376-212", "banner_ads_clicked");
            }
        });
        bannerAd.setShowCallback(new ExpressAdView.ShowCallback() {
            @Override
            public void onShown(ExpressAdView expressAdView) {
                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise, so any earlier parent is detached first.
                if (bannerAd.getParent() != null) {
                    ((ViewGroup)bannerAd.getParent()).removeView(bannerAd);
                }
                ViewGroup adContainer = (ViewGroup)findViewById(R.id.no);
                // The container is made visible before the banner is added so the ad takes up
                // space on screen.
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(bannerAd, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // A failed show does nothing, so the container stays as the layout left it.
            @Override
            public void onShowFailed(ExpressAdView expressAdView, CodedError errorResult) {
            }
        });
    }

}
