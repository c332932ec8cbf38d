/*
 * Declares one no-argument callback, onOverlayClosed, that returns nothing.
 */
package com.velvovex.security.apps.antivirus;

public interface OverlayCallback {

    void onOverlayClosed();
}
