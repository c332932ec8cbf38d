/*
 * Combines several pending calls into one pending result. The Builder collects calls in order and
 * gives each a token holding its position. Construction stores the calls in an array and attaches
 * a BatchStatusListener to each one. Cancelling the batch cancels every call, while the static
 * helpers let the listener set flags or cancel only the batch itself.
 */
package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;

public final class BatchPendingResult extends BasePendingResult
{
    public static final class Builder
    {

        /**
         * The order calls are added in fixes each token's index, which BatchResult later uses to
         * find the call.
         */
        private List<PendingCall<?>> pendingResults;
        private ApiClient callback;

        public final BatchPendingResult build()
        {
            return new BatchPendingResult(pendingResults, callback);
        }

        public final <R extends StatusResult> ResultToken<R> add(PendingCall<R> pendingcall)
        {
            // The index is read before adding, so the first call gets 0, the second 1, and so on.
            ResultToken<R> token = new ResultToken<>(pendingResults.size());
            pendingResults.add(pendingcall);
            return token;
        }

        public Builder(ApiClient apiclient)
        {
            pendingResults = new ArrayList<>();
            callback = apiclient;
        }
    }


    final Object lock = new Object();
    final PendingCall<?> results[];
    /**
     * Starts at the number of calls in the batch.
     */
    int remaining;
    boolean canceled;
    boolean finished;

    private BatchPendingResult(List<PendingCall<?>> pendingResults, ApiClient callback)
    {
        super(callback);
        remaining = pendingResults.size();
        results = new PendingCall<?>[remaining];
        // No listener would ever fire for an empty batch, so it completes at once with Status.RESULT_SUCCESS.
        if(pendingResults.isEmpty())
        {
            // The result carries the zero-length array.
            setResult(new BatchResult(Status.RESULT_SUCCESS, results));
            return;
        }
        for (int i = 0; i < pendingResults.size(); i++) {
            PendingCall<?> pendingcall = pendingResults.get(i);
            results[i] = pendingcall;
            // Each listener holds a reference to this batch, so the batch's shared fields are
            // reached from every call's completion.
            pendingcall.addStatusListener(new BatchStatusListener(this));
        }
    }

    // Sets the flag to true whatever value is passed.
    static boolean markFinished(BatchPendingResult batch, boolean value)
    {
        batch.finished = true;
        return true;
    }

    // Sets the flag to true whatever value is passed.
    static boolean markCanceled(BatchPendingResult batch, boolean value)
    {
        batch.canceled = true;
        return true;
    }

    // Cancels only this result, leaving the pending calls of the batch untouched.
    static void cancelBatchOnly(BatchPendingResult batch)
    {
        batch.superCancel();
    }

    /**
     * Even a failed result keeps the call array, so tokens can still be used with it.
     */
    public final BatchResult createFailedResult(Status status)
    {
        return new BatchResult(status, results);
    }

    @Override
    public final void cancel()
    {
        // The base cancel runs first, then every collected call is cancelled in array order.
        super.cancel();
        PendingCall<?> calls[] = results;
        int count = calls.length;
        for(int j = 0; j < count; j++)
        {
            PendingCall<?> pendingcall = calls[j];
            pendingcall.cancel();
        }

    }

    @Override
    public final StatusResult b(Status status)
    {
        return createFailedResult(status);
    }

    /**
     * Reaches the base cancel directly, bypassing the override above that would also cancel every
     * call.
     */
    private void superCancel()
    {
        super.cancel();
    }
}
