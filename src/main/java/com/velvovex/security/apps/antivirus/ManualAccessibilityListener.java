/*
 * Defines the binder contract for the result of force-stopping one app: success, or failure with a
 * code and message. The stub checks the interface token and dispatches transaction 1 to
 * onSucceeded and 2 to onFailed. The proxy writes the same token and arguments and blocks on
 * transact. AppForceStopper implements the stub for each request, and the task service's stub
 * turns the received binder back into this interface with asInterface.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ManualAccessibilityListener extends IInterface {

    void onSucceeded() throws RemoteException;

    /**
     * The code and message reach AppForceStopper's progress report unchanged.
     */
    void onFailed(int code, String message) throws RemoteException;

    abstract class ManualAccessibilityListenerStub extends Binder implements ManualAccessibilityListener {
        /**
         * Must match the token on the peer side exactly, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.accessibility.IManualAccessibilityListener";
        /**
         * Codes pair with methods by position and must be the same on stub and proxy.
         */
        static final int TRANSACTION_onSucceeded = 1;
        static final int TRANSACTION_onFailed = 2;

        public ManualAccessibilityListenerStub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            this.attachInterface(this, "com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
        }

        /**
         * Returns null for a null binder, the local object when in-process, and otherwise a proxy.
         */
        public static ManualAccessibilityListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                return iin != null && iin instanceof ManualAccessibilityListener ? (ManualAccessibilityListener) iin : new ManualAccessibilityListenerStub.ManualAccessibilityListenerProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onSucceeded:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    this.onSucceeded();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    // The code is read before the message, matching the proxy's write order.
                    this.onFailed(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // The descriptor query is answered without a token check.
                case INTERFACE_TRANSACTION:
                    // interface descriptor query
                    reply.writeString("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Used on the service side to call back into the process that requested the force-stop.
         */
        static class ManualAccessibilityListenerProxy implements ManualAccessibilityListener {
            private IBinder mRemote;

            ManualAccessibilityListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.accessibility.IManualAccessibilityListener";
            }

            @Override
            public void onSucceeded() throws RemoteException {
                // Pooled parcels are recycled in finally, even when transact or readException
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    // Flag 0 makes the call two-way, so the service blocks until the listener
                    // method returns.
                    this.mRemote.transact(TRANSACTION_onSucceeded, _data, _reply, 0);
                    // Rethrows on this side any exception the listener's process wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onFailed(int code, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IManualAccessibilityListener");
                    // Writes the code, then the message, in the order the stub reads them.
                    _data.writeInt(code);
                    _data.writeString(errorMessage);
                    this.mRemote.transact(TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

}
