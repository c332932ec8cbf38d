package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Lock-screen content; createLockScreenView may return null, and the callback reports when it is done.
 */
public interface AppLockContent extends ContentBase {
    @Nullable
    View createLockScreenView(@Nullable ActionCallback listener);
    void release();
}
