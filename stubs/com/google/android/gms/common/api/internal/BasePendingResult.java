// Stand-in for Play services' BasePendingResult: holds a result once set (setResult), or a failed one after cancel().
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class BasePendingResult<R extends Result> {
    private final GoogleApiClient client;
    private R result;
    private boolean canceled;

    protected BasePendingResult(GoogleApiClient client) {
        this.client = client;
    }

    /** Cancels: unless a result is already set, the result becomes the failed result for status 16. */
    public void cancel() {
        synchronized (this) {
            if (canceled || result != null) {
                return;
            }
            canceled = true;
            result = b(new Status(16));
        }
    }

    /** Sets the result; once canceled or set, later results are dropped. */
    public final void setResult(R value) {
        synchronized (this) {
            if (canceled || result != null) {
                return;
            }
            result = value;
        }
    }

    /** The failed result for the given status. */
    protected abstract R b(Status status);

    public final synchronized boolean isCanceled() {
        return canceled;
    }

    public final synchronized boolean isReady() {
        return result != null;
    }

    public final synchronized R getResult() {
        return result;
    }

    public final GoogleApiClient getClient() {
        return client;
    }
}
