/*
 * Binder interface for two cross-process calls: checkInstallation with no arguments, and
 * reportJunkCaches carrying a list of HSAppJunkCache parcelables. Stub is the receiving side; it
 * decodes transaction codes in onTransact and calls the abstract methods a subclass implements.
 * asInterface returns the local object when caller and service share a process. Otherwise it wraps
 * the binder in Proxy2, which writes the interface token and arguments into a Parcel and blocks in
 * transact. Both ends must agree on DESCRIPTOR and on the transaction codes.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

public interface IAppInstallationMonitorService extends IInterface {
    abstract class Stub extends Binder implements IAppInstallationMonitorService {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface, which
         * throws when the token differs.
         */
        private static final String DESCRIPTOR = "com.bridazo.test.module.appinstallationmonitor.IAppInstallationMonitorService";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Renumbering them breaks any client built
         * against the old numbers.
         */
        static final int TRANSACTION_checkInstallation = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_reportJunkCaches = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object for callers in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from another process gets a new Proxy2 on each call.
         */
        public static IAppInstallationMonitorService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IAppInstallationMonitorService) {
                return (IAppInstallationMonitorService) iin;
            }
            return new Proxy2(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query with DESCRIPTOR, without any interface check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_checkInstallation:
                    data.enforceInterface(DESCRIPTOR);
                    this.checkInstallation();
                    // The proxy reads this marker with readException; an exception thrown instead
                    // would be written into the reply and rethrown in the caller.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportJunkCaches:
                    data.enforceInterface(DESCRIPTOR);
                    this.reportJunkCaches(data.createTypedArrayList(HSAppJunkCache.CREATOR));
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        static class Proxy2 implements IAppInstallationMonitorService {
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
            public void checkInstallation() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the caller blocks until the remote
                    // method returns.
                    this.remote.transact(TRANSACTION_checkInstallation, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportJunkCaches(List<HSAppJunkCache> junkCaches) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes a null list as a marker, and createTypedArrayList on
                    // the receiving side turns that marker back into null.
                    data.writeTypedList(junkCaches);
                    this.remote.transact(TRANSACTION_reportJunkCaches, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void checkInstallation() throws RemoteException;

    void reportJunkCaches(List<HSAppJunkCache> junkCaches) throws RemoteException;
}
