/*
 * Runs one cleaning job at a time in AccessibilityTaskService. It binds to the service and sends
 * the mode, package list and retry count over the AccessibilityTaskInterface binder. The service's
 * listener callbacks are then relayed to the caller's TaskCallback on a Handler. The running flag
 * gates all of it: startClean flips it from false to true, and the first of notifyFinished or
 * notifyFailed flips it back, so only one terminal event reaches the callback. Progress and
 * success are posted only while running is true. cancel reports code 1 locally first, then opens a
 * second connection to ask the service to stop.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.accessibility.AccessibilityTaskService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(18)
public class AccessibilityCleaner {
    /**
     * Set by startClean and cleared by the first terminal notification; the atomic compare-and-set
     * lets exactly one caller win each transition, whether it runs on the main thread or a binder
     * thread.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Mode of the current or most recent job; it is forwarded to the service and quoted in the
     * "already running" error.
     */
    private int mode = 1;
    /**
     * Set when a job starts, and cleared after the terminal callback runs unless a newer job has
     * replaced it by then.
     */
    private AccessibilityTaskManager.TaskCallback callback;
    /**
     * Every notification is posted through this handler, so it must be set before any notify
     * method runs.
     */
    private Handler handler;

    public AccessibilityCleaner() {
    }

    public boolean isRunning() {
        return running.get();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Passes -1 as the retry count and a null handler to the full overload.
     */
    public void startClean(int mode, List<String> toCleanList, @NonNull AccessibilityTaskManager.TaskCallback callback) {
        startClean(mode, toCleanList, -1, callback, null);
    }

    public void startClean(int mode, List<String> toCleanList, int retryCount, @NonNull AccessibilityTaskManager.TaskCallback callback) {
        startClean(mode, toCleanList, retryCount, callback, null);
    }

    public void startClean(final int mode, final List<String> toCleanList, final int retryCount, @NonNull final AccessibilityTaskManager.TaskCallback callback, Handler handler) {
        // A second start while busy is rejected with code 2 on the caller's handler; the running
        // job's callback and handler are left untouched.
        if(!running.compareAndSet(false, true)) {
            FeatureSwitches.ensureHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(2, "already running:" + AccessibilityCleaner.this.getMode());
                }
            });
        } else {
            // Callback and handler are stored before the empty-list check, because notifyFailed
            // posts through this.handler.
            this.callback = callback;
            this.handler = FeatureSwitches.ensureHandler(handler);
            this.mode = mode;
            // Mode 3 is the only mode allowed to start with a null or empty list; any other mode
            // fails with code 3, which also clears running.
            if(mode != 3) {
                if(toCleanList == null || toCleanList.isEmpty()) {
                    this.notifyFailed(3, "toCleanList is empty");
                    return;
                }
            }

            // Each job gets its own connector, which is unbound on finish, failure, exception or
            // disconnect.
            final BinderConnector connector = new BinderConnector();
            connector.bind(new Intent(MainApplication.getAppContext(), AccessibilityTaskService.class), new BinderConnector.Callback() {
                @Override
                public void onConnected(IBinder service) {
                    // If the job was cancelled or failed before the bind completed, the connection
                    // is dropped without starting anything.
                    if(!AccessibilityCleaner.this.running.get()) {
                        connector.unbind();
                    } else {
                        try {
                            // The service calls this listener on binder threads, and each method
                            // routes through a notify method that moves delivery onto the handler.
                            AccessibilityTaskInterface.AccessibilityTaskInterfaceStub.asInterface(service).startClean(AccessibilityCleaner.this.mode, toCleanList, retryCount, new AccessibilityProcessListener.AccessibilityProcessListenerStub() {
                                @Override
                                public void onSucceeded() throws RemoteException {
                                    AccessibilityCleaner.this.notifySucceeded();
                                }

                                @Override
                                public void onProgress(int processedCount, int totalCount, String currentPath) throws RemoteException {
                                    AccessibilityCleaner.this.notifyProgress(processedCount, totalCount, currentPath);
                                }

                                @Override
                                public void onFinished() throws RemoteException {
                                    AccessibilityCleaner.this.notifyFinished();
                                    // Unbinding only after the terminal event keeps the service
                                    // bound for the whole job.
                                    connector.unbind();
                                }

                                @Override
                                public void onFailed(int reason, String errorMessage) throws RemoteException {
                                    AccessibilityCleaner.this.notifyFailed(reason, errorMessage);
                                    connector.unbind();
                                }
                            });
                        } catch (Exception e) {
                            // Any exception from the remote start, RemoteException included, ends
                            // the job with code 4.
                            AccessibilityCleaner.this.notifyFailed(4, "RemoteException:" + e.getMessage());
                            connector.unbind();
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    // Losing the service reports code 8; if running was already cleared,
                    // notifyFailed does nothing and only the unbind happens.
                    AccessibilityCleaner.this.notifyFailed(8, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    public void cancel() {
        // Running is cleared with code 1 before the service is contacted, so later callbacks from
        // the old job are dropped. If nothing was running, no error is delivered, but the service
        // is still asked to cancel.
        this.notifyFailed(1, "Canceled");
        final BinderConnector connector = new BinderConnector();
        connector.bind(new Intent(MainApplication.getAppContext(), AccessibilityTaskService.class), new BinderConnector.Callback() {
            @Override
            public void onConnected(IBinder service) {
                try {
                    AccessibilityTaskInterface.AccessibilityTaskInterfaceStub.asInterface(service).cancelClean();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                connector.unbind();
            }

            @Override
            public void onDisconnected() {
                connector.unbind();
            }
        });
    }

    private void notifySucceeded() {
        // Success alone does not end the job; running stays true until onFinished or onFailed
        // arrives.
        if(this.running.get()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(AccessibilityCleaner.this.callback != null) {
                        AccessibilityCleaner.this.callback.onSuccess();
                    }

                }
            });
        }

    }

    private void notifyProgress(final int processed, final int total, final String currentPath) {
        if(this.running.get()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(AccessibilityCleaner.this.callback != null) {
                        AccessibilityCleaner.this.callback.onProgress(processed, total, currentPath);
                    }

                }
            });
        }

    }

    private void notifyFinished() {
        // Only the call that flips running from true to false posts onFinish, so a job never
        // delivers both finish and error.
        if(this.running.compareAndSet(true, false)) {
            // The callback is captured now because a new job may replace this.callback before the
            // posted runnable runs.
            final AccessibilityTaskManager.TaskCallback endedCallback = this.callback;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(endedCallback != null) {
                        endedCallback.onFinish();
                        // The fields are cleared only if no new job started in the meantime;
                        // otherwise they belong to that new job.
                        if(!AccessibilityCleaner.this.running.get() && AccessibilityCleaner.this.callback == endedCallback) {
                            AccessibilityCleaner.this.callback = null;
                            AccessibilityCleaner.this.handler = null;
                        }
                    }

                }
            });
        }

    }

    private void notifyFailed(final int reason, final String errorMessage) {
        // All error paths use this method, including cancel, an empty list and a lost connection,
        // under the same single-delivery rule as notifyFinished.
        if(this.running.compareAndSet(true, false)) {
            final AccessibilityTaskManager.TaskCallback endedCallback = this.callback;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(endedCallback != null) {
                        endedCallback.onError(reason, errorMessage);
                        if(!AccessibilityCleaner.this.running.get() && AccessibilityCleaner.this.callback == endedCallback) {
                            AccessibilityCleaner.this.callback = null;
                            AccessibilityCleaner.this.handler = null;
                        }
                    }

                }
            });
        }

    }
}
