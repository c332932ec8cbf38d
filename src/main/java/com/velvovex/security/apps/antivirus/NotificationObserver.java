package com.velvovex.security.apps.antivirus;

/**
 * Receives the in-process notifications that NotificationCenter posts under a name.
 */
public interface NotificationObserver {
    void onReceive(String name, ParamBundle params);
}
