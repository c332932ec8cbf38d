package com.cyroza.engine.log.callback;

/** Receives the engine's scan log lines. */
public interface LogCallback {
    void onLog(String message);
}
