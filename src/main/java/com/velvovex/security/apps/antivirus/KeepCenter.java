/*
 * Keeps one process-wide instance that passes every call to a single KeepAliveClient. That client
 * is created once, in the private constructor. Callers connect or disconnect, send packets whose
 * replies arrive through PacketCallback, and register Listener objects for connect, message and
 * disconnect events, each paired with a Handler. isEnabled is static and reads a remote-config
 * flag without creating the instance.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class KeepCenter {
    public static final String KEEP_CENTER_NAME = "HSKeepCenter";
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;

    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        CLOSING,
        CLOSED
    }

    private static KeepCenter INSTANCE = null;

    private KeepAliveClient client;

    /**
     * Synchronized so that concurrent first calls cannot create two instances, each with its own
     * client.
     */
    public static synchronized KeepCenter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new KeepCenter();
        }
        return INSTANCE;
    }

    /**
     * Hands the three values to the client's setConnectionParams. Nothing is sent over the
     * connection here; sendPacket does that.
     */
    public void sendMessage(int msg, String key, String value) {
        client.setConnectionParams(msg, key, value);
    }

    public void connect() {
        client.connect();
    }

    public void disconnect() {
        client.disconnect();
    }

    public void sendPacket(KeepCenterMessage msg, PacketCallback callback, Handler handler) {
        client.send(msg, callback, handler);
    }

    public ConnectionState getState() {
        return client.getState();
    }

    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(false, new String[]{"libSocialFoundation", "KeepCenter", "Enabled"});
    }

    private KeepCenter() {
        client = new KeepAliveClient();
    }

    public void addListener(Listener listener, Handler handler) {
        client.registerListener(listener, handler);
    }

    public void removeListener(Listener listener) {
        client.unregisterListener(listener);
    }

    public interface Listener {
        void onConnected();
        void onMessage(KeepCenterMessage notification);
        void onDisconnected();
    }

    public interface PacketCallback {
        /**
         * error is the failure detail as a ResultMessage, alongside the original request and any
         * response.
         */
        void onResult(boolean success, KeepCenterMessage requestMessage, KeepCenterMessage responseMessage, ResultMessage error);
    }
}
