package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.concurrent.Executor;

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

    /** Hands the infos on as the HSSecurityInfo[] that the antivirus task's doInBackground takes. */
    public final ScanTask<Object, Progress, Result> executeOnExecutor(Executor executor, HSSecurityInfo... infos) {
        return super.executeOnExecutor(executor, (Object[]) infos);
    }
}
