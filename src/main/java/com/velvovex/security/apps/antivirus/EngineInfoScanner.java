/*
 * Runs an engine-info request against the security service and relays its events to registered
 * listeners, each on its own Handler. startScan flips running from false to true, binds the
 * service with a fresh ServiceConnector and, once connected, hands the service an EngineCallback
 * stub whose events feed the notify methods. The running flag is shared by every path: progress is
 * relayed only while it is set, and the first result or error clears it, so later terminal events
 * are dropped. After a terminal event the listener map is emptied and a separate binding asks the
 * service to stop the engine scan.
 */
package com.velvovex.security.apps.antivirus;

import com.velvovex.security.apps.antivirus.SecurityScanManager.EngineInfoListener;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.SecurityService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EngineInfoScanner {
    /**
     * Set by startScan and cleared by the first terminal notification; compareAndSet on it decides
     * which single caller wins a start or a finish.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Holds the stub the service calls back into for the current scan; it is assigned only after
     * the connection is made.
     */
    EngineCallback callback;
    /**
     * Maps each listener to the Handler its events are posted on; the concurrent map lets the
     * notify methods iterate while listeners are added or removed from other threads.
     */
    private final Map<EngineInfoListener, Handler> listeners = new ConcurrentHashMap<>();

    public boolean isRunning() {
        return running.get();
    }

    public void startScan(int abilityMode) {
        // A call while a scan is running is ignored, so each instance has at most one scan in
        // flight.
        if (running.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
                @Override
                public void onConnected(IBinder service) {
                    // If running was cleared before the binding completed, the connection is
                    // released without starting the scan.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }

                    try {
                        callback = new EngineCallback.EngineCallbackStub() {
                            @Override
                            public void onFinished() throws RemoteException {
                                notifyFinished();
                            }

                            @Override
                            public void onProgress(int progress) throws RemoteException {
                                notifyProgress(progress);
                            }

                            @Override
                            public void onEngineInfo(HSSecurityEngineInfo engineInfo) throws RemoteException {
                                notifyResult(engineInfo);
                                // Each terminal callback releases its own binding after notifying
                                // listeners.
                                connector.unbind();
                            }

                            @Override
                            public void onError(int errCode, String path) throws RemoteException {
                                notifyError(errCode, path);
                                connector.unbind();
                            }
                        };
                        EngineServiceManager.ServiceStub.asInterface(service).startEngineScan(abilityMode, callback);
                    } catch (Exception e) {
                        // Failures while building the stub or calling the service, including a
                        // RemoteException, become error code 4 carrying the exception message.
                        notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Losing the service is reported as error 5; if a terminal event already
                    // cleared running, notifyError posts nothing and only the unbind happens.
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    public void stopEngine() {
        // Uses its own binding, separate from any scan connection, just to send the stop request;
        // failures are printed and ignored.
        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(IBinder service) {
                try {
                    EngineServiceManager.ServiceStub.asInterface(service).stopEngineScan();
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

    public void addListener(EngineInfoListener listener) {
        addListener(listener, null);
    }

    public void addListener(EngineInfoListener listener, Handler handler) {
        if (listener != null) {
            // A null Handler is resolved by FeatureSwitches.ensureHandler, and registering the
            // same listener again replaces its Handler.
            handler = FeatureSwitches.ensureHandler(handler);
            listeners.put(listener, handler);
        }
    }

    public void removeListener(EngineInfoListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            // Removing the last listener also sends a stop request, so a scan with no listeners
            // left is stopped.
            if (listeners.isEmpty()) {
                stopEngine();
            }
        }
    }

    public void clearListeners() {
        // The stop request is sent even when the map was already empty.
        listeners.clear();
        stopEngine();
    }

    final void notifyFinished() {
        // Delivered only while running is set; the flag is left unchanged, so a later result or
        // error still arrives.
        if (running.get()) {
            for (final EngineInfoListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    });
                }
            }
        }
    }

    private void notifyProgress(final int progress) {
        // Progress is dropped once running is false, so values arriving after a result or error
        // never reach listeners.
        if (running.get()) {
            for (final EngineInfoListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
        }
    }

    // Only the first terminal event (result or error) reaches the listeners
    private void notifyResult(final HSSecurityEngineInfo engineInfo) {
        // compareAndSet makes this and notifyError exclusive: when a result and an error race,
        // only the one that flips running to false posts anything.
        if (running.compareAndSet(true, false)) {
            for (final EngineInfoListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onEngineInfo(engineInfo);
                            }
                        }
                    });
                }
            }
            // Runnables already posted keep their own listener reference and still run;
            // clearListeners also calls stopEngine, which opens a new binding.
            clearListeners();
        }
    }

    private void notifyError(final int error, final String description) {
        // Same one-shot rule as notifyResult; codes 4 and 5 come from this class, any other code
        // is passed through from the service.
        if (running.compareAndSet(true, false)) {
           for (final EngineInfoListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(error, description);
                            }
                        }
                    });
                }
            }
            clearListeners();
        }
    }
}
