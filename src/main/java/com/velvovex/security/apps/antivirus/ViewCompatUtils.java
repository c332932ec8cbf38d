package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * View position and alpha setters, kept in one place for the tip popup.
 */
public final class ViewCompatUtils {

    private ViewCompatUtils() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static float getX(View view) {
        return view.getX();
    }

    public static void setX(View view, float x) {
        view.setX(x);
    }

    public static float getY(View view) {
        return view.getY();
    }

    public static void setY(View view, float y) {
        view.setY(y);
    }
}
