package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;

import com.tormerio.device.clean.security.SecurityService;

/**
 * Starts the scan engine's service, so that the engine is bound and ready before a scan is asked
 * for. With keepRunning false the service is stopped again once its clients unbind.
 */
public class ScanServiceLauncher {

    public static void launch() {
        launch(Boolean.TRUE);
    }

    public static void launch(Boolean keepRunning) {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, SecurityService.class);
        if (keepRunning) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }
}
