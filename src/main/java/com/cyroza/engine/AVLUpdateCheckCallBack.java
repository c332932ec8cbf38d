package com.cyroza.engine;

/** Start and outcome of a check for engine and signature library updates. */
public interface AVLUpdateCheckCallBack {
    void updateCheckStart();

    void updateCheckEnd(AVLCheckUpdate checkUpdate);
}
