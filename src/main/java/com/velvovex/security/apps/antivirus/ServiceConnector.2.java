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
 * Wraps one binding. bound gates both notifications, so connect and disconnect each fire once per
 * transition, even when binder death and onServiceDisconnected both report.
 */
public class ServiceConnector {
    private ServiceCallback callback;
    private Handler callbackHandler;
    private AtomicBoolean bound = new AtomicBoolean(false);
    private IBinder binder;

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public void binderDied() {
            Logger.log("LibIAP", "service died, thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If linking fails, binder stays null and no connect notification is sent.
                service.linkToDeath(deathRecipient,0);
                binder = service;
                notifyConnected();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("LibIAP", "err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("LibIAP", "ComponentName:" + name + " thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    public interface ServiceCallback {
        @Keep2
        public void onDisconnected();

        @Keep2
        public void onConnected(IBinder service);
    }

    public void bindService(Intent intent, @NonNull ServiceCallback callback) {
        bindService(intent, callback, null);
    }

    public void bindService(Intent intent, @NonNull ServiceCallback callback, @Nullable Handler callbackHandler) {
        this.callback = callback;
        this.callbackHandler = AppEnvironment.resolveHandler(callbackHandler);
        // Binds only when there is no usable binder. Binding is asynchronous: onServiceConnected
        // later calls notifyConnected.
        if (!bound.get() || binder == null) {
            MainApplication.getAppContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            notifyConnected();
        }
    }

    public void unbindService() {
        try {
            if (connection != null && binder != null) {
                MainApplication.getAppContext().unbindService(connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("LibIAP", "err:" + e.getMessage());
        }
        // Called even when nothing was unbound; the bound gate makes it a no-op in that case.
        notifyDisconnected();
    }

    private void notifyConnected() {
        if (bound.compareAndSet(false, true)) {
            // On the callback looper the callback runs inline before returning; otherwise it is
            // posted.
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                if (callback != null) {
                    callback.onConnected(binder);
                }
            } else {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onConnected(binder);
                        }
                    }
                });
            }
        }
    }

    private void notifyDisconnected() {
        if (bound.compareAndSet(true, false)) {
            try {
                // unlinkToDeath can throw for a binder that has already died. The exception is
                // ignored so that binder is still cleared and the callback still fires.
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception ignore) {
            }
            binder = null;
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                if (callback != null) {
                    callback.onDisconnected();
                }
            } else {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDisconnected();
                        }
                    }
                });
            }
        }
    }
}
