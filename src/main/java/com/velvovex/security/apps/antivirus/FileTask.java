/*
 * A Task that downloads a url into a file through a VerifiedFileTask group. It reports the outcome
 * to an optional FileListener as well as to ProgressTask's listeners.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

public class FileTask extends ProgressTask {
    private FileListener listener2;

    public FileTask(Context context, String url, String filePath) {
        super(new VerifiedFileTask(context, url, filePath));
    }

    /**
     * Overloads rather than overrides ProgressTask's setter, and sets only the file outcome
     * listener.
     */
    public void setProgressListener(FileListener listener) {
        this.listener2 = listener;
    }

    @Override
    protected void fail(CodedError error) {
        super.fail(error);

        if (listener2 != null) {
            listener2.onFailure(error);
        }
    }

    @Override
    public boolean canMerge(Task task) {
        // Two FileTasks with equal url and equal file path, where two nulls count as equal, merge
        // in TaskQueue and share one download.
        if (getClass() == task.getClass()) {
            VerifiedFileTask g1 = (VerifiedFileTask)group;
            VerifiedFileTask g2 = (VerifiedFileTask)((FileTask)task).group;
            return TextUtils.equals(g1.url, g2.url) && TextUtils.equals(g1.filePath, g2.filePath);
        } else {
            return false;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cleared so that no outcome reaches the file listener after cancel.
        listener2 = null;
    }

    @Override
    protected void succeed() {
        super.succeed();

        if (listener2 != null) {
            listener2.onSuccess();
        }
    }

    public interface FileListener {
        public void onSuccess();
        public void onFailure(CodedError error);
    }
}
