/*
 * Defines the Binder contract by which a junk-cache clean reports its start, per-item progress,
 * completion and errors across processes. The Stub decodes incoming transactions and calls the
 * abstract methods an implementer supplies. The Proxy encodes each call into a Parcel and sends it
 * to a remote binder. asInterface chooses between them, so callers use the listener the same way
 * in or out of process. Both sides rely on identical transaction codes, descriptor and field
 * order.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

public interface IAppJunkCacheCleanListener
        extends IInterface {
    void onError(int errorCode, String errorMessage)
            throws RemoteException;

    void onFinished(List<HSAppJunkCache> list, long cleanedSize)
            throws RemoteException;

    /**
     * percentage and cleanState travel as plain ints; junk may be null, which is sent as a
     * presence flag.
     */
    void onItemCleaned(int percentage, int cleanState, HSAppJunkCache junk)
            throws RemoteException;

    void onStart()
            throws RemoteException;

    static abstract class AppJunkCacheCleanListenerStub
            extends Binder
            implements IAppJunkCacheCleanListener {
        /**
         * These codes are shared with the Proxy; renumbering one side alone would route calls to
         * the wrong method.
         */
        static final int TRANSACTION_onStart = 1;
        static final int TRANSACTION_onItemCleaned = 2;
        static final int TRANSACTION_onFinished = 3;
        static final int TRANSACTION_onError = 4;
        private static final String DESCRIPTOR = "com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener";

        public AppJunkCacheCleanListenerStub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppJunkCacheCleanListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this process returns the stub itself, so calls skip parceling; any
            // other binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IAppJunkCacheCleanListener)) {
                return (IAppJunkCacheCleanListener) iin;
            }
            return new AppJunkCacheCleanListenerProxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case TRANSACTION_onStart:
                    // enforceInterface rejects a parcel whose interface token differs from the
                    // descriptor before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onItemCleaned:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads two ints, then a flag: 1 means a parceled HSAppJunkCache follows and 0
                    // means null. Java evaluates the arguments left to right, which keeps this
                    // read order. For example, the Proxy call onItemCleaned(40, 2, null) arrives
                    // as 40, 2, 0 and is replayed with a null item.
                    onItemCleaned(data.readInt(), data.readInt(), data.readInt() != 0 ? HSAppJunkCache.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinished:
                    data.enforceInterface(DESCRIPTOR);
                    // The list is read before the long, matching the write order; a list written
                    // as null arrives as null.
                    onFinished(data.createTypedArrayList(HSAppJunkCache.CREATOR), data.readLong());

                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError( data.readInt(), data.readString());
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

        static class AppJunkCacheCleanListenerProxy
                implements IAppJunkCacheCleanListener {
            private IBinder remote;

            AppJunkCacheCleanListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener";
            }

            public void onStart()
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener");

                    // Flag 0 makes the call wait for the reply; readException then rethrows any
                    // exception the remote side wrote.
                    this.remote.transact(TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Parcels come from a pool; recycling them in finally returns them even when
                    // transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onItemCleaned(int percentage, int cleanState, HSAppJunkCache junk)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener");

                    _data.writeInt(percentage);
                    _data.writeInt(cleanState);
                    // Mirrors the stub's read: flag 1 followed by the object, or flag 0 alone.
                    if (junk != null) {
                        _data.writeInt(1);
                        junk.writeToParcel(_data, 0);
                    } else {

                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_onItemCleaned, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFinished(List<HSAppJunkCache> list, long cleanedSize)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener");

                    _data.writeTypedList(list);
                    // Written after the list because the stub reads the long only once the whole
                    // list has been read.
                    _data.writeLong(cleanedSize);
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
                    _data.writeInterfaceToken("com.tormerio.device.clean.junk.cache.app.nonsys.junk.IAppJunkCacheCleanListener");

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
