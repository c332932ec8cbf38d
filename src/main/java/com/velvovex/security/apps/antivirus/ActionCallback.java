package com.velvovex.security.apps.antivirus;

/**
 * Receives the key of the content that was chosen.
 */
public interface ActionCallback {
    /**
     * 回调选中的内容key
     *
     * @param actionKey 选中的key
     */
    void onContentKey(String actionKey);
}
