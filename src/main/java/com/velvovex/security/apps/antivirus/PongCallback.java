package com.velvovex.security.apps.antivirus;

/**
 * Receives the answer of a web socket to a ping.
 */
public interface PongCallback {
    void onPong(String message);
}
