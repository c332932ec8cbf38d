package com.bridazo.test.module.notificationorganizer.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The organizer guide's shield: it pops in (scale and fade) and tells its listener when done.
 */
public class AnimatedShield extends AppCompatImageView {

    private static final long DURATION = 400;

    public interface OnAnimationFinishListener {
        void onAnimationFinished();
    }

    public interface ShieldAnimationFinishListener {
        void onFinished();
    }

    private OnAnimationFinishListener listener;
    private ShieldAnimationFinishListener shieldListener;

    public AnimatedShield(Context context) {
        super(context);
    }

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        this.listener = listener;
    }

    public void setOnAnimationFinishListener(ShieldAnimationFinishListener listener) {
        this.shieldListener = listener;
    }

    public void playShieldAnimation() {
        playAnimation();
    }

    public void playAnimation() {
        setVisibility(VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f),
                ObjectAnimator.ofFloat(this, "alpha", 0f, 1f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationFinished();
                }
                if (shieldListener != null) {
                    shieldListener.onFinished();
                }
            }
        });
        set.start();
    }
}
