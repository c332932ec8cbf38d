package com.velvovex.security.apps.antivirus;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches whether a view shows on screen and tells its listener when that changes. It listens
 * only while the view is attached (start/stop) and monitoring is on (startMonitoring/
 * stopMonitoring).
 */
public class VisibilityMonitor {

    public interface VisibilityListener {
        void onVisibilityChanged();
    }

    private final View view;
    private final VisibilityListener listener;
    private final Rect visibleRect = new Rect();
    private boolean attached;
    private boolean monitoring;
    private boolean visible;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            update();
            return true;
        }
    };

    public VisibilityMonitor(View view, VisibilityListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void start() {
        attached = true;
        updateRegistration();
    }

    public void stop() {
        attached = false;
        updateRegistration();
    }

    public void startMonitoring() {
        monitoring = true;
        updateRegistration();
    }

    public void stopMonitoring() {
        monitoring = false;
        updateRegistration();
    }

    private void updateRegistration() {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.removeOnPreDrawListener(preDrawListener);
        if (attached && monitoring) {
            observer.addOnPreDrawListener(preDrawListener);
            update();
        } else if (visible) {
            visible = false;
            listener.onVisibilityChanged();
        }
    }

    private void update() {
        boolean nowVisible = view.isShown() && view.getGlobalVisibleRect(visibleRect);
        if (nowVisible != visible) {
            visible = nowVisible;
            listener.onVisibilityChanged();
        }
    }
}
