/*
 * Defines the binder callback interface through which the cache service reports start, progress,
 * final results and errors, along with its Stub and Proxy2 halves. A receiver extends Stub and
 * implements the four methods. The sending side wraps the binder with asInterface. Each proxy call
 * writes the interface token and arguments into a Parcel, calls transact with that method's code
 * and waits for the reply. On receipt, onTransact matches the code, checks the token, reads the
 * arguments back in the same order and invokes the implementation. The write order in each Proxy2
 * method must stay identical to the read order in the matching onTransact case.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.List;

public interface AppSysCacheProcessListener extends IInterface {
    public void onStarted() throws RemoteException;

    public void onProgress(int progress, int total, HSAppSysCache data) throws RemoteException;

    public void onFinished(List<HSAppSysCache> results, long totalSize) throws RemoteException;

    public void onError(int errreorCode, String errorMessage) throws RemoteException;

    public static abstract class Stub extends Binder implements AppSysCacheProcessListener {
        /**
         * Interface token written by every proxy call and checked by enforceInterface on receipt.
         * Both ends must use the same string, or incoming calls are rejected.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.junk.cache.app.sys.IAppSysCacheProcessListener";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, from 0 for onStarted
         * through 3 for onError. Sender and receiver must share this numbering, or a call
         * dispatches to the wrong method.
         */
        static final int TRANSACTION_onStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onFinished = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Registers this object under DESCRIPTOR so queryLocalInterface can find it when the
         * binder is used within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When the Stub lives in this process it returns the Stub
         * itself, so calls are direct Java calls with no parceling. Otherwise it returns a Proxy2
         * that marshals each call across the binder.
         */
        public static AppSysCacheProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface localIInterface = obj.queryLocalInterface(DESCRIPTOR);
                if ((localIInterface != null) && ((localIInterface instanceof AppSysCacheProcessListener))) {
                    return (AppSysCacheProcessListener) localIInterface;
                } else {
                    return new Stub.Proxy2(obj);
                }
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean isSuccess = false;
            switch (code) {
                // Answers the framework's descriptor query, letting a caller check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    isSuccess = true;
                    break;
                case TRANSACTION_onStarted:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStarted();
                    reply.writeNoException();
                    isSuccess = true;
                    break;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    int total = data.readInt();
                    HSAppSysCache newData;
                    // A leading int says whether an HSAppSysCache follows: 0 means the sender
                    // passed null, and anything else means parcelable data comes next. For
                    // example, onProgress(3, 10, null) arrives as the ints 3, 10, 0.
                    if (0 != data.readInt()) {
                        newData = HSAppSysCache.CREATOR.createFromParcel(data);
                    } else {
                        newData = null;
                    }

                    this.onProgress(progress, total, newData);
                    reply.writeNoException();
                    isSuccess = true;
                    break;
                case TRANSACTION_onFinished:
                    data.enforceInterface(DESCRIPTOR);
                    // The list is read in the form written by writeTypedList, and the long total
                    // follows it; reading them in the other order would misread the parcel.
                    List<HSAppSysCache> results = data.createTypedArrayList(HSAppSysCache.CREATOR);
                    long totalSize = data.readLong();
                    this.onFinished(results, totalSize);
                    reply.writeNoException();
                    isSuccess = true;
                    break;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = data.readInt();
                    String errorMessage = data.readString();
                    this.onError(errorCode, errorMessage);
                    reply.writeNoException();
                    isSuccess = true;
                    break;
                default:
                    // Codes not listed here go to Binder's default handling, and its result is
                    // returned.
                    isSuccess = super.onTransact(code, data, reply, flags);
            }
            return isSuccess;
        }

        static class Proxy2 implements AppSysCacheProcessListener {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: transact blocks until the receiver's
                    // method returns. readException then rethrows any exception the receiver wrote
                    // into the reply.
                    this.remote.transact(Stub.TRANSACTION_onStarted, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel's pool and go back to it in finally, whether
                    // or not transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onProgress(int progress, int total, HSAppSysCache data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(progress);
                    _data.writeInt(total);
                    // Mirrors the null marker read in onTransact: 1 followed by the parcelable's
                    // contents, or 0 alone for null.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    this.remote.transact(Stub.TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onFinished(List<HSAppSysCache> results, long totalSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the element count, or a null marker for a null list,
                    // before the elements; createTypedArrayList reads the same layout on the other
                    // side.
                    _data.writeTypedList(results);
                    _data.writeLong(totalSize);
                    this.remote.transact(Stub.TRANSACTION_onFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void onError(int errorCode, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(errorCode);
                    _data.writeString(errorMessage);
                    this.remote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
