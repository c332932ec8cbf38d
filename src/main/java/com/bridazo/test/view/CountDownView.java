package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.R;

/**
 * A countdown view composed with circle progress view and text view.
 */
public class CountDownView extends FrameLayout {

    private CircleProgressView progressView;
    private TextView countText;
    private ValueAnimator countAnimator;
    private CountDownListener listener;

    /**
     * Instantiates a new Count down view.
     *
     * @param context the context
     */
    public CountDownView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Instantiates a new Count down view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Instantiates a new Count down view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Sets count down listener.
     *
     * @param listener the listener
     */
    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Start count down.
     *
     * @param seconds the seconds
     */
    public void startCountDown(int seconds) {
        // Cancelling an animator also delivers onAnimationEnd, so the listener is told the
        // previous countdown finished.
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }

        // Zero or negative input shows a full ring and "0", then reports finished after 1 s. That
        // post is not tied to countAnimator, so cancelCountDown does not stop it.
        if (seconds <= 0) {
            progressView.setProgress(1.0f);
            countText.setText(String.valueOf(0));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCountDownFinished();
                    }
                }
            }, 1000);
        } else {
            // Counts from seconds to 0 over seconds × 1000 ms, so 5 gives 5000 ms. The default
            // interpolator accelerates and decelerates, so the digits do not change at even
            // one-second steps.
            countAnimator = ValueAnimator.ofInt(seconds, 0);
            countAnimator.setDuration(seconds * 1000);
            countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The interpolated fraction 0..1 fills the ring as the number falls.
                    progressView.setProgress(animation.getAnimatedFraction());
                    countText.setText(String.valueOf((int) animation.getAnimatedValue()));
                }
            });
            countAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (listener != null) {
                        listener.onCountDownFinished();
                    }
                }
            });

            countAnimator.start();
        }
    }

    /**
     * Cancel count down.
     */
    public void cancelCountDown() {
        if (countAnimator != null) {
            countAnimator.removeAllListeners();
            countAnimator.cancel();
            countAnimator = null;
        }
    }

    private void initView(Context context) {
        // The layout must hold a CircleProgressView with id agl and a TextView with id agm. The
        // casts fail otherwise.
        inflate(context, R.layout.jn, this);
        progressView = (CircleProgressView) findViewById(R.id.agl);
        countText = (TextView) findViewById(R.id.agm);
    }

    /**
     * The interface Count down listener.
     */
    public interface CountDownListener {

        /**
         * On count down finished.
         */
        void onCountDownFinished();
    }
}
