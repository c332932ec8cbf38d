/*
 * Runs an app junk-cache scan through a bound JunkService and fans its events out to any number of
 * registered callbacks, each posted on its own handler. start binds and builds a binder scan
 * listener, kept in scanCallback, then hands it with forceRefresh to the service. That listener
 * feeds notifyStarted, notifyItemFound, notifyFinished and notifyError. The running flag lets one
 * scan run at a time, and the listener map may change during a scan. After a finish or error,
 * reset cancels and empties the map, so callers must add listeners again before each start.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppJunkCacheScanner {
    /**
     * True from a successful start until the first terminal event, which alone flips it back.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    IAppJunkCacheScanListener scanCallback;
    /**
     * Maps each callback to the handler its events are posted on. It is concurrent so the notify
     * loops can iterate while listeners are added or removed. A callback added twice keeps only
     * its latest handler.
     */
    private final Map<JunkCacheScanner.Callback, Handler> listeners = new ConcurrentHashMap<>();

    public boolean isRunning() {
        return this.running.get();
    }

    public void start(final boolean forceRefresh) {
        // A start during an active scan is ignored, including its forceRefresh value.
        if (this.running.compareAndSet(false, true)) {

            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), new ServiceConnector.ConnectionCallback() {
                public void onConnected(final IBinder serviceToken) {
                    // cancel may have cleared running before the connection came up; in that case
                    // no scan is requested and the connection is released.
                    if (!AppJunkCacheScanner.this.running.get()) {
                        connector.unbind();
                        return;
                    }
                    try {
                        scanCallback = new IAppJunkCacheScanListener.AppJunkCacheScanListenerStub() {
                            public void onStart() throws RemoteException {
                                AppJunkCacheScanner.this.notifyStarted();
                            }

                            public void onItemFound(int percentage, HSAppJunkCache junkCache) throws RemoteException {
                                AppJunkCacheScanner.this.notifyItemFound(percentage, junkCache);
                            }

                            public void onFinished(List<HSAppJunkCache> cacheList, long totalCacheSize) throws RemoteException {
                                AppJunkCacheScanner.this.notifyFinished(cacheList, totalCacheSize);
                                connector.unbind();
                            }

                            public void onError(int errorCode, String message) throws RemoteException {
                                AppJunkCacheScanner.this.notifyError(errorCode, message);
                                connector.unbind();
                            }
                        };
                        // The listener is built before this call because the service needs it to
                        // report all four events.
                        AppSysCacheServices.Stub.asInterface(serviceToken).scanAppJunkCache(forceRefresh, scanCallback);
                    } catch (Exception e) {
                        // A failure to reach or call the service ends the scan with code 4 and the
                        // exception's message.
                        AppJunkCacheScanner.this.notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                public void onDisconnected() {
                    // A lost connection ends an active scan with code 5; after a scan has ended
                    // only the unbind takes effect.
                    AppJunkCacheScanner.this.notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    /**
     * Ends an active run with code 1 for every current callback, then binds separately to ask the
     * service to stop. reset and removing the last listener also call it, so it runs even when
     * nothing is scanning.
     */
    public void cancel() {
        notifyError(1, "Canceled");

        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), new ServiceConnector.ConnectionCallback() {
            public void onConnected(IBinder serviceToken) {
                try {
                    AppSysCacheServices.Stub.asInterface(serviceToken).cancelAppJunkCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connector.unbind();
            }

            public void onDisconnected() {
                connector.unbind();
            }
        });
    }

    public void addListener(JunkCacheScanner.Callback listener) {
        addListener(listener, null);
    }

    public void addListener(JunkCacheScanner.Callback listener, Handler handler) {
        if (listener != null) {
            // A null callback is ignored rather than stored.
            this.listeners.put(listener, FeatureSwitches.ensureHandler(handler));
        }
    }

    public void removeListener(JunkCacheScanner.Callback listener) {
        if (listener != null) {
            this.listeners.remove(listener);
            // Removing the last listener cancels the scan, because no callback is left to receive
            // its results.
            if (this.listeners.isEmpty()) {
                cancel();
            }
        }
    }

    public void reset() {
        // cancel runs before clearing, so the registered callbacks still receive the code 1 error
        // if a scan was active.
        cancel();
        this.listeners.clear();
    }

    final void notifyStarted() {
        if (this.running.get()) {

            for (JunkCacheScanner.Callback callback : this.listeners.keySet()) {
                // Only Listener callbacks get onStarted and only JunkCacheScanCallback ones get
                // progress; other callbacks receive just the terminal events.
                if ((callback != null) && (callback instanceof JunkCacheScanner.Listener)) {
                    // A callback removed between the keySet iteration and this lookup yields a
                    // null handler and is skipped.
                    final Handler handler = this.listeners.get(callback);
                    if (handler != null) {
                        final JunkCacheScanner.Listener listener = (JunkCacheScanner.Listener) callback;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStarted();
                            }
                        });
                    }
                }
            }
        }
    }

    private void notifyItemFound(final int percentage, final HSAppJunkCache junk) {
        if (this.running.get()) {

            for (JunkCacheScanner.Callback callback : this.listeners.keySet()) {
                if ((callback != null) && (callback instanceof JunkCacheScanner.JunkCacheScanCallback)) {
                    final Handler handler = this.listeners.get(callback);
                    if (handler != null) {
                        final JunkCacheScanner.JunkCacheScanCallback listener = (JunkCacheScanner.JunkCacheScanCallback) callback;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdated(percentage, junk);
                            }
                        });
                    }
                }
            }
        }
    }

    private void notifyFinished(final List<HSAppJunkCache> cacheList, final long totalCacheSize) {
        // Only the first terminal event of a run passes; each callback's onFinished is posted
        // before the map is cleared.
        if (this.running.compareAndSet(true, false)) {
            for (JunkCacheScanner.Callback callback : this.listeners.keySet()) {
                Handler handler = this.listeners.get(callback);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onFinished(cacheList, totalCacheSize);
                            }
                        }
                    });
                }
            }
            // Each posted runnable already holds its callback, so clearing the map here does not
            // stop delivery. reset also calls cancel, whose notifyError is a no-op now that
            // running is false, but the cancel request is still sent to the service.
            reset();
        }
    }

    private void notifyError(final int errorCode, final String message) {
        // Follows the same rule as notifyFinished: for example, a disconnect after a cancel
        // delivers one onError per callback, with the cancel's code 1.
        if (this.running.compareAndSet(true, false)) {
            for (JunkCacheScanner.Callback callback : this.listeners.keySet()) {
                Handler handler = this.listeners.get(callback);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onError(errorCode, message);
                            }
                        }
                    });
                }
            }
            reset();
        }
    }
}
