package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Colors from resources, as ColorCompat reads them.
 */
public class ColorUtils {

    public static int getColor(Context context, int colorResId) {
        return ColorCompat.getColor(context, colorResId);
    }

    public static int getColorFromRes(Context context, int colorResId) {
        return ColorCompat.getColor(context, colorResId);
    }
}
