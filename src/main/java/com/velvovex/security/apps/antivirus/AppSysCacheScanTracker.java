/*
 * Runs a cache scan in JunkService through startAppSysCacheScanTracking and fans its reports out
 * to any number of registered listeners, each on its own Handler. The running flag allows one scan
 * at a time. Started and progress reports go only to listeners that are CleanProgressListener
 * instances, while the single finish or error report goes to every registered listener. When a run
 * ends by finish, error, disconnect or cancel, release sends a cancel request to the service and
 * removes all listeners, so callers must add listeners again before the next start. Removing the
 * last listener also cancels.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.service.JunkService;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppSysCacheScanTracker {

    /**
     * Maps each listener to the Handler its callbacks are posted on. ConcurrentHashMap lets other
     * threads add or remove listeners while a notify loop iterates. It rejects null keys, so
     * addListener skips null listeners.
     */
    private final Map<CleanListeners.CleanListener, Handler> listeners = new ConcurrentHashMap<CleanListeners.CleanListener, Handler>();

    final AtomicBoolean running = new AtomicBoolean(false);

    public boolean isRunning() {
        return running.get();
    }

    @SuppressWarnings("ConstantConditions")
    public void start(final boolean includeSystemCaches, final HSAppFilter filter) {
        // Only one scan may be active; a start during a running scan returns without effect and
        // keeps the current scan's options.
        boolean isStarted = running.compareAndSet(false, true);
        if (isStarted) {
            final ServiceConnector connector = new ServiceConnector();
            final ServiceConnector.ConnectionCallback callback = new ServiceConnector.ConnectionCallback() {
                @Override
                public void onConnected(final IBinder service) {
                    // Covers a cancel made while the bind is pending: running is already false, so
                    // the connection is dropped and the service never starts this scan.
                    if (!running.get()) {
                        connector.unbind();
                    } else {
                        try {
                            // Stored in resultListener before the service call. Its two terminal
                            // methods unbind after notifying, because the service sends nothing
                            // more for this scan.
                            resultListener = new AppSysCacheProcessListener.Stub() {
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
                            };
                            AppSysCacheServices.Stub.asInterface(service).startAppSysCacheScanTracking(includeSystemCaches, filter, resultListener);
                        } catch (Exception e) {
                            notifyError(4, e.getMessage());
                            connector.unbind();
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    // Reports code 5 only if the scan was still running; after a normal finish
                    // running is already false and nothing is posted.
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            };
            connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), callback);
        }
    }

    /**
     * Posts onError(1, "Canceled") to listeners only if a scan is running, then always binds
     * separately to send cancelAppSysCacheScanTracking. When a scan was running, notifyError calls
     * release, which calls cancel again. The inner notifyError is skipped because running is
     * already false, so that path sends two cancel requests and posts one error.
     */
    public void cancel() {
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        final ServiceConnector.ConnectionCallback callback = new ServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(final IBinder service) {
                try {
                    AppSysCacheServices.Stub.asInterface(service).cancelAppSysCacheScanTracking();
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

    public void addListener(final CleanListeners.CleanListener listener) {
        addListener(listener, null);
    }

    public void addListener(final CleanListeners.CleanListener listener, Handler handler) {
        if (listener != null) {
            // Adding a listener that is already registered replaces its handler instead of adding
            // a second entry.
            listeners.put(listener, FeatureSwitches.ensureHandler(handler));
        }
    }

    // Cancels the running scan once the last listener is gone.
    public void removeListener(final CleanListeners.CleanListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                cancel();
            }
        }
    }

    /**
     * Listeners are cleared only after cancel has posted any pending error. Runnables already
     * posted hold their own listener reference, so they still run.
     */
    public void release() {
        cancel();
        listeners.clear();
    }

    /**
     * Holds the callback Stub created in onConnected for the most recently started scan.
     */
    AppSysCacheProcessListener resultListener;

    final void notifyStarted() {
        if (running.get()) {
            for (CleanListeners.CleanListener listener : listeners.keySet()) {
                final CleanListeners.CleanListener l = listener;
                if (l != null) {
                    // Listeners that are not CleanProgressListener receive only the terminal
                    // onFinished or onError.
                    if (l instanceof CleanListeners.CleanProgressListener) {
                        // The handler is looked up again, and a null result skips this listener.
                        final Handler handler = listeners.get(l);
                        if (handler != null) {
                            final CleanListeners.CleanProgressListener progressListener = ((CleanListeners.CleanProgressListener) l);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.onStarted();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    final void notifyProgress(final int progress, final int total, final HSAppSysCache data) {
        if (running.get()) {
            for (CleanListeners.CleanListener listener : listeners.keySet()) {
                final CleanListeners.CleanListener l = listener;
                if (l != null) {
                    if (l instanceof CleanListeners.CleanProgressListener) {
                        final Handler handler = listeners.get(l);
                        if (handler != null) {
                            final CleanListeners.CleanProgressListener progressListener = ((CleanListeners.CleanProgressListener) l);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressListener.onProgress(progress, total, data);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void notifyFinished(final List<HSAppSysCache> list, final long size) {
        // Only the first terminal report passes compareAndSet. Each runnable captures its listener
        // before release clears the map, so delivery still happens. For example, with listeners A
        // and B registered, both get onFinished on their own handlers, and the map is then empty.
        if (running.compareAndSet(true, false)) {
            for (Map.Entry<CleanListeners.CleanListener, Handler> entry : listeners.entrySet()) {
                final CleanListeners.CleanListener l = entry.getKey();
                Handler h = entry.getValue();
                // The handler is the entry's value as seen when iteration reached this entry.
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onFinished(list, size);
                        }
                    }
                });
            }
            release();
        }
    }

    private void notifyError(final int code, final String message) {
        // Uses the same single-delivery rule as notifyFinished: an error, disconnect or cancel
        // after the scan has finished posts nothing.
        if (running.compareAndSet(true, false)) {
            for (Map.Entry<CleanListeners.CleanListener, Handler> entry : listeners.entrySet()) {
                final CleanListeners.CleanListener l = entry.getKey();
                Handler h = entry.getValue();
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onError(code, message);
                        }
                    }
                });
            }
            release();
        }
    }

}
