/*
 * Binds an Intent's service through the application context and reports connect and disconnect to
 * one Callback on a chosen handler. The connection links a death recipient to the received binder
 * and stores the binder. Binder death, onServiceDisconnected, a bind error or unbind then go
 * through dispatchDisconnected, which unlinks and drops the binder. Each bind call replaces the
 * callback and handler, so only the latest caller is told.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps bindService. The connected flag makes each connect or disconnect dispatch fire once per
 * state change, even when binder death and onServiceDisconnected both report. bindService and
 * unbindService are bind and unbind under the names the billing code uses.
 */
public class ServiceConnector {
    private AtomicBoolean connected = new AtomicBoolean(false);
    private Callback callback;
    private Handler handler;
    private IBinder binder;
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.logWithTag("libDevice", "service died, thread:" + Thread.currentThread().getName());
            dispatchDisconnected();
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Linking comes first, so if it throws for a dead binder, no binder is stored and
                // no connect is dispatched.
                service.linkToDeath(deathRecipient, 0);
                binder = service;
                dispatchConnected();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logWithTag("libDevice", "err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logWithTag("libDevice", "ComponentName:" + name + " thread:" + Thread.currentThread().getName());
            dispatchDisconnected();
        }
    };

    public void bind(Intent intent, @NonNull Callback callback) {
        bind(intent, callback, null);
    }

    /**
     * When already connected with a binder, bindService is not called again. With no application
     * context or a null intent, nothing happens and no callback fires.
     */
    public void bind(Intent intent, @NonNull Callback callback, @Nullable Handler dispatchHandler) {
        this.callback = callback;
        handler = FeatureSwitches.ensureHandler(dispatchHandler);
        if (connected.get() && binder != null) {
            dispatchConnected();
            return;
        }

        if (AppContext.getAppContext() != null && intent != null) {
            try {
                AppContext.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                Logger.logWithTag("libDevice", "error-->" + e);
                dispatchDisconnected();
            }
        }
    }

    public void bindService(Intent intent, @NonNull ServiceCallback callback) {
        bindService(intent, callback, null);
    }

    public void bindService(Intent intent, @NonNull ServiceCallback callback, @Nullable Handler callbackHandler) {
        bind(intent, callback, callbackHandler);
    }

    public void unbindService() {
        unbind();
    }

    /**
     * unbindService is called whether or not a binder is held. The disconnect dispatch always runs.
     */
    public void unbind() {
        try {
            if (connection != null && AppContext.getAppContext() != null) {
                AppContext.getAppContext().unbindService(connection);
            }
        } catch (Throwable e) {
            Logger.logWithTag("libDevice", "error-->" + e);
        } finally {
            dispatchDisconnected();
        }
    }

    private void unbindSafely(Context context, ServiceConnection connection) {
        if (context != null) {
            try {
                context.unbindService(connection);
            } catch (Throwable e) {
                Logger.logWithTag("libDevice", "error-->" + e);
            }
        }
    }

    private void dispatchConnected() {
        if (!connected.compareAndSet(false, true)) {
            return;
        }

        // On the handler's own looper thread the callback runs at once, inside the calling method;
        // from any other thread it is posted.
        if (handler.getLooper() == Looper.myLooper()) {
            if (callback != null) {
                callback.onConnected(binder);
            }
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onConnected(binder);
                }
            }
        });
    }

    private void dispatchDisconnected() {
        if (!connected.compareAndSet(true, false)) {
            return;
        }

        // Unlink failures are ignored, so the binder is still cleared and the callback still
        // fires.
        try {
            binder.unlinkToDeath(deathRecipient, 0);
        } catch (Exception ignored) {
        }
        binder = null;

        if (handler.getLooper() == Looper.myLooper()) {
            if (callback != null) {
                callback.onDisconnected();
            }
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }
        });
    }

    public interface Callback {
        @Keep2
        void onConnected(IBinder service);

        @Keep2
        void onDisconnected();
    }

    /**
     * Adds no methods; the bindService overloads take this type and pass it to bind unchanged.
     */
    public interface ServiceCallback extends Callback {
    }

    public interface BindingCallbacks {
        void onReportServiceBinding(@NonNull com.google.android.gms.common.ConnectionResult result);
    }

    public interface ConnectionCallback extends Callback {
    }
}
