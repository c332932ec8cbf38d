/*
 * Callback that ConfigManager invokes on the main thread after each config load or reload.
 */
package com.velvovex.security.apps.antivirus;

public interface ConfigListener {
    void onConfigChanged();
}
