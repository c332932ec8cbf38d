package com.velvovex.security.apps.antivirus;

/**
 * A connection attempt in progress that yields a T once open; cancel() abandons it.
 */
public interface WebSocketConnector<T> {
    void cancel();
}
