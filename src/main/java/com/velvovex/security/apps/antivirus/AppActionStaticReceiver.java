/*
 * Receives package add, remove and replace broadcasts through its manifest declaration and
 * forwards each package name to AppActionMonitorManager tagged SOURCE_STATIC. The manager drops it
 * if the runtime receiver has already handled the same name. This relies on
 * AppActionMonitorManager.init() having run, because getInstance() is null otherwise.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Manifest-registered receiver for package add, remove and replace broadcasts.
 * */
public class AppActionStaticReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Add and remove broadcasts that belong to a replace are ignored here; the
        // ACTION_PACKAGE_REPLACED branch covers that case.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            Logger2.logInfo("AppAction", "static receive app added");
            if (intent.getData() != null) {
                AppActionMonitorManager.getInstance().handleAppInstallation(intent.getData().getSchemeSpecificPart(), AppActionMonitorManager.SOURCE_STATIC);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            Logger2.logInfo("AppAction","static receive app remove");
            if (intent.getData() != null) {
                AppActionMonitorManager.getInstance().handleAppUninstallation(intent.getData().getSchemeSpecificPart(), AppActionMonitorManager.SOURCE_STATIC);
                // Logged for every removal with data, even when the manager dropped it as a
                // duplicate.
                EventLogger.logEvent("App_Uninstalled_Recorder_Received");
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            Logger2.logInfo("AppAction","static receive app replace");
            if (intent.getData() != null) {
                AppActionMonitorManager.getInstance().handleAppUpgrade(intent.getData().getSchemeSpecificPart(), AppActionMonitorManager.SOURCE_STATIC);
            }
        }
    }
}
