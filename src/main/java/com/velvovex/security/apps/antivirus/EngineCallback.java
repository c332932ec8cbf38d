package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

/**
 * Events of an engine ability-mode switch, sent from SecurityService to its client: onFinished
 * when the switch has started, then progress, then engine info or an error.
 */
public interface EngineCallback extends IInterface {
    void onFinished() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onEngineInfo(HSSecurityEngineInfo engineInfo) throws RemoteException;

    void onError(int errCode, String message) throws RemoteException;

    /** In-process binder of the callback; the service runs in the app's process. */
    abstract class EngineCallbackStub extends Binder implements EngineCallback {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.IEngineCallback";

        public EngineCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EngineCallback asInterface(IBinder obj) {
            return obj == null ? null : (EngineCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
