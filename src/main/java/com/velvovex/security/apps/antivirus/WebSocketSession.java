package com.velvovex.security.apps.antivirus;

/**
 * An open WebSocket: text frames out, text and pong frames in, and a close notice.
 */
public interface WebSocketSession {
    void send(String text);

    void ping(String message);

    void close();

    void setTextCallback(TextCallback callback);

    void setPongCallback(PongCallback callback);

    void setCloseCallback(CloseCallback callback);
}
