package com.velvovex.security.apps.antivirus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads a URL (GET) and tells any number of listeners of its progress and of its end.
 */
public class Downloader extends HttpConnection {

    public interface ProgressListener {
        void onProgress(Downloader downloader, byte[] data, long loaded, long total);
    }

    /** onSuccess: a successful response came back; onFailure: no response or an error status. */
    public interface ResultListener {
        void onSuccess(Downloader downloader);

        void onFailure(Downloader downloader, CodedError error);
    }

    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<ResultListener> resultListeners = new CopyOnWriteArrayList<>();

    public Downloader(String url) {
        super(url);
    }

    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void addResultListener(ResultListener listener) {
        resultListeners.add(listener);
    }

    /** The failure's code (an HTTP status, or -1 without a response); 0 while there is none. */
    public int getErrorCode() {
        return getError() == null ? 0 : getError().getErrorCode();
    }

    @Override
    protected void onData(byte[] data, long downloaded, long total) {
        for (ProgressListener listener : progressListeners) {
            listener.onProgress(this, data, downloaded, total);
        }
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        for (ResultListener listener : resultListeners) {
            listener.onSuccess(this);
        }
    }

    @Override
    protected void onFailed(ConnectionError error) {
        super.onFailed(error);
        for (ResultListener listener : resultListeners) {
            listener.onFailure(this, error);
        }
    }
}
