package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for activities that draw under the status bar. The one-argument methods make
 * the status bar transparent with the content laid out behind it; the ones with an alpha darken
 * it with black of that alpha (0-255); the ones with a color paint it.
 */
public class StatusBarHelper {

    /**
     * Lays the content out behind a transparent status bar (KitKat and later).
     */
    public static void setTranslucentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void apply(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyTo(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void applyTranslucentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void enableTranslucentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void enableTransparent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void makeTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setStatusBarTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTranslucentStatus(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparent(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setup(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity) {
        setTranslucentStatusBar(activity);
    }

    /**
     * Paints the status bar (Lollipop and later).
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    /**
     * Paints the status bar with the color darkened by black of the given alpha.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setColor(activity, darken(color, alpha));
    }

    public static void setup(Activity activity, int color, int alpha) {
        setStatusBarColor(activity, color, alpha);
    }

    /**
     * Darkens the status bar with black of the given alpha (0-255).
     */
    public static void setStatusBarAlpha(Activity activity, int alpha) {
        setColor(activity, Color.argb(alpha, 0, 0, 0));
    }

    public static void setHeight(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void setStatusBarColorAlpha(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void setStatusBarHeight(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void setStatusBarOverlay(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void setStatusBarTint(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void setTranslucentAlpha(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    public static void tint(Activity activity, int alpha) {
        setStatusBarAlpha(activity, alpha);
    }

    /**
     * The status bar's height in pixels, from the system's dimension; 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The color with black of the given alpha laid over it; alpha 0 leaves it as it is.
     */
    static int darken(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float keep = 1 - alpha / 255f;
        return Color.argb(Color.alpha(color) == 0 ? alpha : Color.alpha(color),
                (int) (Color.red(color) * keep + 0.5f),
                (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
    }
}
