package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The client's side of a post-message channel, passed across processes as a binder.
 */
public interface PostMessageCallback extends IInterface {

    /** The service side of the channel is ready; MessageService calls it on the client's behalf. */
    void onMessageChannelReady(Bundle extras) throws RemoteException;

    /** A message has come through the channel. */
    void onPostMessage(String message, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements PostMessageCallback {
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";
        static final int TRANSACTION_onMessageChannelReady = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPostMessage = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object for a binder of this process, else a proxy for the remote one; null for null. */
        public static PostMessageCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof PostMessageCallback) {
                return (PostMessageCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMessageChannelReady || code == TRANSACTION_onPostMessage) {
                data.enforceInterface(DESCRIPTOR);
                String message = code == TRANSACTION_onPostMessage ? data.readString() : null;
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                if (code == TRANSACTION_onPostMessage) {
                    onPostMessage(message, extras);
                } else {
                    onMessageChannelReady(extras);
                }
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements PostMessageCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessageChannelReady(Bundle extras) throws RemoteException {
                send(TRANSACTION_onMessageChannelReady, null, extras);
            }

            @Override
            public void onPostMessage(String message, Bundle extras) throws RemoteException {
                send(TRANSACTION_onPostMessage, message, extras);
            }

            /** Writes the message (for a post) and a 0/1 flag before the bundle, as onTransact reads them. */
            private void send(int code, String message, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_onPostMessage) {
                        data.writeString(message);
                    }
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
