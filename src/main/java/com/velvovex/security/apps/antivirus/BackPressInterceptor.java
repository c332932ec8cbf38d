package com.velvovex.security.apps.antivirus;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gives features a chance to use the main page's back press (to show an offer or a tip, say)
 * before the page asks to press again to exit. The first handler that takes the press wins.
 */
public final class BackPressInterceptor {

    public interface Handler {
        /** Returns true when it used the press. */
        boolean onBackPressed(Activity activity);
    }

    private static final BackPressInterceptor INSTANCE = new BackPressInterceptor();

    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private BackPressInterceptor() {
    }

    public static BackPressInterceptor getInstance() {
        return INSTANCE;
    }

    public void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public boolean intercept(Activity activity) {
        for (Handler handler : handlers) {
            if (handler.onBackPressed(activity)) {
                return true;
            }
        }
        return false;
    }
}
