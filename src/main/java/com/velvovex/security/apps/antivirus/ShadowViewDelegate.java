package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;

/**
 * The button a FloatingActionButtonImpl draws for: it takes the background and shadow padding.
 */
public interface ShadowViewDelegate {
    float getRadius();

    void setShadowPadding(int left, int top, int right, int bottom);

    void setBackgroundDrawable(Drawable background);

    boolean usesCompatShadow();
}
