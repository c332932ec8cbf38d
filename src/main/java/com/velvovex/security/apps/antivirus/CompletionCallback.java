/*
 * Callback interface with one no-argument completion notification.
 */
package com.velvovex.security.apps.antivirus;

public interface CompletionCallback {
    void onComplete();
}
