package com.cyroza.engine;

/** Progress of a switch of the engine's ability mode. */
public interface AVLAbilitySwitchListener {
    void onStart();

    void onProgressUpdate(int progress);

    void onCancel(boolean success);

    /** 1 when already in that mode, 0 when switched, negative on failure. */
    void onFinish(int result);
}
