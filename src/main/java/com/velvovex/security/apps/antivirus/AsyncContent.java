/*
 * Contract for content that must load asynchronously before display, reporting success or failure
 * through its callback.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;

/**
 * 内容源框架:
 * 需要进行异步处理后才能显示的内容点
 */
public interface AsyncContent {
    interface Callback {
        void onResult(boolean isSucceed);
    }

    String getContentKey();

    void loadContent(@Nullable String placement, Callback isSucceedrCallback);
}
