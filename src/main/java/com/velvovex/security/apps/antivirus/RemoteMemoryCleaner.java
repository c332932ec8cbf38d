/*
 * Binds to MemoryService, passes it the apps to clean with startClean and an IMemoryScanListener
 * stub, and relays the stub's calls to one listener through its handler. running permits one clean
 * at a time; notifyCompleted and notifyFailed clear it with compareAndSet, so each run ends in one
 * completion or one error, after which listener and handler are released. cancel reports code 1
 * locally, then binds a separate connection to call cancelClean.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.MemoryService;
import com.velvovex.security.apps.antivirus.AppMemoryManager.ProcessCallback;
import com.velvovex.security.apps.antivirus.ServiceConnector.ConnectionCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a memory clean in the remote MemoryService and relays its callbacks to a single listener on a handler.
 */
public class RemoteMemoryCleaner {
    final AtomicBoolean running = new AtomicBoolean(false);
    private ProcessCallback listener;
    private Handler handler;
    public boolean isRunning() {
        return running.get();
    }
    public void start(final List<HSAppMemory> memories, final ProcessCallback listener) {
        start(memories, listener, null);
    }
    public void start(final List<HSAppMemory> memories, final ProcessCallback listener, final Handler handler) {
        // A start during a running clean is ignored, including its list, listener and handler.
        if (running.compareAndSet(false, true)) {
            this.listener = listener;
            this.handler = FeatureSwitches.ensureHandler(handler);
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(AppContext.getAppContext(), MemoryService.class), new ConnectionCallback() {
                @Override
                public void onConnected(final IBinder binder) {
                    // A cancel arriving before the binding completes leaves running false, so the
                    // clean is never started.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }

                    try {
                        final IMemoryScanListener callback = new IMemoryScanListener.Stub() {
                            @Override
                            public void onStarted() throws RemoteException {
                                notifyStarted();
                            }

                            @Override
                            public void onProgress(int current, int total, HSAppMemory appMemory) throws RemoteException {
                                notifyProgress(current, total, appMemory);
                            }

                            @Override
                            public void onCompleted(List<HSAppMemory> apps, long totalCleanSize) throws RemoteException {
                                // Called directly from the stub, without the main-looper hop that
                                // MultiListenerMemoryCleaner uses; the result is relayed before
                                // the connection is released.
                                notifyCompleted(apps, totalCleanSize);
                                connector.unbind();
                            }

                            @Override
                            public void onError(int errorCode, String message) throws RemoteException {
                                notifyFailed(errorCode, message);
                                connector.unbind();
                            }
                        };
                        // Any failure here, including a remote exception from startClean, ends the
                        // run with code 4 and drops the connection.
                        IMemoryService.Stub.asInterface(binder).startClean(memories,callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailed(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    // A lost service ends the run with code 5 if it is still running.
                    notifyFailed(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }
    public void cancel() {
        // Reports Canceled only when a run is active, but always binds to send cancelClean to the
        // service.
        notifyFailed(1, "Canceled");

        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(AppContext.getAppContext(), MemoryService.class), new ConnectionCallback() {
            @Override
            public void onConnected(IBinder binder) {
                try {
                    IMemoryService.Stub.asInterface(binder).cancelClean();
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

    final void notifyStarted() {
        // Intermediate events are dropped once the run has ended.
        if (running.get()) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onStarted();
                    }
                }
            });
        }
    }

    private void notifyProgress(final int current, final int total, final HSAppMemory appMemory) {
        if (running.get()) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onProgress(current, total, appMemory);
                    }
                }
            });
        }
    }

    private void notifyCompleted(final List<HSAppMemory> results, final long totalSize) {
        // Only the first final event of a run is posted.
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onCompleted(results, totalSize);
                        listener = null;
                        handler = null;
                    }
                }
            });
        }
    }

    private void notifyFailed(final int code, final String message) {
        if (running.compareAndSet(true, false)) {
            // Captures the current listener so the error reaches the run that failed even if start
            // replaces the field before the post runs.
            final ProcessCallback target = listener;
            handler.post(new Runnable() {
                public void run() {
                    if (target != null) {
                        target.onError(code, message);
                    }
                    // Releases only if no newer run owns the fields: after cancel with listener A
                    // and a quick start with B, A gets the error and B stays set.
                    if (!running.get() && listener == target) {
                        listener = null;
                        handler = null;
                    }
                }
            });
        }
    }
}
