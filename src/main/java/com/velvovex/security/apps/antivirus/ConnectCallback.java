package com.velvovex.security.apps.antivirus;

/**
 * Told how a WebSocket connect ended: error is null and webSocket set on success.
 */
public interface ConnectCallback {
    void onConnect(Exception error, WebSocketSession webSocket);
}
