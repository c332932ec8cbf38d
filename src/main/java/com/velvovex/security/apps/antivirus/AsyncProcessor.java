package com.velvovex.security.apps.antivirus;

import android.os.AsyncTask;

import java.util.concurrent.CancellationException;

/**
 * AsyncTask that reports its start, progress, result and cancellation to a Listener on the main
 * thread.
 */
public abstract class AsyncProcessor<Result, Progress> extends AsyncTask<Object, Progress, Result> {

    public interface Listener<R, P> {
        void onStarted();

        void onProgress(P progress);

        void onSucceeded(R result);

        void onFailed(int code, Exception e);
    }

    private final Listener<Result, Progress> listener;

    public AsyncProcessor(Listener<Result, Progress> listener) {
        this.listener = listener;
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING && !isCancelled();
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    @SafeVarargs
    @Override
    protected final void onProgressUpdate(Progress... values) {
        if (listener != null && values != null && values.length > 0) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (listener != null) {
            listener.onSucceeded(result);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onFailed(1, new CancellationException("Canceled"));
        }
    }
}
