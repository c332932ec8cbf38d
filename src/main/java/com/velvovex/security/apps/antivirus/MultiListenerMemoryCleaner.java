/*
 * Binds to MemoryService, starts a scan there with an IMemoryScanListener stub, and fans the
 * remote callbacks out to every listener in a map from callback to handler. running allows one
 * scan at a time; onCompleted and onError clear it with compareAndSet so only the first final
 * event reaches listeners, and both then call stop, which empties the map and calls cancel. cancel
 * always binds a second connection just to call cancelScan, even when no scan is running.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.MemoryService;
import com.tormerio.device.common.HSAppFilter;
import com.velvovex.security.apps.antivirus.AppMemoryManager.Callback;
import com.velvovex.security.apps.antivirus.AppMemoryManager.MemoryScanListener;
import com.velvovex.security.apps.antivirus.ServiceConnector.ConnectionCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a scan in the remote MemoryService and dispatches its callbacks to every registered listener,
 * each on its own handler. Removing the last listener cancels the scan.
 */
public class MultiListenerMemoryCleaner {
    /**
     * Concurrent map so listeners can be added or removed while callbacks iterate it; it rejects
     * null keys, which addListener and removeListener filter out.
     */
    private final Map<Callback, Handler> listeners = new ConcurrentHashMap<>();
    final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Keeps a reference to the stub last passed to startScan.
     */
    IMemoryScanListener remoteCallback;
    public boolean isRunning() {
        return running.get();
    }

    public void start(final boolean includeSystem, final boolean includeCache, final HSAppFilter filter) {
        // A second start during a scan is ignored, including its flags and filter.
        if (running.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(AppContext.getAppContext(), MemoryService.class), new ConnectionCallback() {
                @Override
                public void onConnected(IBinder binder) {
                    final IMemoryService service = IMemoryService.Stub.asInterface(binder);
                    // If cancel ran before the binding finished, the scan is never started and the
                    // connection is dropped.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }
                    try {
                        remoteCallback = new IMemoryScanListener.Stub() {
                            @Override
                            public void onStarted() throws RemoteException {
                                // Started and progress calls go straight to listener handlers from
                                // the stub call; only the final events are moved to the main
                                // looper.
                                notifyStarted();
                            }

                            @Override
                            public void onProgress(int current, int total, HSAppMemory appMemory) throws RemoteException {
                                notifyProgress(current, total, appMemory);
                            }

                            @Override
                            public void onCompleted(final List<HSAppMemory> apps, final long totalCleanSize) throws RemoteException {
                                // On the main looper the final event is relayed first, then the
                                // scan connection is released.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MultiListenerMemoryCleaner.this.onCompleted(apps, totalCleanSize);
                                        connector.unbind();

                                    }
                                });
                            }

                            @Override
                            public void onError(final int errorCode, final String message) throws RemoteException {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MultiListenerMemoryCleaner.this.onError(errorCode, message);
                                        connector.unbind();
                                    }
                                });
                            }
                        };
                        service.startScan(includeSystem, includeCache, filter, remoteCallback);
                    } catch (Exception e) {
                        // A failure to start the scan ends it with code 4 and drops the
                        // connection.
                        onError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Reports code 5 to listeners if a scan is still running.
                    onError(5, "Service Disconnected");
                }
            });
        }
    }

    public void cancel() {
        // Ends the scan locally first, with code 1 if one was running, then asks the service to
        // stop through a separate connection.
        onError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(AppContext.getAppContext(), MemoryService.class), new ConnectionCallback() {
            @Override
            public void onConnected(IBinder binder) {
                try {
                    IMemoryService.Stub.asInterface(binder).cancelScan();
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

    public void addListener(Callback listener) {
        addListener(listener, null);
    }
    public void addListener(Callback listener, Handler handler) {
        if (listener != null) {
            // Adding the same listener again only replaces its handler.
            listeners.put(listener, FeatureSwitches.ensureHandler(handler));
        }
    }

    public void removeListener(Callback listener) {
        if (listener != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                // Runs even when no scan is active, so the service still receives cancelScan.
                cancel();
            }
        }
    }

    public void stop() {
        // Listeners are cleared before cancel, so the Canceled error it raises reaches nobody;
        // stop therefore ends a scan without notifying anyone.
        listeners.clear();
        cancel();
    }

    final void notifyStarted() {
        if (running.get()) {
            // The key view is weakly consistent, so a listener added during this loop may or may
            // not be notified.
            for (Callback listener : listeners.keySet()) {
                // Only MemoryScanListener instances receive started and progress. Plain
                // Callback instances get just completion or error.
                if (listener != null && listener instanceof MemoryScanListener) {
                    final MemoryScanListener listenner = (MemoryScanListener) listener;
                    // A listener removed after the key snapshot comes back with a null handler and
                    // is skipped.
                    Handler handler = listeners.get(listener);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                listenner.onStarted();
                            }
                        });
                    }
                }
            }
        }
    }

    private void notifyProgress(final int current, final int total, final HSAppMemory appMemory) {
        if (running.get()) {
            for (Callback listener : listeners.keySet()) {
                if (listener != null && listener instanceof MemoryScanListener) {
                    final MemoryScanListener listenner = (MemoryScanListener) listener;
                    Handler handler = listeners.get(listener);
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                listenner.onProgress(current, total, appMemory);
                            }
                        });
                    }
                }
            }
        }
    }

    private void onCompleted(final List<HSAppMemory> results, final long totalSize) {
        // compareAndSet makes completion and error exclusive per scan and ends the stop, cancel,
        // onError chain on its second pass.
        if (running.compareAndSet(true, false)) {
            for (final Callback callback : listeners.keySet()) {
                Handler handler = listeners.get(callback);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onCompleted(results, totalSize);
                            }
                        }
                    });
                }
            }
            // Posted runnables already hold their callbacks, so clearing the map in stop does not
            // stop this delivery; cancel inside stop raises no second event because running is
            // already false.
            stop();
        }
    }

    private void onError(final int code, final String message) {
        if (running.compareAndSet(true, false)) {
            for (final Callback callback : listeners.keySet()) {
                Handler handler = listeners.get(callback);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    });
                }
            }
            // Same sequence as onCompleted: deliver the error, then stop, which still sends
            // cancelScan to the service.
            stop();
        }
    }
}
