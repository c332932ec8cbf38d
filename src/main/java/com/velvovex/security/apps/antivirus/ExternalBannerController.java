/*
 * Shows a single floating banner view in a full-width overlay window at the bottom of the screen
 * through the WindowManager, and removes it after 10 seconds or on request. The singleton holds
 * the current view and a showing flag. showBanner replaces any banner already shown, and
 * hideBanner removes it. Both do their window work at once on the main thread, or post it to the
 * handler from other threads. Each successful add schedules one auto-hide callback tagged with a
 * shared token, so a removal can cancel just that timer.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("StaticFieldLeak")
public class ExternalBannerController {
    @SuppressLint("StaticFieldLeak")
    private static volatile ExternalBannerController instance;

    /**
     * Made with new Handler() in the constructor, so it is bound to the Looper of the thread that
     * first calls getInstance.
     */
    private Handler handler;
    private final Object autoHideToken = new Object();
    private AtomicBoolean showing;
    private View bannerView;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private ExternalBannerController() {
        handler = new Handler();
        showing = new AtomicBoolean();

        windowManager = (WindowManager) MainApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // API 26 and later need TYPE_APPLICATION_OVERLAY for app overlay windows. Older releases
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT > 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.gravity = Gravity.BOTTOM;
        // Not touch modal lets touches outside the banner reach the windows behind it. Not
        // focusable keeps the banner from taking key input.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * Double-checked locking on the volatile field builds the instance once, even when several
     * threads call this at the same time.
     */
    public static ExternalBannerController getInstance() {
        if (instance == null) {
            synchronized (ExternalBannerController.class) {
                if (instance == null) {
                    instance = new ExternalBannerController();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores the call without overlay permission, with a null view, or with a view that already
     * has a parent, because addView fails for a view attached elsewhere. The flag and bannerView
     * change only after addView or removeViewImmediate succeeds.
     */
    public synchronized void showBanner(final View view) {

        if (!OverlayPermissionChecker.canDrawOverlays()) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController showBanner() The FloatWindow is not valid,Return!");
            return;
        }

        if (view == null) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController showBanner() The view is null,Return!");
            return;
        }

        if (view.getParent() != null) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController showBanner() The view have parent,Return!");
            return;
        }

        if (ThreadUtils.isMainThread()) {
            if (showing.get() && bannerView != null) {
                if (removeBannerView(bannerView)) {
                    showing.set(false);
                    bannerView = null;
                    // This clears only the pending auto-hide timer.
                    cancelAutoHide();
                }
            }

            if (addBannerView(view)) {
                showing.set(true);
                bannerView = view;
                scheduleAutoHide(view);
            }
        } else {
            // Runs later on the handler's thread, outside this method's lock, with the view
            // captured here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (showing.get() && bannerView != null) {
                        if (removeBannerView(bannerView)) {
                            showing.set(false);
                            bannerView = null;
                            cancelAutoHide();
                        }
                    }

                    if (addBannerView(view)) {
                        showing.set(true);
                        bannerView = view;
                        scheduleAutoHide(view);
                    }

                }
            });
        }
    }

    /**
     * The posted removal reads bannerView when it runs, not when it is posted, so it removes
     * whatever banner is current at that moment.
     */
    public synchronized void hideBanner() {
        if (!showing.get()) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController hideBanner() It is not showing,Return!");
            return;
        }

        if (bannerView == null) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController hideBanner() bannerView is null,Return!");
            return;
        }

        if (ThreadUtils.isMainThread()) {
            if (removeBannerView(bannerView)) {
                showing.set(false);
                bannerView = null;
                cancelAutoHide();
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (removeBannerView(bannerView)) {
                        showing.set(false);
                        bannerView = null;
                        cancelAutoHide();
                    }
                }
            });
        }
    }

    /**
     * Catches any exception from addView, logs it and returns false, so callers leave showing and
     * bannerView unchanged.
     */
    private boolean addBannerView(View view) {
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController addView() Exception e = " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * removeViewImmediate detaches the view at once. A view that is not attached throws, which is
     * caught and reported as false.
     */
    private boolean removeBannerView(View view) {
        try {
            windowManager.removeViewImmediate(view);
        } catch (Exception e) {
            Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController removeView() Exception e = " + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Removes the captured view, not bannerView, 10000 ms of uptime from now, and does nothing if
     * the showing flag is already cleared.
     */
    private void scheduleAutoHide(final View view) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (showing.get()) {
                    Logger2.log("EXTERNAL_RR_CONTROLLER", "ExternalBannerController setAutoHide() It has been 10 seconds, to hide the Banner.");
                    if (removeBannerView(view)) {
                        showing.set(false);
                        bannerView = null;
                    }
                }
            }
        }, autoHideToken, SystemClock.uptimeMillis() + 10000);
    }

    /**
     * Removes only the auto-hide callbacks posted with the auto-hide token.
     */
    private void cancelAutoHide() {
        handler.removeCallbacksAndMessages(autoHideToken);
    }
}
