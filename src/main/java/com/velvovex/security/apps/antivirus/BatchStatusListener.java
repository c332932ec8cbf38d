package com.velvovex.security.apps.antivirus;

import com.google.android.gms.common.api.Status;

/**
 * Counts the calls of a batch down as they complete. When the last one is in, the batch ends:
 * canceled if any call was canceled, else with status 13 (error) if any call failed, else
 * successfully.
 */
final class BatchStatusListener implements PendingCall.StatusListener {

    static final int STATUS_ERROR = 13;
    static final int STATUS_CANCELED = 16;

    private final BatchPendingResult batch;

    BatchStatusListener(BatchPendingResult batch) {
        this.batch = batch;
    }

    @Override
    public void onComplete(Status status) {
        synchronized (batch.lock) {
            if (batch.isCanceled()) {
                return;
            }
            if (status.getStatusCode() == STATUS_CANCELED) {
                BatchPendingResult.markCanceled(batch, true);
            } else if (status.getStatusCode() > 0) {
                BatchPendingResult.markFinished(batch, true);
            }
            batch.remaining--;
            if (batch.remaining == 0) {
                if (batch.canceled) {
                    BatchPendingResult.cancelBatchOnly(batch);
                } else {
                    Status result = batch.finished ? new Status(STATUS_ERROR) : Status.RESULT_SUCCESS;
                    batch.setResult(new BatchResult(result, batch.results));
                }
            }
        }
    }
}
