package com.velvovex.security.apps.antivirus;

import android.view.animation.Interpolator;

/**
 * Ease-in: starts slowly and speeds up (the cubic Bézier 0.42, 0, 1, 1).
 */
public class EaseInInterpolator implements Interpolator {
    private final Interpolator curve = InterpolatorFactory.create(0.42f, 0f, 1f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
