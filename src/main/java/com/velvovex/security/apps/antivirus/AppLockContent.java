package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Lock-screen content; createView3 may return null, and the callback reports when it is done.
 */
public interface AppLockContent extends ContentBase {
    @Nullable
    View createView3(@Nullable ActionCallback listener);
    void release();
}
