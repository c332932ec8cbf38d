package com.velvovex.security.apps.antivirus;

/**
 * Receives each text frame of a web socket.
 */
public interface TextCallback {
    void onText(String message);
}
