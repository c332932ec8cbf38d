package com.velvovex.security.apps.antivirus;

/**
 * Told which content was chosen, by its key.
 */
public interface StringListener {
    void onContentKey(String key);
}
