/*
 * Declares a content item that can build an optional view and later release it.
 */
package com.velvovex.security.apps.antivirus;

import android.view.View;

public interface ContentView extends ContentItem {

    @Nullable
    View createView(@Nullable StringListener listener);

    void release();

}
