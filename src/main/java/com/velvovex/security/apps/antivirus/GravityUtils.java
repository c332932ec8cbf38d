package com.velvovex.security.apps.antivirus;

import android.graphics.Rect;
import android.support.v4.view.GravityCompat;

/**
 * Gravity helpers that take a layout direction (0 left-to-right, 1 right-to-left).
 */
public final class GravityUtils {

    private GravityUtils() {
    }

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
    }

    public static void apply(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
        GravityCompat.apply(gravity, w, h, container, outRect, layoutDirection);
    }
}
