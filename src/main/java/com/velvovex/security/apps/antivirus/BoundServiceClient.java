package com.velvovex.security.apps.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Connection to a bound message service that sends bundles to it on behalf
 * of a session.
 */
public abstract class BoundServiceClient implements ServiceConnection {
    private IPostMessageService remoteService;
    private final Object lock = new Object();
    private final PostMessageCallback clientToken;

    public BoundServiceClient(SessionToken session) {
        // Converted once and passed as the first argument of every message sent to the service.
        clientToken = PostMessageCallback.Stub.asInterface(session.getCallbackBinder());
    }

    /**
     * Binds the context to the message service of the given package.
     *
     * @param context        The context to bind.
     * @param servicePackage The package name of the service to bind.
     */
    public boolean bind(Context context, String servicePackage) {
        Intent intent = new Intent();
        // Targets MessageService by class name inside the given package, which may belong to
        // another app.
        intent.setClassName(servicePackage, MessageService.class.getName());
        // BIND_AUTO_CREATE creates the service if it is not running. The result is false when
        // binding is refused.
        return context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Context context) {
        // unbindService throws IllegalArgumentException if this connection is not currently bound.
        context.unbindService(this);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        remoteService = IPostMessageService.Stub.asInterface(binder);
        onConnected();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Cleared on disconnect, so sends return false until the service connects again.
        remoteService = null;
        onDisconnected();
    }

    /**
     * Called after the service connects; can be overridden.
     */
    public void onConnected() {
        // Default implementation does nothing.
    }

    /**
     * Called after the service disconnects; can be overridden.
     */
    public void onDisconnected() {
        // Default implementation does nothing.
    }

    /**
     * Sends a bundle of data to the connected service.
     *
     * @param extras Contains keyed data to be sent.
     * @return true for success and false for failure.
     */
    public final boolean sendBundle(Bundle extras) {
        boolean success = false;
        IPostMessageService service = remoteService;
        if (service != null) {
            // The lock keeps calls from different threads from overlapping. A RemoteException is
            // swallowed and reported as false.
            synchronized (lock) {
                try {
                    service.notifyReady(clientToken, extras);
                    success = true;
                } catch (RemoteException ignored) {
                }
            }
        }
        return success;
    }

    /**
     * Sends a single key-Bundle pair to the connected service.
     * @param key Key of the bundle.
     * @param extras Extras to be sent as the value in the key-value pair.
     * @return True for success and false for failure.
     */
    public final boolean sendKeyedBundle(String key, Bundle extras) {
        boolean success = false;
        IPostMessageService service = remoteService;
        if (service != null) {
            synchronized (lock) {
                try {
                    service.postMessage(clientToken, key, extras);
                    success = true;
                } catch (RemoteException ignored) {
                }
            }
        }
        return success;
    }
}
