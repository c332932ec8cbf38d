/*
 * Sticky service that SecurityBroadcastReceiver starts and stops with the session; binding returns
 * the ScanManager singleton, so every client shares one instance.
 */
package com.tormerio.device.clean.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.ScanManager;

public class SecurityService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log("libDevice", "SecurityService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is not used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ScanManager.getInstance();
    }
}
