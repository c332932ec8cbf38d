package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The backdrop of the boost ball: it fades in before the clean and out after it.
 */
public class GameBoostCleanBackgroundView extends View {

    public GameBoostCleanBackgroundView(Context context) {
        this(context, null);
    }

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBoostCleanBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAlpha(0f);
    }

    public Animator getPreCleanAnimator(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f);
        animator.setDuration(duration);
        return animator;
    }

    public Animator getPostCleanAnimator(long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f);
        animator.setDuration(duration);
        return animator;
    }
}
