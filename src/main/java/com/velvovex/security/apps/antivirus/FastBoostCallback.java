/*
 * Listener for fast-boost content that also supplies a placement name.
 */
package com.velvovex.security.apps.antivirus;

public interface FastBoostCallback extends StringListener {
    String getPlacementName();
}
