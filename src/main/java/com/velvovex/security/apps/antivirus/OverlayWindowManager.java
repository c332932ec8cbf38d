/*
 * Adds full-screen views as system-type overlay windows and tracks them so they can be removed one
 * at a time or all together. All overlays share one LayoutParams object built in the constructor:
 * a centred, match-parent, RGBA_8888 window with translucent animation that watches outside
 * touches. addOverlay records each view before adding it, and removal only acts on views that are
 * in the list.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class OverlayWindowManager {

    private WindowManager       windowManager;
    private List<View>          views;
    private WindowManager.LayoutParams layoutParams;

    public OverlayWindowManager(){
        views = new ArrayList<>();
        windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        layoutParams.gravity = Gravity.CENTER;
    }

    public void addOverlay(@NonNullValue final View view) {
        views.add(view);
        windowManager.addView(view, layoutParams);
        // Focus is requested in a post, after the window manager has attached the view.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
            }
        });
    }

    public void removeOverlay(View view){
        // Only tracked views are removed. Any exception from the window manager is swallowed, so a
        // view that fails to detach is still dropped from the list.
        if(views.remove(view)) {
            try {
                windowManager.removeViewImmediate(view);
            }catch(Exception e) {
            }
        }
    }

    public void removeAllOverlays(){
        // The loop runs backwards, so removing by index never shifts entries that have not been
        // visited. The list ends empty even when a removal throws.
        for(int i = views.size()-1;  i >=0;  i--){
            try {
                windowManager.removeViewImmediate(views.remove(i));
            }catch(Exception e) {
            }
        }
    }
}
