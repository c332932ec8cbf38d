package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Reads colour resources on every API level.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}
