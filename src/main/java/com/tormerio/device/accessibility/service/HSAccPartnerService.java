package com.tormerio.device.accessibility.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;
import com.velvovex.security.apps.antivirus.AccEventListener;
import com.velvovex.security.apps.antivirus.AccService;

/**
 * Service exposing the accessibility service to other processes through a binder.
 */
public class HSAccPartnerService extends Service {

    /**
     * Created in onCreate and cleared in onDestroy, so onBind returns null once the service has
     * been destroyed.
     */
    PartnerBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new PartnerBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Each call forwards to the static state of HSAccessibilityService, so every bound client sees
     * and changes the same listeners and instance.
     */
    public class PartnerBinder extends AccService.Stub {

        @Override
        public boolean isAvailable() throws RemoteException {
            return HSAccessibilityService.isAvailable();
        }

        @Override
        public int registerListener(AccEventListener listener) throws RemoteException {
            return HSAccessibilityService.registerListener(listener);
        }

        @Override
        public void unregisterListener(int type) throws RemoteException {
            HSAccessibilityService.unregisterListener(type);
        }

        /**
         * Global actions need API 16 and a connected service instance. If either is missing, this
         * returns false instead of throwing.
         */
        @Override
        public boolean performGlobalAction(int globalAction) throws RemoteException {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && HSAccessibilityService.getInstance() != null) {
                return HSAccessibilityService.getInstance().performGlobalAction(globalAction);
            }
            return false;
        }
    }
}
