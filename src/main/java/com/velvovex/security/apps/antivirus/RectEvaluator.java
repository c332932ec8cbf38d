package com.velvovex.security.apps.antivirus;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Blends two rectangles edge by edge, writing into the rectangle it was given.
 */
public class RectEvaluator implements TypeEvaluator<Rect> {

    private final Rect rect;

    public RectEvaluator(Rect reuseRect) {
        this.rect = reuseRect;
    }

    @Override
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        rect.set(startValue.left + (int) ((endValue.left - startValue.left) * fraction),
                startValue.top + (int) ((endValue.top - startValue.top) * fraction),
                startValue.right + (int) ((endValue.right - startValue.right) * fraction),
                startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction));
        return rect;
    }
}
