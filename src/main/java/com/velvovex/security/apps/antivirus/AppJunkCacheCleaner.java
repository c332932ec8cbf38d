/*
 * Runs one app junk-cache clean through a bound JunkService and relays its events to a single
 * listener on a handler. start binds to the service and asks it to clean the given list. It passes
 * a binder listener whose callbacks feed notifyStarted, dispatchItemCleaned, notifyFinished and
 * notifyError. The running flag is the shared state: start proceeds only when it flips from false
 * to true, progress is posted only while it is true, and the first terminal event flips it back.
 * Each bind gets its own connector, which every terminal path unbinds.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.service.JunkService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppJunkCacheCleaner {
    /**
     * Set by start and cleared by notifyFinished or notifyError; it is read both by the caller and
     * inside the service callbacks, hence atomic.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    private JunkCacheScanner.Listener listener;
    private Handler handler;

    public boolean isRunning() {
        return this.running.get();
    }

    public void start(List<HSAppJunkCache> junkList, @NonNull JunkCacheScanner.Listener callback) {

        start(junkList, callback, null);
    }

    public void start(final List<HSAppJunkCache> junkList, @NonNull final JunkCacheScanner.Listener callback, Handler handler) {
        // A second start while a run is active is ignored; its list and callback are dropped, not
        // queued.
        if (this.running.compareAndSet(false, true)) {
            this.listener = callback;
            this.handler = FeatureSwitches.ensureHandler(handler);


            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(AppContext.getAppContext(), JunkService.class), new ServiceConnector.ConnectionCallback() {
                public void onConnected(final IBinder serviceToken) {
                    // cancel may have cleared running between bind and connect; in that case no
                    // clean request is sent and the connection is released.
                    if (!AppJunkCacheCleaner.this.running.get()) {
                        connector.unbind();
                        return;
                    }
                    try {
                        // Only the terminal callbacks unbind, so the connection stays open while
                        // progress events arrive.
                        AppSysCacheServices.Stub.asInterface(serviceToken).cleanAppJunkCache(junkList, new IAppJunkCacheCleanListener.AppJunkCacheCleanListenerStub() {
                            public void onStart()
                                    throws RemoteException {
                                AppJunkCacheCleaner.this.notifyStarted();
                            }

                            public void onItemCleaned(int progress, int itemState, HSAppJunkCache junkCache)
                                    throws RemoteException {
                                AppJunkCacheCleaner.this.dispatchItemCleaned(progress, itemState, junkCache);
                            }

                            public void onFinished(List<HSAppJunkCache> cachesToClean, long cleanedCache)
                                    throws RemoteException {
                                AppJunkCacheCleaner.this.notifyFinished(cachesToClean, cleanedCache);

                                connector.unbind();
                            }

                            public void onError(int errorCode, String errorMessage)
                                    throws RemoteException {
                                AppJunkCacheCleaner.this.notifyError(errorCode, errorMessage);
                                connector.unbind();
                            }
                        });
                    } catch (Exception e) {
                        // A failure to reach or call the service ends the run with error code 4
                        // and the exception's message.
                        AppJunkCacheCleaner.this.notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                public void onDisconnected() {
                    // A lost connection ends an active run with code 5; if the run already ended,
                    // notifyError does nothing and only the unbind takes effect.
                    AppJunkCacheCleaner.this.notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    /**
     * Reports code 1 "Canceled" first, which clears running so later service callbacks are
     * dropped. It then binds a separate connection just to tell the service to stop. With no
     * active run the notice is skipped, but the cancel request is still sent.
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

    final void notifyStarted() {
        if (this.running.get()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // listener is read when the runnable executes, so if a terminal event has
                    // already cleared it, the start notice is skipped.
                    if (listener != null) {
                        listener.onStarted();
                    }
                }
            });
        }
    }

    private void dispatchItemCleaned(final int percentage, final int cleanState, final HSAppJunkCache junk) {
        if (this.running.get()) {
            this.handler.post(new Runnable() {
                public void run() {
                    if (AppJunkCacheCleaner.this.listener != null) {
                        AppJunkCacheCleaner.this.listener.onProgressUpdated(percentage, cleanState, junk);
                    }
                }
            });
        }
    }

    private void notifyFinished(final List<HSAppJunkCache> cachesToClean, final long cleanedSize) {
        // Only the first terminal event of a run gets through; a later error or cancel for the
        // same run finds running false and is ignored.
        if (this.running.compareAndSet(true, false)) {
            // Captured so the post reaches this run's listener even if start installs a new one
            // before the runnable executes.
            final JunkCacheScanner.Listener runListener = this.listener;
            this.handler.post(new Runnable() {
                public void run() {
                    if (runListener != null) {
                        runListener.onFinished(cachesToClean, cleanedSize);
                        // Clears the fields only if no new run began meanwhile; otherwise they
                        // belong to the new run and must stay.
                        if (!running.get() && listener == runListener) {
                            handler = null;
                            listener = null;
                        }
                    }
                }
            });
        }
    }

    private void notifyError(final int errorCode, final String message) {
        // Follows the same single-winner rule as notifyFinished: for example, cancel followed by
        // the service's own onError yields just one onError, with code 1.
        if (running.compareAndSet(true, false)) {
            final JunkCacheScanner.Listener runListener = listener;
            handler.post(new Runnable() {
                public void run() {
                    if (runListener != null) {
                        runListener.onError(errorCode, message);
                        if (!running.get() && listener == runListener) {
                            handler = null;
                            listener = null;
                        }
                    }
                }
            });
        }
    }
}
