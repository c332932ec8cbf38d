package com.velvovex.security.apps.antivirus;

import android.os.IBinder;

/**
 * Identifies a client session by the binder of its PostMessageCallback.
 */
public class SessionToken {
    private final IBinder callbackBinder;

    public SessionToken(IBinder callbackBinder) {
        this.callbackBinder = callbackBinder;
    }

    public IBinder getCallbackBinder() {
        return callbackBinder;
    }
}
