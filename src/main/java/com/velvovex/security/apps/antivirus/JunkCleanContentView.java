/*
 * A content card that scans for junk once it has faded in, animates the running size and progress,
 * and lets the user trigger a clean by tapping the progress bar when junk was found.
 * createContentView inflates the view and starts a fade; when the fade ends, prepare() starts the
 * sweeper scan. Every scan callback goes through animateResult, which queues animations on a
 * Handler. The final animation either shows the empty state or installs the click that calls
 * execute(), and execute() records the result in JunkCleanChecker and passes the sweeper's lists
 * to JunkCleanReporter. The junkSize and progress fields are rewritten on every animation frame
 * and serve as the start values of the next animation.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.recommendrule.TotalJunkCleanUserPresentContent;

import java.util.List;

public class JunkCleanContentView extends JunkContentItem {

    private TextView subText;
    private TextView titleText;
    private TextView descText;
    private ProgressBar progressBar;

    private ValueAnimator sizeAnimator;
    private ValueAnimator progressAnimator;

    /**
     * Counts queued progress updates so that each update starts 300 ms after the previous one; it
     * is never reset.
     */
    private int animCount;

    /**
     * Holds the last animated size rather than the scan's raw total, and execute() records this
     * value.
     */
    private long junkSize;
    private int progress;

    private View contentView;
    private ActionCallback callback;

    /**
     * A Handler built without a Looper uses the creating thread's Looper; the posted runnables
     * touch views, so the object has to be created on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    @MaybeNull
    public View createContentView(@MaybeNull StringListener callback) {
        this.callback = callback;

        contentView = LayoutInflater.from(MainApplication.getAppContext()).inflate(R.layout.e6, null);
        progressBar = contentView.findViewById(R.id.a1t);
        titleText = contentView.findViewById(R.id.a1q);
        subText = contentView.findViewById(R.id.a1r);
        descText = contentView.findViewById(R.id.xi);

        // The view starts transparent and fades in over 300 ms, and the scan starts only when that
        // fade ends.
        contentView.setAlpha(0f);
        contentView.animate().alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                prepare();
            }
        });

        EventLogger.logEventWithParams("Content_Viewed", "Placement_Content", "SmartLock_Clean");
        return contentView;
    }

    @Override
    protected void prepare() {
        // The last argument is true only on versions below Android 6.0 (M); progress updates and
        // the final result both go through animateResult, told apart by the first flag.
        JunkSweeper.getInstance().startScan(new JunkSweeper.ScanListener() {
            @Override
            public void onProgressChanged(JunkSweeper.JunkScanResult result) {
                animateResult(false, result.getTotalSize(), result.getTotalProgress(), result.packageName);
            }

            @Override
            public void onJunkCollected(JunkCollection junkScanReport) {
                animateResult(true, junkScanReport.getResult().getTotalSize(), junkScanReport.getResult().getTotalProgress(), junkScanReport.getResult().packageName);
            }
        }, 3000L, Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    @Override
    protected void execute() {
        // The animated size is stored as both the cleaned and the total size, and the state flags
        // are set before listeners are notified.
        JunkCleanChecker.setCleanedSize(junkSize);
        JunkCleanChecker.setTotalSize(junkSize);

        JunkCleanChecker.setDone(true);
        JunkCleanChecker.setFinished(true);

        JunkCleanChecker.notifyStateChanged();

        JunkCleanReporter.cleanAppSysCacheList(JunkSweeper.getInstance().getJunkResult().getAppSysCaches());
        JunkCleanReporter.cleanAppJunkCaches(JunkSweeper.getInstance().getJunkResult().getAppJunkCaches());
        JunkCleanReporter.cleanPathFileCaches(JunkSweeper.getInstance().getJunkResult().getPathFileCaches());
        List<HSAppMemory> appMemories = JunkSweeper.getInstance().getJunkResult().getAppMemories();
        // Memory is cleaned only when the checker requires it and the scan found entries, and it
        // is marked cleaned before the reporter runs.
        if (JunkCleanChecker.isMemoryCleanRequired() && appMemories.size() > 0) {
            JunkCleanChecker.markMemoryCleaned();
            JunkCleanReporter.cleanAppMemories(appMemories);
        }
    }

    @Override
    protected long getSizeBytes() {
        return junkSize;
    }

    @Override
    public void startContent() {

    }

    @Override
    public void release() {

    }

    private void animateResult(final boolean finished, final long targetSize, final int targetProgress, final String procName) {
        // Progress updates are queued one after another; the final result replaces any pending ones
        long delay = finished ? 0 : 300 * animCount++ ;
        if (finished) {
            handler.removeCallbacksAndMessages(null);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancelling and detaching the previous animators stops two animations from
                // writing junkSize and progress at the same time.
                if (sizeAnimator != null) {
                    sizeAnimator.cancel();
                    sizeAnimator.removeAllUpdateListeners();
                }
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                    progressAnimator.removeAllUpdateListeners();
                }

                // Starts from the current junkSize, so each animation continues from where the
                // previous one stopped instead of jumping.
                sizeAnimator = ValueAnimator.ofObject(new LongEvaluator(), junkSize, targetSize);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        junkSize = (long) animation.getAnimatedValue();
                        FileSizeFormatter sizeFormatter = new FileSizeFormatter(junkSize);
                        titleText.setText(sizeFormatter.value);
                        subText.setText(sizeFormatter.unit);
                        descText.setText(MainApplication.getAppContext().getString(R.string.wm, procName));
                    }
                });
                if (finished) {
                    sizeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // A size of zero or less shows the empty-state views; otherwise the
                            // card switches to the clean prompt and the progress bar becomes
                            // clickable.
                            if (junkSize <= 0) {
                                contentView.findViewById(R.id.nh).setVisibility(View.INVISIBLE);
                                contentView.findViewById(R.id.a1u).setVisibility(View.VISIBLE);
                                contentView.findViewById(R.id.a1v).setVisibility(View.VISIBLE);
                            } else {
                                ((ImageView) contentView.findViewById(R.id.a1s)).setVisibility(View.GONE);
                                descText.setText(MainApplication.getAppContext().getString(R.string.gf));
                                // A tap reports the content key, notifies the content URI,
                                // registers a dynamic content item that names the formatted size,
                                // then runs execute() and logs the click.
                                progressBar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (callback != null) {
                                            callback.onContentKey(getContentKey());
                                        }

                                        MainApplication.getAppContext().getContentResolver().notifyChange(Uri.parse(LockScreenActivity.FAST_BOOST_AD_CLICK_URI), null);

                                        FileSizeFormatter sizeFormatter = new FileSizeFormatter(junkSize);
                                        TotalJunkCleanUserPresentContent junkCleanContentSource = new TotalJunkCleanUserPresentContent(MainApplication.getAppContext().getString(R.string.ov, sizeFormatter.formatted));
                                        UserPresentPlacementProvider.registerDynamicContent(junkCleanContentSource);

                                        execute();
                                        EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", "SmartLock_Clean");
                                    }
                                });
                            }
                        }
                    });
                }

                progressAnimator = ValueAnimator.ofInt(progress, targetProgress);
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (int) animation.getAnimatedValue();
                        progressBar.setProgress(progress);
                    }
                });
                AnimatorSet set = new AnimatorSet();
                set.playTogether(sizeAnimator, progressAnimator);
                // The final result animates in 200 ms and progress steps in 500 ms; both animators
                // share the duration through the set.
                set.setDuration(finished ? 200 : 500).start();
            }
        }, delay);
    }
}
