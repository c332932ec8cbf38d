/*
 * Binder callback interface in the usual AIDL pattern, carrying engine info or an error between
 * processes. Stub is the receiving side: onTransact checks the interface token, unmarshals the
 * arguments and calls the abstract methods. Proxy2 is the sending side: it writes the token and
 * arguments into a Parcel and calls transact on the remote binder. asInterface returns the stub
 * itself for an in-process binder and wraps any other binder in Proxy2. Both sides must agree on
 * DESCRIPTOR, the transaction codes and the argument order.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

public interface SecurityEngineInfoListener extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements SecurityEngineInfoListener {

        /**
         * Interface token written by the proxy and checked by the stub; a peer using a different
         * string is rejected by enforceInterface.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security" +
                                                 ".ISecurityEngineInfoListener";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object so queryLocalInterface on it returns the stub directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an SecurityEngineInfoListener interface,
         * generating a proxy if needed.
         */
        public static SecurityEngineInfoListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface of another type falls through to the proxy.
            if (((iin != null) && (iin instanceof
                SecurityEngineInfoListener))) {
                return ((SecurityEngineInfoListener) iin);
            }
            return new SecurityEngineInfoListener.Stub.Proxy2(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
            RemoteException {
            switch (code) {
                // Lets a caller query which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_ON_ENGINE_INFO: {
                    data.enforceInterface(DESCRIPTOR);
                    HSSecurityEngineInfo _arg0;
                    // A leading int of 0 means a null argument; any other value means a parcelled
                    // HSSecurityEngineInfo follows, matching what Proxy2 writes.
                    if ((0 != data.readInt())) {
                        _arg0 = HSSecurityEngineInfo.CREATOR.createFromParcel(data);
                    }else {
                        _arg0 = null;
                    }
                    this.onEngineInfo(_arg0);
                    // Marks the reply as successful so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ON_ERROR: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    // Read in the order Proxy2 writes: the int code, then the string message.
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy2 implements SecurityEngineInfoListener {
            private android.os.IBinder remote;

            Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onEngineInfo(HSSecurityEngineInfo engineInfo) throws
                RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((null != engineInfo)) {
                        _data.writeInt(1);
                        engineInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags of 0 make this a synchronous call that waits for the stub's reply.
                    remote.transact(Stub.TRANSACTION_ON_ENGINE_INFO, _data, _reply, 0);
                    // Rethrows on the calling side any exception the stub reported in the reply.
                    _reply.readException();
                } finally {
                    // Both parcels come from the shared pool and are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int errcode, java.lang.String errMsg) throws
                RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errcode);
                    _data.writeString(errMsg);
                    remote.transact(Stub.TRANSACTION_ON_ERROR, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION, so their order is part of the
         * protocol both sides share.
         */
        static final int TRANSACTION_ON_ENGINE_INFO = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_ON_ERROR = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    /**
     * Called with the engine information.
     *
     * @param engineInfo the engine information, may be null
     * @throws RemoteException if the remote call fails
     */
    public void onEngineInfo(HSSecurityEngineInfo engineInfo) throws RemoteException;

    /**
     * Called when an error occurs.
     *
     * @param errcode the error code for the callback, can be logged
     * @param errMsg  the error message for the callback, can be logged
     * @throws RemoteException if the remote call fails
     */
    public void onError(int errcode, String errMsg) throws RemoteException;
}
