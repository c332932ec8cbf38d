package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;

/**
 * What JunkService does for the app's scanners and cleaners: scan and clean app junk, scan, track
 * and delete system caches. JunkService runs in the app's own process, so its binder is handed
 * over as the local object.
 */
public interface AppSysCacheServices extends IInterface {

    void scanAppJunkCache(boolean forceRefresh, IAppJunkCacheScanListener listener) throws RemoteException;

    void cancelAppJunkCache() throws RemoteException;

    void cleanAppJunkCache(List<HSAppJunkCache> caches, IAppJunkCacheCleanListener listener) throws RemoteException;

    void startAppSysCacheScan(boolean includeSystemCaches, HSAppFilter filter, AppSysCacheProcessListener listener) throws RemoteException;

    void cancelAppSysCacheScan() throws RemoteException;

    void startAppSysCacheScanTracking(boolean includeSystemCaches, HSAppFilter filter, AppSysCacheProcessListener listener) throws RemoteException;

    void cancelAppSysCacheScanTracking() throws RemoteException;

    void deleteAppSysCaches(List<HSAppSysCache> caches, AppSysCacheProcessListener listener) throws RemoteException;

    void cancelAppSysCacheDelete() throws RemoteException;

    abstract class Stub extends Binder implements AppSysCacheServices {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.junk.service.AppSysCacheServices";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's own object; null for a binder that is not a JunkService of this process.
         */
        public static AppSysCacheServices asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof AppSysCacheServices ? (AppSysCacheServices) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
