/*
 * Runs a one-off cache scan in JunkService through startAppSysCacheScan and relays its reports to
 * every registered listener, each called on the Handler it was added with. Only one scan may run
 * at a time, tracked by the running flag. Started and progress reports go only to
 * CleanProgressListener instances. Finish or error reaches all listeners exactly once per run,
 * because whichever report first clears running delivers it. The end of a run calls release, which
 * asks the service to cancel and empties the listener map, so listeners must be added again for
 * the next scan. Removing the last listener cancels the scan.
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

public class AppSysCacheScanner {

    /**
     * Listener-to-Handler map shared by every notify method. As a ConcurrentHashMap it tolerates
     * adds and removes during iteration and rejects null keys, so addListener ignores a null
     * listener.
     */
    private final Map<CleanListeners.CleanListener, Handler> listeners = new ConcurrentHashMap<CleanListeners.CleanListener, Handler>();

    final AtomicBoolean running = new AtomicBoolean(false);

    public boolean isRunning() {
        return running.get();
    }

    @SuppressWarnings("ConstantConditions")
    public void start(final boolean includeSystemCaches, final HSAppFilter filter) {
        // A start call while a scan is running is ignored, along with its includeSystemCaches and
        // filter arguments.
        boolean isStarted = running.compareAndSet(false, true);
        if (isStarted) {
            final ServiceConnector connector = new ServiceConnector();
            final ServiceConnector.ConnectionCallback callback = new ServiceConnector.ConnectionCallback() {
                @Override
                public void onConnected(final IBinder service) {
                    // A cancel issued before the connection completed has already cleared running;
                    // unbinding here keeps the service from starting a scan nobody is tracking.
                    if (!running.get()) {
                        connector.unbind();
                    } else {
                        try {
                            // Forwards each service report to the matching notify method. Finish
                            // and error also unbind, since the scan has ended on the service side.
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
                            AppSysCacheServices.Stub.asInterface(service).startAppSysCacheScan(includeSystemCaches, filter, resultListener);
                        } catch (Exception e) {
                            notifyError(4, e.getMessage());
                            connector.unbind();
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    // Code 5 is posted only while the scan is still running; after a finish or
                    // error the flag is already false and nothing is posted.
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            };
            connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), callback);
        }
    }

    /**
     * Posts onError(1, "Canceled") only when a scan is active, then always binds to send
     * cancelAppSysCacheScan. When a scan was active, release inside notifyError calls cancel once
     * more, adding a second cancel request, but no second error because running is already false.
     */
    public void cancel() {
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        final ServiceConnector.ConnectionCallback callback = new ServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(final IBinder service) {
                try {
                    AppSysCacheServices.Stub.asInterface(service).cancelAppSysCacheScan();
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
            // A repeat registration replaces the listener's handler; each listener is called at
            // most once per report.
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
     * Runnables already posted by cancel keep their captured listener, so clearing the map
     * afterwards does not stop their delivery.
     */
    public void release() {
        cancel();
        listeners.clear();
    }

    /**
     * The callback Stub passed to the service on the latest start, assigned in onConnected.
     */
    AppSysCacheProcessListener resultListener;

    final void notifyStarted() {
        if (running.get()) {
            for (CleanListeners.CleanListener listener : listeners.keySet()) {
                final CleanListeners.CleanListener l = listener;
                if (l != null) {
                    // Only CleanProgressListener instances get started and progress reports; other
                    // listeners wait for the terminal one.
                    if (l instanceof CleanListeners.CleanProgressListener) {
                        // A null handler, for a listener removed since iteration began, skips that
                        // listener.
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
        // compareAndSet lets exactly one terminal report through per run. The runnables capture
        // listener, list and size, so release can clear the map right after posting. For example,
        // finishing with listeners A and B posts onFinished to each handler and leaves the map
        // empty.
        if (running.compareAndSet(true, false)) {
            for (CleanListeners.CleanListener listener : listeners.keySet()) {
                final CleanListeners.CleanListener l = listener;
                // The handler is re-read for each key. Null means the listener was removed after
                // iteration reached it, and that listener then gets no terminal report.
                Handler h = listeners.get(l);
                if (h != null) h.post(new Runnable() {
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
        // Uses the same single-delivery rule as notifyFinished. A cancel after the scan has
        // finished posts no error, though cancel still sends its service request.
        if (running.compareAndSet(true, false)) {
            for (CleanListeners.CleanListener listener : listeners.keySet()) {
                final CleanListeners.CleanListener l = listener;
                Handler h = listeners.get(l);
                if (h != null) h.post(new Runnable() {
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
