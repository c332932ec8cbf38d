package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;

/** The binder of SecurityService: update checks and updates, engine mode switches and app scans. */
public interface EngineServiceManager extends IInterface {
    void checkUpdate(SecurityEngineInfoListener listener) throws RemoteException;

    void startEngineScan(int scanType, EngineCallback callback) throws RemoteException;

    void stopEngineScan() throws RemoteException;

    void startCompetitorStats(boolean userTriggered, IScanCallback listener) throws RemoteException;

    void cancelCompetitorStats() throws RemoteException;

    void scanList(List<HSSecurityInfo> input, ScanCallback callback) throws RemoteException;

    void startFilteredScan(int scanType, HSAppFilter appFilter, ScanCallback callback) throws RemoteException;

    void cancelFilteredScan() throws RemoteException;

    void linkDeathRecipient(IBinder binder) throws RemoteException;

    /** In-process binder of the service; SecurityService runs in the app's process. */
    abstract class ServiceStub extends Binder implements EngineServiceManager {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.ISecurityService";

        public ServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EngineServiceManager asInterface(IBinder obj) {
            return obj == null ? null : (EngineServiceManager) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
