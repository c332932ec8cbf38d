package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of HSAccPartnerService: whether the accessibility service is on, event
 * listeners, and global actions run through it.
 */
public interface AccService extends IInterface {

    boolean isAvailable() throws RemoteException;

    /** Returns the id to unregister the listener with. */
    int registerListener(AccEventListener listener) throws RemoteException;

    void unregisterListener(int type) throws RemoteException;

    boolean performGlobalAction(int globalAction) throws RemoteException;

    abstract class Stub extends Binder implements AccService {
        private static final String DESCRIPTOR = "com.tormerio.device.accessibility.service.IAccService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AccService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof AccService ? (AccService) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    boolean available = isAvailable();
                    reply.writeNoException();
                    reply.writeInt(available ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    int id = registerListener(AccEventListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(id);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    boolean done = performGlobalAction(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(done ? 1 : 0);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static class Proxy implements AccService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Integer arg, IBinder binder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (binder != null || code == 2) {
                        data.writeStrongBinder(binder);
                    }
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isAvailable() throws RemoteException {
                return readInt(call(1, null, null)) != 0;
            }

            @Override
            public int registerListener(AccEventListener listener) throws RemoteException {
                return readInt(call(2, null, listener != null ? listener.asBinder() : null));
            }

            @Override
            public void unregisterListener(int type) throws RemoteException {
                call(3, type, null).recycle();
            }

            @Override
            public boolean performGlobalAction(int globalAction) throws RemoteException {
                return readInt(call(4, globalAction, null)) != 0;
            }
        }
    }
}
