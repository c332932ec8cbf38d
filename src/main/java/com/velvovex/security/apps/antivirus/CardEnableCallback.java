package com.velvovex.security.apps.antivirus;

/**
 * Told whether an issue card's feature was turned on.
 */
public interface CardEnableCallback {
    void onResult(boolean enabled);
}
