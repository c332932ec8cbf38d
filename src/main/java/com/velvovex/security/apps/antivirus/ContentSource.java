/*
 * Keyed content that loads asynchronously, reporting success through a boolean callback.
 */
package com.velvovex.security.apps.antivirus;

/**
 * 内容源接口
 */
public interface ContentSource {

    interface Callback {
        void onResult(boolean isSucceed);
    }

    String getContentKey();

    void loadContent(Callback callback);
}
