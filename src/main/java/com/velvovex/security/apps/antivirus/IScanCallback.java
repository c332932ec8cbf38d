package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Progress of an engine and signature update, sent from SecurityService to its client. */
public interface IScanCallback extends IInterface {
    void onStart() throws RemoteException;

    void onProgress(int percent) throws RemoteException;

    void onUpdated(long newVersion) throws RemoteException;

    void onError(int errCode, String errMsg) throws RemoteException;

    /** In-process binder of the callback; the service runs in the app's process. */
    abstract class ScanCallbackStub extends Binder implements IScanCallback {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.IScanCallback";

        public ScanCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanCallback asInterface(IBinder obj) {
            return obj == null ? null : (IScanCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
