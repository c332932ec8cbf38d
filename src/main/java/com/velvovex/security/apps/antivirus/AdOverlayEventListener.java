/*
 * Declares a single no-argument callback for an ad event.
 */
package com.velvovex.security.apps.antivirus;

public interface AdOverlayEventListener {
    void onAdEvent();
}
