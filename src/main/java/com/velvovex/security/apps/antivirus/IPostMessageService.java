/*
 * Defines a two-method Binder interface and its AIDL-style plumbing. Callers get an implementation
 * through Stub.asInterface, which returns the local object when the binder lives in the same
 * process and otherwise wraps it in Proxy2. Proxy2 writes each call into a Parcel as the interface
 * token, the callback binder, any string argument and a flagged Bundle, then transacts it.
 * Stub.onTransact on the receiving side reads the fields back in the same order and dispatches to
 * the abstract methods, so both sides must agree on descriptor, transaction codes and field order.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPostMessageService extends IInterface {
    public void notifyReady(PostMessageCallback callback, Bundle extras) throws RemoteException;

    public void postMessage(PostMessageCallback callback, String origin, Bundle extras) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class Stub extends Binder implements IPostMessageService {
        /**
         * Interface token that every proxy call writes and that enforceInterface in onTransact
         * checks; if the two sides differ, the receiver rejects the transaction.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.IPostMessageService";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION (+1 and +2) and must match
         * between Proxy2 and onTransact.
         */
        static final int TRANSACTION_notifyReady = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_postMessage = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // return it directly to in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPostMessageService asInterface(IBinder binder) {
            IPostMessageService msgService;
            if (binder == null) {
                msgService = null;
            } else {
                IInterface iinterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iinterface != null && iinterface instanceof IPostMessageService) {
                    msgService = (IPostMessageService) iinterface;
                } else {
                    // No local object was found, so calls must cross the process boundary through
                    // a Proxy2 that wraps the raw binder.
                    msgService = new Proxy2(binder);
                }
            }
            return msgService;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_notifyReady:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order Proxy2 wrote: first the callback binder, then an int
                    // flag, where nonzero means a Bundle follows and zero yields null extras.
                    this.notifyReady(PostMessageCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_postMessage:
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as notifyReady, with the origin string between the callback and
                    // the Bundle flag.
                    this.postMessage(PostMessageCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    result = true;
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        static class Proxy2 implements IPostMessageService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void notifyReady(PostMessageCallback callback, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which asInterface on the receiving
                    // side turns back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (extras != null) {
                        // The 1/0 flag tells onTransact whether to read a Bundle; leaving it out
                        // would shift every later field.
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_notifyReady, data, reply, 0);
                    // Throws here if the remote side put an exception into the reply instead of
                    // calling writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void postMessage(PostMessageCallback callback, String origin, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(origin);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_postMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
