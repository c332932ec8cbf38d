/*
 * Callbacks that report when an entrance finishes and an exit begins.
 */
package com.velvovex.security.apps.antivirus;

public interface EntranceListener {

    public void onExitStarted();

    public void onEntranceFinished();
}
