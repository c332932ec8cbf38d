// Stand-in for the Google ads SDK's adapter-creator binder proxy: sends AdapterCreatorStub's calls 1 to 3 over the binder.
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class AdapterCreatorProxy implements AdapterCreator {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.internal.mediation.client.IAdapterCreator";
    private final IBinder remote;

    public AdapterCreatorProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public Adapter createAdapter(String className) throws RemoteException {
        final IBinder binder = call(1, className).readStrongBinder();
        return binder == null ? null : new Adapter() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }

    @Override
    public boolean hasAdapter(String className) throws RemoteException {
        return call(2, className).readInt() != 0;
    }

    @Override
    public AdapterInfo getAdapterInfo(String className) throws RemoteException {
        final IBinder binder = call(3, className).readStrongBinder();
        return binder == null ? null : new AdapterInfo() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }

    /** The reply after its no-exception status, as the stub writes it. */
    private Parcel call(int code, String className) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(className);
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } finally {
            data.recycle();
        }
    }
}
