/*
 * Deletes a given list of app and system cache entries by binding to JunkService and calling
 * deleteAppSysCaches over the AppSysCacheServices binder interface. It relays the service's
 * reports to one CleanProgressListener. The running flag allows only one run at a time: start
 * flips it from false to true. Whichever of notifyFinished or notifyError first flips it back
 * delivers the single terminal callback, and later finish or error reports from that run are
 * dropped. Every callback is posted to the handler stored by start, so the listener runs on that
 * handler's thread instead of a binder thread. cancel ends the run locally before asking the
 * service to stop.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSysCacheDeleter {

    private CleanListeners.CleanProgressListener callback;

    private Handler handler;

    /**
     * True from a successful start until the first finish, error, disconnect or cancel sets it
     * back to false.
     */
    final AtomicBoolean running = new AtomicBoolean(false);

    public boolean isRunning() {
        return running.get();
    }

    @SuppressWarnings("ConstantConditions")
    public void start(final List<HSAppSysCache> list, final CleanListeners.CleanProgressListener callback) {
        start(list, callback, null);
    }

    @SuppressWarnings("ConstantConditions")
    public void start(final List<HSAppSysCache> list, final CleanListeners.CleanProgressListener callback, Handler handler) {
        // compareAndSet turns a second start during an active run into a no-op; its list and
        // callback are ignored, not queued.
        boolean isStarted = running.compareAndSet(false, true);
        if (isStarted) {
            // Written under the instance lock, the same lock a finished run's runnable takes
            // before clearing these fields. Either the cleanup runs first and these assignments
            // follow, or start has already set running to true and the cleanup skips. In both
            // cases the new callback and handler stay set.
            synchronized (this) {
                this.callback = callback;
                this.handler = FeatureSwitches.ensureHandler(handler);
            }

            final ServiceConnector connector = new ServiceConnector();
            final ServiceConnector.ConnectionCallback connectionCallback = new ServiceConnector.ConnectionCallback() {
                @Override
                public void onConnected(final IBinder service) {
                    // Covers a cancel that arrives while the bind is pending. cancel has already
                    // set running to false and posted onError(1, "Canceled"), so the connection is
                    // dropped without starting the deletion.
                    if (!running.get()) {
                        connector.unbind();
                    } else {
                        try {
                            // The anonymous Stub is the object the service calls back into. Each
                            // method forwards to a notify method, and the two terminal ones also
                            // unbind because no further reports follow.
                            AppSysCacheServices.Stub.asInterface(service).deleteAppSysCaches(list, new AppSysCacheProcessListener.Stub() {
                                @Override
                                public void onStarted() throws RemoteException {
                                    notifyStarted();
                                }

                                @Override
                                public void onProgress(int progress, int total, HSAppSysCache data) throws RemoteException {
                                    notifyProgress(progress, total, data);
                                }

                                @Override
                                public void onFinished(List<HSAppSysCache> results, long totalSize) throws RemoteException {
                                    notifyFinished(results, totalSize);
                                    connector.unbind();
                                }

                                @Override
                                public void onError(int errreorCode, String errorMessage) throws RemoteException {
                                    notifyError(errreorCode, errorMessage);
                                    connector.unbind();
                                }
                            });
                        } catch (Exception e) {
                            notifyError(4, e.getMessage());
                            connector.unbind();
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            };
            connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), connectionCallback);
        }
    }

    /**
     * Reports onError(1, "Canceled") only when a run is active. It then always binds a separate
     * connection just to send cancelAppSysCacheDelete, unbinding once that call returns or throws.
     */
    public void cancel() {
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        final ServiceConnector.ConnectionCallback callback = new ServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(final IBinder service) {
                try {
                    AppSysCacheServices.Stub.asInterface(service).cancelAppSysCacheDelete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connector.unbind();
            }

            @Override
            public void onDisconnected() {
                connector.unbind();
            }
        };
        connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), callback);
    }

    final void notifyStarted() {
        // Started and progress reports are not posted once the run has ended, so a progress report
        // arriving after cancel never reaches the callback.
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback field is read when the runnable executes, not when it is
                    // posted.
                    if (callback != null) {
                        callback.onStarted();
                    }
                }
            });
        }
    }

    private void notifyProgress(final int progress, final int total, final HSAppSysCache data) {
        if (running.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgress(progress, total, data);
                    }
                }
            });
        }
    }

    // The callback and handler are dropped after the final result is delivered.
    private void notifyFinished(final List<HSAppSysCache> list, final long size) {
        // Only the first terminal report passes compareAndSet. The callback is captured into
        // runCallback now, so the runnable delivers to this run's listener even if the field
        // changes before it executes.
        if (running.compareAndSet(true, false)) {
            final CleanListeners.CleanProgressListener runCallback = callback;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (runCallback != null) {
                        runCallback.onFinished(list, size);
                        // Fields are cleared on the handler's thread and only after a callback was
                        // actually invoked, unless a new run has started. With a null callback,
                        // the handler stays set.
                        synchronized (AppSysCacheDeleter.this) {
                            if (!running.get()) {
                                handler = null;
                                callback = null;
                            }
                        }
                    }
                }
            });
        }
    }

    private void notifyError(final int code, final String message) {
        // Follows the same single-delivery rule as notifyFinished. For example, after cancel has
        // posted code 1, a later service onError or a disconnect with code 5 is ignored.
        if (running.compareAndSet(true, false)) {
            final CleanListeners.CleanProgressListener runCallback = callback;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (runCallback != null) {
                        runCallback.onError(code, message);
                        synchronized (AppSysCacheDeleter.this) {
                            if (!running.get()) {
                                handler = null;
                                callback = null;
                            }
                        }
                    }
                }
            });
        }
    }

}
