package com.velvovex.security.apps.antivirus;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The bound service a BoundServiceClient reaches by class name: it takes the client's messages as
 * an IPostMessageService and hands each one to the callback that came with it.
 */
public class MessageService extends Service {

    private final IPostMessageService.Stub binder = new IPostMessageService.Stub() {
        @Override
        public void notifyReady(PostMessageCallback callback, Bundle extras) throws RemoteException {
            callback.onMessageChannelReady(extras);
        }

        @Override
        public void postMessage(PostMessageCallback callback, String message, Bundle extras) throws RemoteException {
            callback.onPostMessage(message, extras);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
