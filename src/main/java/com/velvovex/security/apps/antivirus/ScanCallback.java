package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * The security service's callback for an app and file scan: progress in percent, errors on single
 * paths, each threat found, then one end, finished or failed. The service runs in the app's
 * process, so the stub is an in-process binder.
 */
public interface ScanCallback extends IInterface {

    void onProgress(int progress) throws RemoteException;

    void onError(int errCode, String path) throws RemoteException;

    void onThreatFound(int threatType, HSSecurityInfo threatInfo) throws RemoteException;

    void onScanFinished() throws RemoteException;

    void onScanError(int errCode, String path) throws RemoteException;

    /**
     * The scanner's listener that reports to the callback: each counted item as progress, each
     * info as a threat, and the scanner's error as the end of the scan.
     */
    static ScanListener asListener(final ScanCallback callback) {
        return new ScanListener() {
            private int total;

            @Override
            public void onTotal(int total) {
                this.total = total;
            }

            @Override
            public void onPath(int index, String path) {
                try {
                    callback.onProgress(total > 0 ? index * 100 / total : 0);
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onInfo(int index, HSSecurityInfo info) {
                try {
                    callback.onProgress(total > 0 ? index * 100 / total : 0);
                    callback.onThreatFound(info.getInfoType(), info);
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onFinished() {
                try {
                    callback.onScanFinished();
                } catch (RemoteException ignored) {
                }
            }

            @Override
            public void onError(int errCode, String message) {
                try {
                    callback.onScanError(errCode, message);
                } catch (RemoteException ignored) {
                }
            }
        };
    }

    abstract class ScanCallbackStub extends Binder implements ScanCallback {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.IAppScanCallback";

        public ScanCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ScanCallback asInterface(IBinder obj) {
            return obj == null ? null : (ScanCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
