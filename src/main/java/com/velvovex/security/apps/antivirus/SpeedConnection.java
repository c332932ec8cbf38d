package com.velvovex.security.apps.antivirus;

/**
 * An HttpConnection with callbacks for its end, its headers and each block of its body (download
 * progress).
 */
public class SpeedConnection extends HttpConnection {

    /** Callers implement either pair; the other pair hands on to it. */
    public interface SpeedConnectionCallback {
        default void onConnectionFinished(SpeedConnection connection) {
            onFinished(connection);
        }

        default void onConnectionFailed(SpeedConnection connection, ConnectionError error) {
            onFailed(connection, error);
        }

        default void onFinished(SpeedConnection connection) {
        }

        default void onFailed(SpeedConnection connection, ConnectionError error) {
        }
    }

    public interface SpeedDataListener {
        void onData(SpeedConnection connection, byte[] data, long downloaded, long total);
    }

    public interface HeaderCallback {
        void onHeaderReceived(SpeedConnection connection);
    }

    private SpeedConnectionCallback connectionCallback;
    private SpeedDataListener dataListener;
    private HeaderCallback headerCallback;

    public SpeedConnection(String url) {
        super(url);
    }

    public SpeedConnection(String url, Enum<?> method) {
        super(url, method);
    }

    public SpeedConnection(String url, Enum<?> method, org.json.JSONObject jsonBody) {
        super(url, method, jsonBody);
    }

    public void setConnectionCallback(SpeedConnectionCallback callback) {
        connectionCallback = callback;
    }

    public void setConnectionFinishedListener(SpeedConnectionCallback callback) {
        setConnectionCallback(callback);
    }

    public void setDataListener(SpeedDataListener listener) {
        dataListener = listener;
    }

    public void setHeaderReceivedListener(HeaderCallback callback) {
        headerCallback = callback;
    }

    @Override
    protected void onData(byte[] data, long downloaded, long total) {
        if (dataListener != null) {
            dataListener.onData(this, data, downloaded, total);
        }
    }

    @Override
    protected void onHeaderReceived() {
        if (headerCallback != null) {
            headerCallback.onHeaderReceived(this);
        }
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (connectionCallback != null) {
            connectionCallback.onConnectionFinished(this);
        }
    }

    @Override
    protected void onFailed(ConnectionError error) {
        super.onFailed(error);
        if (connectionCallback != null) {
            connectionCallback.onConnectionFailed(this, error);
        }
    }
}
