package com.velvovex.security.apps.antivirus;

/**
 * Number helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /** Clamps value into [min, max]. */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }
}
