package com.velvovex.security.apps.antivirus;

import android.view.animation.Interpolator;

/**
 * Ease-out: starts fast and slows down to the end (the cubic Bézier 0, 0, 0.58, 1).
 */
public class EaseOutInterpolator implements Interpolator {
    private final Interpolator curve = InterpolatorFactory.create(0f, 0f, 0.58f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
