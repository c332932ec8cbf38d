/*
 * Wraps one TaskGroup as a Task and reports its outcome once to a LoadCallback. Success passes the
 * group's bid list, failure passes the error, and cancel drops the callback without calling it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

import java.util.List;

public class SingleAdLoader extends Task {
    private com.velvovex.security.apps.antivirus.AdConfig loadConfig;
    private com.velvovex.security.apps.antivirus.SingleAdLoader.LoadCallback listener3;

    protected SingleAdLoader(Context context, com.velvovex.security.apps.antivirus.AdConfig config) {
        super(new com.velvovex.security.apps.antivirus.SingleVendorLoadTask(context, config));
        this.loadConfig = config;
    }

    /**
     * Used by anchor tasks to wrap a group that already holds its bid.
     */
    protected SingleAdLoader(TaskGroup loadTask2, AdConfig config) {
        super(loadTask2);
        this.loadConfig = config;
    }

    @Override
    protected void fail(CodedError ex) {
        super.fail(ex);
        // The callback is cleared after one call, so each loader reports at most once.
        if (listener3 != null) {
            listener3.onLoad(this, null, ex);
            listener3 = null;
        }
    }

    public void setListener(com.velvovex.security.apps.antivirus.SingleAdLoader.LoadCallback listener3) {
        this.listener3 = listener3;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (listener3 != null) {
            listener3 = null;
        }
    }

    /**
     * The cast requires the wrapped group to be a SingleVendorLoadTask or a subclass such as
     * AnchorBidTask. Its bidResults must be set before succeed runs.
     */
    @Override
    protected void succeed() {
        // 成功回调
        super.succeed();
        if (listener3 != null) {
            listener3.onLoad(this, ((com.velvovex.security.apps.antivirus.SingleVendorLoadTask) getGroup()).getBidResults(), null);
            listener3 = null;
        }
    }

    /**
     * Returns the AdConfig this task loads; callers read price and placement id from it.
     */
    public AdConfig release() {
        return loadConfig;
    }

    public interface LoadCallback {
        void onLoad(SingleAdLoader loadTask, List<BaseAd> bids, CodedError error);
    }
}
