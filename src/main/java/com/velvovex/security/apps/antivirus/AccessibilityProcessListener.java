/*
 * Defines the binder contract for events that the cleaning service sends back to its client:
 * success, progress counts with the current item, finish, and failure with a code and message. The
 * stub unpacks incoming parcels by transaction code and calls the abstract methods. The proxy
 * packs the same arguments in the same order and sends them with a blocking transact. Both sides
 * must agree on the descriptor string and on codes 1 to 4, or calls are rejected or reach the
 * wrong method. asInterface returns the local object when caller and implementation share a
 * process, and a proxy otherwise.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccessibilityProcessListener extends IInterface {

    void onSucceeded() throws RemoteException;

    /**
     * Arguments travel as int, int, String in this order on both stub and proxy.
     */
    void onProgress(int done, int total, String currentPackage) throws RemoteException;

    void onFinished() throws RemoteException;

    /**
     * The code and message pass through unchanged; AccessibilityCleaner hands them straight to its
     * callback's onError.
     */
    void onFailed(int code, String message) throws RemoteException;

    abstract class AccessibilityProcessListenerStub extends Binder implements AccessibilityProcessListener {
        /**
         * This string must match the peer's token exactly, because enforceInterface rejects
         * parcels that carry any other one.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.accessibility.IAccessibilityProcessListener";
        /**
         * The numbers pair each method with a transaction code, so the proxy and stub must assign
         * the same number to each method.
         */
        static final int TRANSACTION_onSucceeded = 1;
        static final int TRANSACTION_onProgress = 2;
        static final int TRANSACTION_onFinished = 3;
        static final int TRANSACTION_onFailed = 4;

        public AccessibilityProcessListenerStub() {
            // Registering under the descriptor lets queryLocalInterface hand back this object to
            // callers in the same process.
            this.attachInterface(this, "com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a proxy wrapping the binder.
         */
        public static AccessibilityProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                // The instanceof check guards against a local object registered under this
                // descriptor that does not implement the interface; such a binder is wrapped in a
                // proxy.
                return iin != null && iin instanceof AccessibilityProcessListener ? (AccessibilityProcessListener) iin : new AccessibilityProcessListenerStub.AccessibilityProcessListenerProxy(obj);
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
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    this.onSucceeded();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    // Java evaluates arguments left to right, which matches the proxy's write
                    // order of done, total, then the string.
                    this.onProgress(data.readInt(), data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinished:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    this.onFinished();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    this.onFailed(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                // The descriptor query: the reply carries only the
                // descriptor, with no exception header and no token check.
                case INTERFACE_TRANSACTION:
                    // interface descriptor query
                    reply.writeString("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper that turns each method call into a parcel sent to the remote
         * listener.
         */
        static class AccessibilityProcessListenerProxy implements AccessibilityProcessListener {
            private IBinder mRemote;

            AccessibilityProcessListenerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.tormerio.device.clean.accessibility.IAccessibilityProcessListener";
            }

            @Override
            public void onSucceeded() throws RemoteException {
                // Parcels come from a pool and go back to it in the finally block, even if
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    // Flag 0 makes this a two-way call, so the caller blocks until the remote
                    // method returns.
                    this.mRemote.transact(TRANSACTION_onSucceeded, _data, _reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onProgress(int processed, int total, String currentCleanPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    // The write order must match the stub's reads: processed, total, then the path
                    // string.
                    _data.writeInt(processed);
                    _data.writeInt(total);
                    _data.writeString(currentCleanPath);
                    this.mRemote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onFinished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    this.mRemote.transact(TRANSACTION_onFinished, _data, _reply, 0);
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
                    _data.writeInterfaceToken("com.tormerio.device.clean.accessibility.IAccessibilityProcessListener");
                    // The code goes before the message, matching the stub's readInt then
                    // readString.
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
