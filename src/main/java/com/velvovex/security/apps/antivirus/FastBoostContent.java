/*
 * Fast-boost content item that builds its view and is released later.
 */
package com.velvovex.security.apps.antivirus;

import android.view.View;

public interface FastBoostContent extends ContentItem {
    @Nullable
    View createView(FastBoostCallback callback);

    void release();
}
