package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Custom lock-screen view; createIntruderSelfieView may return null.
 */
public interface AppLockCustomView {
    @Nullable
    View createIntruderSelfieView(ActionCallback listener);
    void release();
}
