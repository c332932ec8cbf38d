/*
 * Defines the cross-process listener for scan and clean progress as an Android Binder interface.
 * On the receiving side, Stub turns each incoming transaction into a call on the local onStarted,
 * onProgress, onCompleted or onError. On the sending side, Proxy2 packs the same calls into a
 * Parcel and transacts them to a remote binder. asInterface chooses between the two and returns
 * the local object when caller and listener share a process. For each code, Proxy2's write order
 * and onTransact's read order must stay identical, since the parcel carries no field names.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.List;

public interface AppMemoryProcessListener extends IInterface {
    void onStarted() throws RemoteException;

    void onProgress(int index, int total, HSAppMemory item) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    void onCompleted(List<HSAppMemory> apps, long size) throws RemoteException;

    /**
     * Subclasses implement the four callbacks; for calls from another process, the framework
     * invokes onTransact on a binder thread.
     */
    public static abstract class Stub extends Binder implements AppMemoryProcessListener {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.memory.IAppMemoryProcessListener";
        /**
         * These codes are used by onTransact and Proxy2, and the peer process must use the same
         * ones.
         */
        static final int TRANSACTION_onStarted = 1;
        static final int TRANSACTION_onProgress = 2;
        static final int TRANSACTION_onCompleted = 3;
        static final int TRANSACTION_onError = 4;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this object, which lets
            // asInterface skip the proxy in the same process.
            this.attachInterface(this, "com.tormerio.device.clean.memory.IAppMemoryProcessListener");
        }

        public static AppMemoryProcessListener asInterface(IBinder obj) {
            // A null binder maps to a null listener, so a caller that sent no listener gets null
            // rather than a proxy.
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                // Any other binder, including one from another process, is wrapped in a Proxy2
                // whose calls cross the process boundary.
                return iin != null && iin instanceof AppMemoryProcessListener?(AppMemoryProcessListener)iin:new Proxy2(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onStarted:
                    // enforceInterface checks the token Proxy2 writes first, so it must run before
                    // any argument is read.
                    data.enforceInterface("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    this.onStarted();
                    // writeNoException lets Proxy2's readException see that the call returned
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    // Java evaluates arguments left to right, so the reads follow Proxy2's order:
                    // two ints, then a presence flag. A flag of 0 yields a null item; otherwise
                    // the item is rebuilt with HSAppMemory.CREATOR. For example, a parcel holding
                    // 3, 10, 0 becomes onProgress(3, 10, null).
                    this.onProgress(data.readInt(), data.readInt(), data.readInt() != 0?HSAppMemory.CREATOR.createFromParcel(data):null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCompleted:
                    data.enforceInterface("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    // The list is read before the long, matching writeTypedList then writeLong in
                    // Proxy2.
                    this.onCompleted(data.createTypedArrayList(HSAppMemory.CREATOR), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    this.onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query, which carries no interface token.
                    reply.writeString("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Holds the remote binder and sends each listener call to it as one transaction.
         */
        static class Proxy2 implements AppMemoryProcessListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.memory.IAppMemoryProcessListener";
            }

            @Override
            public void onStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    // Flag 0 makes the transaction synchronous, so this thread waits until the
                    // remote onStarted returns; readException then rethrows any exception reported
                    // by the other side.
                    this.remote.transact(TRANSACTION_onStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onProgress(int when, int level, HSAppMemory what) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    _data.writeInt(when);
                    _data.writeInt(level);
                    // A presence flag precedes the item so that a null item can be sent;
                    // onTransact reads the flag before deciding whether to parse an item.
                    if(what != null) {
                        _data.writeInt(1);
                        what.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onCompleted(List<HSAppMemory> params, long size) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    _data.writeTypedList(params);
                    _data.writeLong(size);
                    this.remote.transact(TRANSACTION_onCompleted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onError(int code, String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IAppMemoryProcessListener");
                    _data.writeInt(code);
                    _data.writeString(error);
                    this.remote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
