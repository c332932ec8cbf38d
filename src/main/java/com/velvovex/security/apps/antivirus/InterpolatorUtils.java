package com.velvovex.security.apps.antivirus;

/**
 * Interpolation helpers.
 */
public final class InterpolatorUtils {

    private InterpolatorUtils() {
    }

    /** The value fraction of the way from start to end. */
    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + fraction * (endValue - startValue);
    }
}
