package com.velvovex.security.apps.antivirus;

/**
 * Told when a web socket closes; the exception is null for a normal close.
 */
public interface CloseCallback {
    void onClose(Exception ex);
}
