/*
 * Holds a message together with the callback and Handler that receive its result, so
 * KeepAliveClient can report on it later from the queue, a reply or expiry.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class PendingMessage {
    private Handler handler;
    private KeepCenterMessage message;
    private KeepCenter.PacketCallback callback;

    public Handler getHandler() {
        return handler;
    }

    public KeepCenterMessage getMessage() {
        return message;
    }

    public KeepCenter.PacketCallback getCallback() {
        return callback;
    }

    /**
     * The handler may be null; results are then posted to the main looper.
     */
    public PendingMessage(Handler handler, KeepCenterMessage message, KeepCenter.PacketCallback callback) {
        this.handler = handler;
        this.message = message;
        this.callback = callback;
    }
}
