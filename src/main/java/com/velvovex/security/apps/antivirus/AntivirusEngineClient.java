/*
 * Drives a bound security service for two separate jobs. One is an engine job started with
 * start(), whose progress and outcome are sent to every registered listener. The other is a
 * one-shot engine-info query answered to a single listener. Each call binds its own connector and
 * unbinds it when its job ends. Two atomic flags let only one of each job run at a time, and the
 * first terminal callback clears the flag. Completion and error also clear the listener map and
 * send a cancel to the service.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;
import com.tormerio.device.clean.security.SecurityService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AntivirusEngineClient {

    /**
     * Set by start() and cleared by whichever of notifyCompleted or notifyError runs first; every
     * notify method checks it, so callbacks arriving after the job has ended are dropped.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set when an engine-info request begins and cleared by whichever of the result or an error
     * arrives first, so only one of them reaches the listener.
     */
    final AtomicBoolean querying = new AtomicBoolean(false);
    /**
     * Each listener maps to the Handler its callbacks are posted on; the concurrent map lets
     * service callbacks iterate it while listeners are added or removed.
     */
    private final Map<SecurityScanManager.AutoUpdateListener, Handler> listeners = new ConcurrentHashMap<SecurityScanManager.AutoUpdateListener, Handler>();

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Replaced on each connection in start() that gets past the running check.
     */
    IScanCallback serviceCallback;

    /**
     * A call made while a job is running does nothing; compareAndSet lets only one of several
     * concurrent callers bind the service.
     */
    public void start(final boolean requestTimeOut) {
        if (running.compareAndSet(false, true)) {

            final BinderConnector connector = new BinderConnector();
            connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new BinderConnector.Callback() {
                @Override
                public void onConnected(IBinder service) {
                    // The job may have been ended by an error or cancel before the bind completed;
                    // the connection is then dropped without starting anything.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }

                    try {
                        // Service onStart posts onStart to each listener and progress is forwarded
                        // unchanged; an update or an error ends the job and releases this binding.
                        serviceCallback = new IScanCallback.ScanCallbackStub() {
                            @Override
                            public void onStart() throws RemoteException {
                                notifyDone();
                            }

                            @Override
                            public void onProgress(int percent) throws RemoteException {
                                notifyProgress(percent);
                            }

                            @Override
                            public void onUpdated(long newVersion) throws RemoteException {
                                notifyCompleted(newVersion);
                                connector.unbind();
                            }

                            @Override
                            public void onError(int errCode, String errMsg) throws RemoteException {
                                notifyError(errCode, errMsg);
                                connector.unbind();
                            }
                        };
                        // requestTimeOut is passed through unchanged; any exception from this
                        // call, including a binder failure, is reported as error 4.
                        EngineServiceManager.ServiceStub.asInterface(service).startCompetitorStats(requestTimeOut, serviceCallback);
                    } catch (Exception e) {
                        notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Losing the service ends the job with error 5; notifyError ignores this if
                    // the job has already ended.
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    /**
     * A call made while an earlier query is pending is ignored entirely, so its listener never
     * receives anything.
     */
    public void requestEngineInfo(final SecurityScanManager.AutoUpdateErrorListener listener) {
        if (querying.compareAndSet(false, true)) {

            // Result and errors are posted on this handler rather than run on the binder thread;
            // with a null listener nothing is delivered, but the binding is still released.
            final Handler handler = DeviceUtils.ensureHandler(null);
            final BinderConnector connector = new BinderConnector();
            connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new BinderConnector.Callback() {
                @Override
                public void onConnected(IBinder service) {
                    if (!querying.get()) {
                        connector.unbind();
                        return;
                    }

                    try {
                        EngineServiceManager.ServiceStub.asInterface(service).checkUpdate(new SecurityEngineInfoListener.Stub() {
                            @Override
                            public void onEngineInfo(final HSSecurityEngineInfo info) throws RemoteException {
                                Logger2.log("libDevice", "securityEngineInfo:"+info);
                                // Only the first of result or error clears the flag, so a late
                                // second callback neither reaches the listener nor unbinds again.
                                if (querying.compareAndSet(true, false)) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onEngineInfo(info);
                                            }
                                        }
                                    });
                                    connector.unbind();
                                }
                            }

                            @Override
                            public void onError(int errCode, String errMsg) throws RemoteException {
                                dispatchError(errCode, errMsg);
                            }
                        });
                    } catch (Exception e) {
                        dispatchError(4, e.getMessage());
                    }
                }

                @Override
                public void onDisconnected() {
                    dispatchError(5, "Service Disconnected");
                }

                // Used for a service error, for a failed checkUpdate call (code 4) and for
                // disconnection (code 5).
                void dispatchError(final int errCode, final String errMsg) {
                    if (querying.compareAndSet(true, false)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(errCode, errMsg);
                                }
                            }
                        });
                        connector.unbind();
                    }
                }
            });
        }
    }

    /**
     * Ends any running job with error 1, then sends a cancel on a fresh binding even when no job
     * is running. notifyError calls reset, which re-enters this method; running is already false
     * by then, so the nested pass only sends one more cancel.
     */
    public void stopService() {
        notifyError(1, "Canceled");
        final BinderConnector connector = new BinderConnector();
        connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new BinderConnector.Callback() {
            @Override
            public void onConnected(IBinder service) {
                try {
                    EngineServiceManager.ServiceStub.asInterface(service).cancelCompetitorStats();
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

    public void addListener(SecurityScanManager.AutoUpdateListener listener) {
        addListener(listener, null);
    }

    /**
     * A null handler is resolved through DeviceUtils.ensureHandler; registering the same listener
     * again replaces its handler.
     */
    public void addListener(SecurityScanManager.AutoUpdateListener listener, Handler notifyHandler) {
        if (listener != null) {
            listeners.put(listener, DeviceUtils.ensureHandler(notifyHandler));
        }
    }

    public void removeListener(SecurityScanManager.AutoUpdateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            // Removing the last listener cancels any running job through stopService.
            if (listeners.isEmpty()) {
                stopService();
            }
        }
    }

    /**
     * Listeners are cleared first, so the error 1 that stopService reports reaches no one.
     */
    public void reset() {
        listeners.clear();
        stopService();
    }

    /**
     * Unlike completion and error, start and progress leave running set, so they can be delivered
     * many times during one job.
     */
    final void notifyDone() {
        if (running.get()) {
            for (final SecurityScanManager.AutoUpdateListener listener : listeners.keySet()) {
                Handler notifyHandler = listeners.get(listener);
                if (notifyHandler != null) {
                    notifyHandler.post(new Runnable() {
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
        if (running.get()) {
            for (final SecurityScanManager.AutoUpdateListener listener : listeners.keySet()) {
                Handler notifyHandler = listeners.get(listener);
                if (notifyHandler != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
        }
    }

    private void notifyCompleted(final long newVersion) {
        // Only the first terminal callback passes this check. reset then clears the listeners and
        // sends a cancel; that cancel's own error report does nothing because running is already
        // false.
        if (running.compareAndSet(true, false)) {
            for (final SecurityScanManager.AutoUpdateListener listener : listeners.keySet()) {
                Handler notifyHandler = listeners.get(listener);
                if (notifyHandler != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloaded(newVersion);
                            }
                        }
                    });
                }
            }

            reset();
        }
    }

    private void notifyError(final int errCode, final String errMsg) {
        // Also reached from stopService; when no job is running it posts nothing and skips reset.
        if (running.compareAndSet(true, false)) {
            for (final SecurityScanManager.AutoUpdateListener listener : listeners.keySet()) {
                Handler notifyHandler = listeners.get(listener);
                if (notifyHandler != null) {
                    notifyHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(errCode, errMsg);
                            }
                        }
                    });
                }
            }

            reset();
        }
    }

}
