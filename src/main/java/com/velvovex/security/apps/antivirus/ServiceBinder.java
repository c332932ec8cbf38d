/*
 * Wraps bindService so a listener gets one onConnected when the service binds. When connected, it
 * gets one onDisconnected on unbind, on disconnect, or when the service's process dies. The
 * connected flag is flipped with compareAndSet, so duplicate events, such as binderDied and
 * onServiceDisconnected both firing, produce a single callback. Callbacks run on the handler
 * chosen in bind: directly when already on its looper, otherwise posted. bind must run before any
 * connection event, because the notify methods use the handler it sets.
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

public class ServiceBinder {
    private AtomicBoolean connected = new AtomicBoolean(false);
    private ConnectionListener listener;
    private Handler handler;

    private IBinder binder;
    /**
     * True from bindService until unbindService, so unbind calls unbindService at most once per
     * bind.
     */
    private boolean bound;

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            BaseLog.log("service died, thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The death link is made before the binder is stored. If linkToDeath throws, for
                // example because the service already died, no binder is kept and no connect is
                // reported.
                service.linkToDeath(deathRecipient, 0);
                ServiceBinder.this.binder = service;
                notifyConnected();
            } catch (Exception e) {
                e.printStackTrace();
                BaseLog.log("err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BaseLog.log("ComponentName:" + name + " thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    public interface ConnectionListener {
        @CallbackMethod
        void onDisconnected();

        @CallbackMethod
        void onConnected(IBinder binder);
    }

    public void bind(Context context, Intent service, @NonNullArg ConnectionListener connectionListener) {
        bind(context,service,connectionListener,null);
    }
    public void bind(Context context, Intent service, @NonNullArg ConnectionListener connectionListener, @NullableArg Handler handler) {
        // Each bind replaces the listener and handler. Later callbacks, including ones already
        // posted, go to the newest listener.
        this.listener = connectionListener;
        this.handler = HandlerUtils.obtainHandler(handler);
        if (connected.get() && this.binder != null) {
            notifyConnected();
        } else {
            this.bound = true;
            context.bindService(service, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbind(Context context) {
        try {
            // unbindService is called whenever bindService was called. Otherwise only the
            // disconnect is reported.
            if (this.connection != null && this.bound) {
                this.bound = false;
                context.unbindService(connection);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseLog.log("err:" + e.getMessage());
        }
        notifyDisconnected();
    }

    private void notifyConnected() {
        // The binder is copied before posting, so a later disconnect that nulls the field cannot
        // change what the posted callback receives.
        final IBinder connectedBinder = this.binder;
        if (this.connected.compareAndSet(false, true)) {
            if (this.handler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onConnected(connectedBinder);
                }
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnected(connectedBinder);
                        }
                    }
                });
            }
        }
    }

    private void notifyDisconnected() {
        if (this.connected.compareAndSet(true, false)) {
            try {
                // Unlink errors are ignored so the binder is still cleared and the listener is
                // still told.
                this.binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                //ignore it
            }
            this.binder = null;
            if (this.handler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onDisconnected();
                }
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                    }
                });
            }
        }
    }
}
