/*
 * Connects the speed monitor alert to the content system under a fixed key. showContent reports
 * through the callback whether the alert may show, which needs a remote switch plus local checks.
 * dismiss starts the alert activity from the application context.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

import com.bridazo.test.module.wifi.wifispeedmonitor.WiFiSpeedMonitorAlertDynamicContent;

public class WifiSpeedMonitorAlertContent implements AlertContentSource {

    @NonNull
    @Override
    public String getContentKey() {
        return "WiFiSpeedMonitorAlert";
    }

    @Override
    public void showContent(AlertCallback callback, boolean continuous) {
        // The remote SetSwitch defaults to false, so the alert stays off unless config turns it
        // on.
        if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "WiFiSpeedMonitor", "SetSwitch"})) {
            callback.onFinished(isContentValid(continuous));
        } else {
            callback.onFinished(false);
        }
    }

    @Override
    public void dismiss() {
        Logger.d("WiFiSpeedMonitorAlertContent", "showContent");

        Intent intent = new Intent(AppContext.getAppContext(), WifiSpeedMonitorAlertActivity.class);
        // NEW_TASK is needed to start an activity from the application context. SINGLE_TOP and
        // CLEAR_TOP reuse an existing instance rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContext.getAppContext().startActivity(intent);
    }

    /**
     * Returns true only when continuous is true, the monitor is on and isUserPresented returns
     * true. When the user is not present, it registers the dynamic content, or unregisters it when
     * the network is unchanged and SameWiFiCondition (default true) is false.
     */
    private boolean isContentValid(boolean continuous) {
        boolean result = false;
        if (!continuous) {
            Logger.d("EXTERNAL_RR_CONTENT", "WiFiSpeedMonitorAlertContent isContentValid() result = false. reason: wifi is disconnected");
        } else if (!WifiSpeedMonitorPrefs.isMonitorOpen()) {
            Logger.d("EXTERNAL_RR_CONTENT", "WiFiSpeedMonitorAlertContent isContentValid() result = false. reason: Setting switch is closed");
        } else if (!ContentManager.isUserPresented()) {
            if (!WifiSpeedMonitorPrefs.isNetworkChanged() &&
                    !RemoteConfig.getBoolean(true, new String[]{"Application", "Modules", "WiFiSpeedMonitor", "SameWiFiCondition"})) {
                ContentManager.unregisterDynamicContent(new WiFiSpeedMonitorAlertDynamicContent());
            } else {
                ContentManager.registerDynamicContent(new WiFiSpeedMonitorAlertDynamicContent());
            }
        } else {
            result = true;
        }
        return result;
    }
}
