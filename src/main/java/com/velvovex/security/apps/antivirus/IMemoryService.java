/*
 * Defines the Binder interface through which a client asks another process to scan app memory,
 * clean a list of apps, cancel either job, and watch for the client's own death. Stub decodes each
 * incoming call and invokes the matching method on the server object, while Proxy2 encodes client
 * calls into a Parcel and transacts them. Listeners travel as binders and arrive on the server as
 * AppMemoryProcessListener objects, so progress flows back through that interface. Each method's
 * write order in Proxy2 must match the read order in onTransact.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;

public interface IMemoryService extends IInterface {
    void startScan(boolean fastScan, boolean restart, HSAppFilter filter, AppMemoryProcessListener listener) throws RemoteException;

    void cancelScan() throws RemoteException;

    void startClean(List<HSAppMemory> itemList, AppMemoryProcessListener listener) throws RemoteException;

    void cancelClean() throws RemoteException;

    void registerDeathRecipient(IBinder binder) throws RemoteException;

    /**
     * Subclassed by the server object; each incoming call is matched by its transaction code to
     * one of the five methods.
     */
    public static abstract class Stub extends Binder implements IMemoryService {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.memory.IMemoryService";
        /**
         * These codes are used by onTransact and Proxy2, and the peer process must use the same
         * ones.
         */
        static final int TRANSACTION_startScan = 1;
        static final int TRANSACTION_cancelScan = 2;
        static final int TRANSACTION_startClean = 3;
        static final int TRANSACTION_cancelClean = 4;
        static final int TRANSACTION_registerDeathRecipient = 5;

        public Stub() {
            // Binding the descriptor lets asInterface hand this object back directly to callers in
            // the same process.
            this.attachInterface(this, "com.tormerio.device.clean.memory.IMemoryService");
        }

        public static IMemoryService asInterface(IBinder obj) {
            // A null binder yields a null service; any binder whose local interface is not an
            // IMemoryService is wrapped in a Proxy2.
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tormerio.device.clean.memory.IMemoryService");
                return iin != null && iin instanceof IMemoryService?(IMemoryService)iin:new Proxy2(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_startScan:

                    data.enforceInterface("com.tormerio.device.clean.memory.IMemoryService");
                    // Booleans arrive as ints, and any non-zero value means true; Proxy2 writes 1
                    // or 0.
                    boolean fastScan = data.readInt() != 0;
                    boolean restart = data.readInt() != 0;
                    HSAppFilter filter = null;

                    // A 0 flag means the client sent no filter, so filter stays null.
                    if(data.readInt() != 0) {
                        filter = HSAppFilter.CREATOR.createFromParcel(data);
                    }

                    // The listener binder is turned back into an AppMemoryProcessListener: null
                    // when the client sent none, and a Proxy2 when it lives in another process.
                    // For example, startScan(true, false, null, l) arrives as 1, 0, 0 and a
                    // binder, giving fast true, restart false and filter null.
                    this.startScan(fastScan, restart, filter, AppMemoryProcessListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();

                    return true;
                case TRANSACTION_cancelScan:
                    data.enforceInterface("com.tormerio.device.clean.memory.IMemoryService");
                    this.cancelScan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startClean:
                    data.enforceInterface("com.tormerio.device.clean.memory.IMemoryService");
                    // The app list is read before the listener binder, in the order
                    // Proxy2.startClean writes them.
                    this.startClean(data.createTypedArrayList(HSAppMemory.CREATOR), AppMemoryProcessListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelClean:
                    data.enforceInterface("com.tormerio.device.clean.memory.IMemoryService");
                    this.cancelClean();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerDeathRecipient:
                    data.enforceInterface("com.tormerio.device.clean.memory.IMemoryService");
                    // The raw binder is passed on without conversion, so the server can link to it
                    // directly.
                    this.registerDeathRecipient(data.readStrongBinder());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    // Descriptor query from the framework; no interface token is checked here.
                    reply.writeString("com.tormerio.device.clean.memory.IMemoryService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sends each service call as one synchronous transaction to the remote binder and rethrows
         * any exception the server reports.
         */
        static class Proxy2 implements IMemoryService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.memory.IMemoryService";
            }

            @Override
            public void startScan(boolean fastScan, boolean restart, HSAppFilter filter, AppMemoryProcessListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IMemoryService");
                    // Encoded as 1 or 0 because onTransact reads each boolean back as an int
                    // compared with zero.
                    _data.writeInt(fastScan ?1:0);
                    _data.writeInt(restart?1:0);
                    if(filter != null) {
                        _data.writeInt(1);
                        filter.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A null listener is written as a null binder, which asInterface on the server
                    // turns back into null.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Flag 0 makes this call block until the server's startScan returns.
                    this.remote.transact(TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void cancelScan() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IMemoryService");
                    this.remote.transact(TRANSACTION_cancelScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void startClean(List<HSAppMemory> params, AppMemoryProcessListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IMemoryService");
                    // The list goes first and the listener second, the order onTransact reads them
                    // in.
                    _data.writeTypedList(params);
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    this.remote.transact(TRANSACTION_startClean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void cancelClean() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IMemoryService");
                    this.remote.transact(TRANSACTION_cancelClean, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void registerDeathRecipient(IBinder obj) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.memory.IMemoryService");
                    // The binder is sent as is, so the server can register a death recipient on
                    // it.
                    _data.writeStrongBinder(obj);
                    this.remote.transact(TRANSACTION_registerDeathRecipient, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
