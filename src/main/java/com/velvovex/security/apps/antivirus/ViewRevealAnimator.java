/*
 * Creates a circular reveal animator for a view whose parent implements RevealView. It sets the
 * parent's overlay center and, for a solid-color background, its color. From API 21 it returns the
 * platform's native reveal; below that it registers a RevealState with the parent's RevealManager
 * and returns an ObjectAnimator that drives both the clip radius and the parent's overlay radius.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class ViewRevealAnimator {
    private static final boolean supportsNativeReveal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static Animator createRevealAnimator(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return createRevealAnimator(view, centerX, centerY, startRadius, endRadius, View.LAYER_TYPE_SOFTWARE);
    }

    @SuppressLint("NewApi")
    public static Animator createRevealAnimator(View view, int centerX, int centerY, float startRadius, float endRadius, int layerType) {
        // Any other parent throws before anything is changed.
        if (!(view.getParent() instanceof RevealView)) {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }

        final RevealView parent = (RevealView) view.getParent();
        parent.setCenter(centerX, centerY);

        if (view.getBackground() instanceof ColorDrawable) {
            int color = ((ColorDrawable) view.getBackground()).getColor();
            parent.setColor(color);
        }

        RevealManager revealManager = parent.getViewRevealManager();

        // The state is registered with the manager as soon as the animator is created, before it
        // starts.
        if (revealManager.shouldUseFallbackReveal() || !supportsNativeReveal) {
            RevealManager.RevealState state = new RevealManager.RevealState(view, centerX, centerY, startRadius, endRadius);
            ObjectAnimator fallbackAnimator = revealManager.createRevealAnimator(state);

            // Below API 18 a software layer is forced whatever type was requested.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                layerType = View.LAYER_TYPE_SOFTWARE;
            }

            // The listener is added only when the requested type differs from the view's current
            // one.
            if (layerType != view.getLayerType()) {
                fallbackAnimator.addListener(new RevealManager.LayerTypeListener(state, layerType));
            }

            fallbackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float radius = (Float) animation.getAnimatedValue();
                    // The overlay circle is one pixel larger than the clip; a clip radius of 40
                    // gives an overlay of 41.
                    parent.setRadius(radius + 1);
                }
            });

            return fallbackAnimator;
        } else {
            // On this path the parent's radius is not updated, so its overlay keeps whatever
            // radius it had.
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
    }
}
