package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * A call whose result arrives later. Status listeners hear the final status once.
 */
public abstract class PendingCall<R extends StatusResult> {

    public interface StatusListener {
        void onComplete(Status status);
    }

    public abstract void addStatusListener(StatusListener listener);

    /** Waits up to the given time for the result. */
    public abstract R await(long time, TimeUnit unit);

    public abstract void cancel();

    public abstract boolean isCanceled();
}
