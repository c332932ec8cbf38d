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
    /**
     * The competitor-stats listener that reports to this callback; a success reports the new
     * database time as the updated version.
     */
    static StatsListener asStatsListener(final IScanCallback callback) {
        return new StatsListener() {
            @Override
            public void onStart() {
                try {
                    callback.onStart();
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onProgress(int progress) {
                try {
                    callback.onProgress(progress);
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onSuccess(long time) {
                try {
                    callback.onUpdated(time);
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                try {
                    callback.onError(errorCode, message);
                } catch (RemoteException ignored) {
                }
            }
        };
    }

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
