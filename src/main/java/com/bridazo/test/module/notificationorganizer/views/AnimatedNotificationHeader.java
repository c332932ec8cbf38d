package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.velvovex.security.apps.antivirus.AnimatedCardView;
import com.velvovex.security.apps.antivirus.CollapsibleNotificationItem;

/**
 * The header card of the organizer's notification stack. Its animator slides it between two
 * offsets; the listener hears when that slide starts and ends. Each card that collapses into it
 * makes it pulse once.
 */
public class AnimatedNotificationHeader extends AnimatedCardView
        implements CollapsibleNotificationItem.OnItemCollapseFinishListener {

    private static final long SLIDE_DURATION = 300;
    private static final long PULSE_DURATION = 100;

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

    @Override
    public void onItemCollapseFinished() {
        animate().scaleX(1.05f).scaleY(1.05f).setDuration(PULSE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(1f).scaleY(1f).setDuration(PULSE_DURATION).start();
            }
        }).start();
    }
}
