package com.velvovex.security.apps.antivirus;

import android.view.animation.Interpolator;

/**
 * Starts fast and slows down to the end: 1 - (1 - t)^2.
 */
public class QuadraticEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float rest = 1f - input;
        return 1f - rest * rest;
    }
}
