package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * The animators list rows appear with.
 */
public class AnimationHelper {

    /**
     * Slides the row in from the left, from the given fraction of the list's width.
     */
    public static void addSlideInAnimator(List<Animator> animators, View view, RecyclerView recyclerView, float percent) {
        int width = recyclerView != null ? recyclerView.getWidth() : view.getWidth();
        animators.add(ObjectAnimator.ofFloat(view, "translationX", -width * percent, 0f));
    }

    /**
     * Fades the row in while it rises from the given fraction of its height; rows of a grid rise
     * less the more columns there are.
     */
    public static void animateIn(List<Animator> animators, View view, int spanCount, float percent) {
        float rise = view.getHeight() * percent / Math.max(1, spanCount);
        animators.add(ObjectAnimator.ofFloat(view, "translationY", rise, 0f));
        animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
    }
}
