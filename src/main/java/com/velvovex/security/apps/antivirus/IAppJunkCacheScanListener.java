/*
 * Defines the Binder contract by which a junk-cache scan reports its start, each item found, the
 * final list with its total size, and errors across processes. Incoming transactions are decoded
 * by the Stub into calls on an implementer's methods. The Proxy packs each call into a Parcel and
 * transacts it to a remote binder. asInterface picks the local object or a Proxy, so callers need
 * not know where the listener lives. The codes, descriptor and field order must match on both
 * sides.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

public interface IAppJunkCacheScanListener
        extends IInterface {
    void onError(int errorCode, String errorMessage)
            throws RemoteException;

    void onFinished(List<HSAppJunkCache> appCaches, long junkSize)
            throws RemoteException;

    /**
     * cache may be null; only one int precedes it on the wire.
     */
    void onItemFound(int percentage, HSAppJunkCache cache)
            throws RemoteException;

    void onStart()
            throws RemoteException;

    static abstract class AppJunkCacheScanListenerStub
            extends Binder
            implements IAppJunkCacheScanListener {
        /**
         * These codes must match the Proxy's; any mismatch would dispatch calls to the wrong
         * method.
         */
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onItemFound = 2;
        static final int TRANSACTION_onFinished = 3;
        static final int TRANSACTION_onError = 4;
        private static final String DESCRIPTOR = "com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener";

        public AppJunkCacheScanListenerStub() {
            // Attaching under the descriptor lets queryLocalInterface return this object to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppJunkCacheScanListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local binder returns the implementation directly with no parceling; a remote
            // binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IAppJunkCacheScanListener)) {
                return (IAppJunkCacheScanListener) iin;
            }
            return new AppJunkCacheScanListenerProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onStart:
                    // The interface token must match the descriptor or the transaction is rejected
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onItemFound:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one int and then the presence flag. For example, onItemFound(75, item)
                    // arrives as 75, 1 and the item's fields, and the implementation receives a
                    // new HSAppJunkCache built from them. A flag of 0 yields null.
                    onItemFound(data.readInt(), data.readInt() != 0 ? HSAppJunkCache.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinished:
                    data.enforceInterface(DESCRIPTOR);
                    // The typed list comes first and then the total size; a list sent as null
                    // arrives as null.
                    onFinished(data.createTypedArrayList(HSAppJunkCache.CREATOR), data.readLong());

                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Interface transaction: answer with the descriptor
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes not handled here go to Binder's default handling, which returns false for
            // codes it does not recognize.
            return super.onTransact(code, data, reply, flags);
        }

        static class AppJunkCacheScanListenerProxy
                implements IAppJunkCacheScanListener {
            private IBinder remote;

            AppJunkCacheScanListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener";
            }

            public void onStart()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener");

                    // Flag 0 waits for the reply, and readException rethrows an exception the
                    // implementation reported.
                    this.remote.transact(TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even if the transaction
                    // fails.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onItemFound(int foundCount, HSAppJunkCache junk)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener");

                    // The stub passes this int on as onItemFound's first argument.
                    _data.writeInt(foundCount);
                    if (junk != null) {
                        _data.writeInt(1);
                        junk.writeToParcel(_data, 0);
                    } else {

                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onItemFound, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFinished(List<HSAppJunkCache> list, long junkSize)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener");

                    // writeTypedList writes the count and then each element, or -1 for a null
                    // list; the stub reverses this with createTypedArrayList.
                    _data.writeTypedList(list);
                    _data.writeLong(junkSize);
                    this.remote.transact(TRANSACTION_onFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onError(int errorCode, String errorMessage)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheScanListener");

                    _data.writeInt(errorCode);
                    _data.writeString(errorMessage);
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
