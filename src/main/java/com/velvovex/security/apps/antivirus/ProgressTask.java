/*
 * A Task that forwards its group's progress and final outcome to optional listeners, and passes
 * the downloaded body on success.
 */
package com.velvovex.security.apps.antivirus;

public class ProgressTask extends Task {
    private ProgressListener progressListener;
    private ResultListener resultListener;

    protected ProgressTask(TaskGroup group) {
        super(group);
    }

    @Override
    protected void onProgress(float progress) {
        super.onProgress(progress);

        if (progressListener != null) {
            progressListener.onProgress(progress);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    @Override
    protected void fail(CodedError error) {
        super.fail(error);
        if (resultListener != null) {
            resultListener.onFailure(error);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Listeners are dropped after release, so nothing more is reported to them.
        resultListener = null;
        progressListener = null;
    }

    @Override
    protected void succeed() {
        super.succeed();
        if (resultListener != null) {
            // The group must be a DownloadTask, since the body comes from its downloader.
            resultListener.onSuccess(((DownloadTask)group).downloader.getBody());
        }
    }

    public interface ProgressListener {
        public void onProgress(float percent);
    }

    public interface ResultListener {
        public void onSuccess(byte[] data);
        public void onFailure(CodedError error);
    }
}
