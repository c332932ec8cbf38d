package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bridazo.test.module.fastboost.CheckMarkAnimationView;

/**
 * A check mark that draws itself stroke by stroke.
 */
public class TickView extends CheckMarkAnimationView {

    public interface TickAnimatorListener {
        void onTickStart();

        void onTickEnd();
    }

    private static final long DURATION = 500;

    private TickAnimatorListener listener;

    public TickView(Context context) {
        this(context, null);
    }

    public TickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeJoin(Paint.Join.MITER);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setTickAnimatorListener(TickAnimatorListener listener) {
        this.listener = listener;
    }

    /** Starts drawing the tick after delay ms; the listener hears the start and the end. */
    public void startTickAnimation(long delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onTickStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onTickEnd();
                }
            }
        });
        animator.start();
    }
}
