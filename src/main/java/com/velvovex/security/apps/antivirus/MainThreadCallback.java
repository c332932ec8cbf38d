/*
 * Relays integer results from AdAdapterManager to a Listener on the thread that attached it:
 * attach registers with the manager and binds a Handler, notifyResult posts each result there, and
 * detach stops delivery and unregisters.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class MainThreadCallback {

    private Handler handler;
    private Listener callback;

    MainThreadCallback() {
    }

    public void detach() {
        callback = null;
        AdAdapterManager.getInstance().removeListener(this);
    }

    public void notifyResult(final int result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, so results still queued after detach are dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    void attach(Listener callback) {
        this.callback = callback;
        // new Handler() binds to the calling thread's Looper, so attach must run on a thread that
        // has one, and before any notifyResult.
        handler = new Handler();
        AdAdapterManager.getInstance().addListener(this);
    }

    public static interface Listener {

        void onResult(int result);
    }
}
