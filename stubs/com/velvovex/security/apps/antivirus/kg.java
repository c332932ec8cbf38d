// Stand-in for the support library's ContextCompat under its shrunk name kg: the calls are handed on to ContextCompat.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class kg {

    /** getDrawable */
    public static Drawable a(Context context, int drawableResId) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /** getColor */
    public static int c(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** checkSelfPermission */
    public static int b(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
