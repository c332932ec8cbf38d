package com.velvovex.security.apps.antivirus;

/**
 * EntranceListener with empty callbacks, so a caller overrides only the steps it needs.
 */
public abstract class BaseEntrancetListener implements EntranceListener {

    @Override
    public void onExitStarted() {
    }

    @Override
    public void onEntranceFinished() {
    }
}
