/*
 * One row of a scan list: an app icon, a name, a package text and a progress bar that animates
 * from its current value to a target. When an animation targeting 100 or more ends, a small safe
 * or risk tip view is added at the row's right edge and plays its own animation, after which the
 * registered TipAnimationListener, if any, is notified. stop freezes the row where it is and
 * silences the tip callback, while reset also removes any tips and returns progress to 0. The
 * progress field carries the last animated value between calls, so each new animation continues
 * from it.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.RiskTipView;
import com.bridazo.test.view.SafeTipView;
import com.bridazo.test.view.ScanItemProgressView;

public class ScanItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;
    private TextView packageView;
    private ScanItemProgressView progressView;

    private SafeTipView safeTipView;

    private RiskTipView riskTipView;

    /**
     * Last value pushed to the progress view, on the same scale as targetProgress, where 100 means
     * complete.
     */
    private int progress;

    private ValueAnimator progressAnimator;

    private TipAnimationListener tipListener;

    private static final int TIP_MARGIN_DP = 5;
    /**
     * Both tip views are laid out as a square of this many dp.
     */
    public static final int ICON_SIZE_DP = 15;

    public interface TipAnimationListener {
        void onTipShown();
    }


    /**
     * Only this constructor inflates the layout and binds the child views that all other methods
     * use.
     */
    public ScanItemView(Context context, String name, Drawable icon) {
        super(context);
        init(context, name, icon);
    }

    public ScanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void init(Context context, String name, Drawable icon) {
        // The row fills the parent's width and wraps its content's height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(context).inflate(R.layout.e7, this, true);
        iconView = (ImageView) findViewById(R.id.a1w);
        nameView = (TextView) findViewById(R.id.y);
        packageView = (TextView) findViewById(R.id.a1y);
        progressView = (ScanItemProgressView) findViewById(R.id.a1x);
        nameView.setText(name);
        iconView.setBackgroundDrawable(icon);
    }


    /**
     * A running animation has its listeners removed before cancel, because cancel still delivers
     * onAnimationEnd and would otherwise add a tip for the superseded target. The new animation
     * starts from the stored progress: cancelling at 40 and calling with 100 animates 40 to 100
     * over duration milliseconds, then adds the tip.
     */
    public void animateProgress(final int targetProgress, final boolean isSafe, long duration) {
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofInt(progress, targetProgress);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Integer) animation.getAnimatedValue();
                progressView.setProgress(progress);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a target of 100 or more adds a tip; a target of 60 leaves the bar at 60
                // with no tip.
                if (targetProgress >= 100) {
                    addTipView(isSafe);
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Clears the tip listener first, so a tip animation that is already playing finishes without
     * notifying anyone. Progress and any tip views already added stay as they are.
     */
    public void stop() {

        setTipViewAnimationListener(null);
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        progressView.stopAnimation();
    }

    /**
     * Unlike stop, this keeps the tip listener.
     */
    public void reset() {
        // remove all animation stuff to stop any animations

        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        removeTipViews();
        progress = 0;
        progressView.stopAnimation();
        // Sets 0 on the progress view at once instead of animating back down.
        progressView.setProgress(progress);
    }

    public void start() {
        progressView.startAnimation();
    }


    public void setPackageTextView(String packageText) {
        packageView.setText(packageText);
    }

    public void setTipViewAnimationListener(TipAnimationListener listener) {
        tipListener = listener;
    }

    public void setContentViewAlpha(float alpha) {
        iconView.setAlpha(alpha);
        nameView.setAlpha(alpha);
        packageView.setAlpha(alpha);
        progressView.setAlpha(alpha);
    }

    public void setProgressViewAlpha(float alpha) {
        progressView.setAlpha(alpha);
    }


    /**
     * Each tip is a new view that replaces any earlier tip of the same kind. It is placed
     * top-right, with a right margin from dimens and a 5dp top margin. Its Runnable reads
     * tipListener when the tip animation completes, not when the tip is added, so a listener
     * cleared by stop in the meantime is not called.
     */
    private void addTipView(final boolean isSafe) {
        LayoutParams params = new LayoutParams(BitmapUtils.dipToPx(ICON_SIZE_DP),
                BitmapUtils.dipToPx(ICON_SIZE_DP));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ou);
        params.topMargin = BitmapUtils.dipToPx(TIP_MARGIN_DP);

        if (isSafe) {
            if (safeTipView != null) {
                safeTipView.clearAnimation();
                removeView(safeTipView);
            }
            safeTipView = new SafeTipView(getContext());
            addView(safeTipView, params);
            safeTipView.playAnimation(new Runnable() {
                @Override
                public void run() {
                    if (tipListener != null) {
                        tipListener.onTipShown();
                    }
                }
            });

        } else {
            if (riskTipView != null) {
                riskTipView.clearAnimation();
                removeView(riskTipView);
            }
            riskTipView = new RiskTipView(getContext());
            addView(riskTipView, params);
            riskTipView.playAnimation(new Runnable() {
                @Override
                public void run() {
                    if (tipListener != null) {
                        tipListener.onTipShown();
                    }
                }
            });
        }
    }

    /**
     * Stops each tip's view animation before removing the tip from the row.
     */
    private void removeTipViews() {
        if (safeTipView != null) {
            safeTipView.clearAnimation();
            removeView(safeTipView);
        }
        if (riskTipView != null) {
            riskTipView.clearAnimation();
            removeView(riskTipView);
        }
    }
}
