/*
 * Holds a single lazily created instance that shows one overlay view shortly after show is called.
 * It removes that view again on a fixed timer or on an explicit dismiss.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;

public class RateAlertManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile RateAlertManager instance;
    private static final long SHOW_DELAY_MS = 1500;
    private RateAlertOverlayView overlayView;
    private Handler handler = new Handler();
    private boolean active = false;

    private RateAlertManager() {
    }

    public static RateAlertManager getInstance() {
        if (instance == null) {
            synchronized (RateAlertManager.class) {
                if (instance == null) {
                    instance = new RateAlertManager();
                }
            }
        }
        return instance;
    }

    /**
     * Marks the manager active and builds a new overlay. The overlay is shown 1.5 s later if still
     * active and dismissed after 6620 ms.
     */
    void show(Context context) {
        active = true;
        overlayView = new RateAlertOverlayView(context);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) {
                    try {
                        overlayView.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, SHOW_DELAY_MS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 6620L);
    }

    public void dismiss() {
        active = false;
        // Cancels both pending runnables, so a dismiss before 1.5 s means the overlay is never
        // shown.
        handler.removeCallbacksAndMessages(null);
        if (overlayView != null) {
            overlayView.hide();
            overlayView = null;
        }
    }
}
