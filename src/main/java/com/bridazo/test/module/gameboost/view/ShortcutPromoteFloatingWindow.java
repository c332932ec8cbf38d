package com.bridazo.test.module.gameboost.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * The floating window that promotes the game-boost shortcut over the launcher. It shows on top
 * of other apps and goes away when tapped.
 */
public class ShortcutPromoteFloatingWindow extends LinearLayout {

    public ShortcutPromoteFloatingWindow(Context context) {
        super(context);
    }

    public ShortcutPromoteFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the window over other apps; a tap removes it. */
    public void show() {
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(ShortcutPromoteFloatingWindow.this);
            }
        });
        windowManager.addView(this, params);
    }
}
