package com.velvovex.security.apps.antivirus;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

/**
 * View helpers that the widgets call across API levels.
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    public static ViewPropertyAnimatorCompat animate(View view) {
        return ViewCompat.animate(view);
    }

    /** Invalidates the view on the next animation frame. */
    public static void postInvalidateOnAnimation(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    /** The view's layout direction: 0 left-to-right, 1 right-to-left. */
    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }

    public static Rect getClipBounds(View view) {
        return ViewCompat.getClipBounds(view);
    }

    public static void setClipBounds(View view, Rect clipBounds) {
        ViewCompat.setClipBounds(view, clipBounds);
    }
}
