/*
 * Reacts to session start and end broadcasts by starting or stopping SecurityService; on start it
 * also decides whether to run a background engine update. The update runs only on Wi-Fi with
 * auto-update enabled, and it is started through ScanManager with a callback that logs progress
 * and announces a successful update. Without Wi-Fi, an update that is already running and was not
 * triggered by the user is cancelled.
 */
package com.tormerio.device.clean.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.velvovex.security.apps.antivirus.DeviceUtils;
import com.velvovex.security.apps.antivirus.IScanCallback;
import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.ScanManager;
import com.velvovex.security.apps.antivirus.SecurityEngineHelper;

public class SecurityBroadcastReceiver extends BroadcastReceiver {
    public SecurityBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and intents without an action are ignored before anything is logged.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Logger2.log("libDevice", "onReceive:" + action + " process:" + MainApplication.getCachedProcessName() + ":" + android.os.Process.myPid() + " - " + Thread.currentThread().getName());
        switch (action) {
            case "hs.app.session.SESSION_START":
                // Starts the service first, then checks whether to update.
                DeviceUtils.startServiceSafely(context, new Intent(context, SecurityService.class));
                scheduleAutoUpdate();
                break;
            case "hs.app.session.SESSION_END":
                DeviceUtils.stopServiceSafely(context, new Intent(context, SecurityService.class));
                break;
        }
    }

    /**
     * Called from onReceive; it only starts the update, and the results arrive later through the
     * callback.
     */
    private void scheduleAutoUpdate() {
        Logger2.log("libDevice", "isWifiAvailable():" + DeviceUtils.isWifiConnected() + " HSSecurityUtils.isSecurityAutoUpdate():" + SecurityEngineHelper.isAutoUpdateEnabled());
        if (DeviceUtils.isWifiConnected()) {
            if (SecurityEngineHelper.isAutoUpdateEnabled()) {
                try {
                    ScanManager.getInstance().startCompetitorStats(false, new IScanCallback() {
                        @Override
                        public IBinder asBinder() {
                            return null;
                        }

                        @Override
                        public void onStart() {
                            Logger2.log("libDevice", "securityCheckToUpdate onStarted");
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onUpdated(long virusVersion) {
                            Logger2.log("libDevice", "securityCheckToUpdate onSucceeded:" + virusVersion);

                            // A version of zero or less is logged but not broadcast.
                            if (virusVersion > 0) {
                                try {
                                    // notify the app's own receivers
                                    Intent intent = new Intent("com.tormerio.device.clean.security.AUTO_UPDATE_SUCCEED");
                                    // Limiting the intent to this package keeps other apps from
                                    // receiving it. FLAG_RECEIVER_FOREGROUND, available from API
                                    // 16, lets receivers run at foreground priority.
                                    intent.setPackage(MainApplication.getAppContext().getPackageName());
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                                    }
                                    MainApplication.getAppContext().sendBroadcast(intent);
                                    Logger2.log("libDevice", "securityCheckToUpdate onSucceeded: sendBroadcast - " + intent);
                                } catch (Exception ignore) {
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Logger2.log("libDevice", "securityCheckToUpdate onFailed:" + errorCode + " msg:" + errorMsg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log("libDevice", "securityCheckToUpdate err:" + e.getMessage());
                }
            }
        } else {
            // All three checks are needed: competitorStats may be null before any update has
            // started, and an update the user started is left running.
            if (ScanManager.getInstance().competitorStats != null && ScanManager.getInstance().competitorStats.isUpdating() && !ScanManager.getInstance().competitorStats.isUserTriggered()) {
                ScanManager.getInstance().competitorStats.cancel();
            }
        }
    }
}
