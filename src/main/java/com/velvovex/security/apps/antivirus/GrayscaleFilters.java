/*
 * Holds one shared color filter, built once when the class loads, whose matrix sets saturation to
 * zero so anything drawn through it appears in gray.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class GrayscaleFilters {
    private final static ColorMatrix saturationMatrix;
    public final static ColorFilter GRAYSCALE_FILTER;

    private GrayscaleFilters() {    }

    static {
        saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(0.0F);
        GRAYSCALE_FILTER = new ColorMatrixColorFilter(saturationMatrix);
    }
}
