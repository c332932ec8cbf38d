package com.velvovex.security.apps.antivirus;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Cubic Bézier easing curves from (0, 0) to (1, 1) through the two control points given.
 */
public class InterpolatorFactory {

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    public static Interpolator createCubicBezier(float x1, float y1, float x2, float y2) {
        return create(x1, y1, x2, y2);
    }
}
