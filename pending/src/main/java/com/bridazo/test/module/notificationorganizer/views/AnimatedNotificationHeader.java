package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.velvovex.security.apps.antivirus.AnimatedCardView;

/**
 * The header card of the organizer's notification stack. Its animator slides it between two
 * offsets; the listener hears when that slide starts and ends.
 */
public class AnimatedNotificationHeader extends AnimatedCardView {

    private static final long SLIDE_DURATION = 300;

    public interface OnHeaderAnimationFinishListener {
        void onHeaderAnimationFinished();

        void onHeaderAnimationStarted();
    }

    public interface HeaderAnimationFinishListener {
        void onFinished();

        void onReset();
    }

    private OnHeaderAnimationFinishListener listener;
    private HeaderAnimationFinishListener finishListener;

    public AnimatedNotificationHeader(Context context) {
        super(context, 0);
    }

    public AnimatedNotificationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderAnimationFinishListener(OnHeaderAnimationFinishListener listener) {
        this.listener = listener;
    }

    public void setOnHeaderAnimationFinishListener(HeaderAnimationFinishListener listener) {
        this.finishListener = listener;
    }

    /** Slides the header by translationY from one offset to the other, in pixels. */
    @Override
    public Animator createAnimator(int fromOffset, int toOffset) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", fromOffset, toOffset);
        animator.setDuration(SLIDE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onHeaderAnimationStarted();
                }
                if (finishListener != null) {
                    finishListener.onReset();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onHeaderAnimationFinished();
                }
                if (finishListener != null) {
                    finishListener.onFinished();
                }
            }
        });
        return animator;
    }
}
