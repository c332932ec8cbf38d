package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Custom lock-screen view; createView2 may return null.
 */
public interface AppLockCustomView {
    @Nullable
    View createView2(ActionCallback listener);
    void release();
}
