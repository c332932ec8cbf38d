package com.velvovex.security.apps.antivirus;

/**
 * A ScanTask under the name the antivirus scan task extends: it runs on an executor and reports
 * its start, progress, result and failure to a Listener on the main thread.
 */
public abstract class AsyncProcessor<Result, Progress> extends ScanTask<Object, Progress, Result> {

    /** The task's listener, with its result type first. */
    public interface Listener<R, P> extends ScanTask.Listener<P, R> {
    }

    public AsyncProcessor(Listener<Result, Progress> listener) {
        super(listener);
    }
}
