/*
 * Stores the speed monitor's settings in one named preference file: the on/off switch, plus the id
 * and raw SSID of the last measured network. isNetworkChanged compares that stored network with
 * the current connection.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class WifiSpeedMonitorPrefs {

    private static final String PREF_NAME = "optimizer_wifi_speed_monitor";
    private static final String KEY_MONITOR_OPEN = "PREF_KEY_WIFI_SPEED_MONITOR_OPEN";
    private static final String KEY_LAST_NETWORK_ID = "PREF_KEY_LAST_WIFI_NETWORK_ID";
    private static final String KEY_LAST_SSID = "PREF_KEY_LAST_WIFI_SSID";

    /**
     * Logs an analytics event only when the monitor is switched on. Switching it off just saves
     * false.
     */
    public static void setMonitorOpen(boolean isOpen, String entranceName) {
        if (isOpen) {
            AnalyticsFacade.logEventWithParams("WiFi_Speed_Monitor_Opened", "Entrance", entranceName);
        }
        PreferenceStore.create(AppContext.getAppContext(), PREF_NAME).saveBoolean(KEY_MONITOR_OPEN, isOpen);
    }

    public static boolean isMonitorOpen() {
        // Defaults to false, so the monitor stays off until something saves true.
        return PreferenceStore.create(AppContext.getAppContext(), PREF_NAME).readBoolean(KEY_MONITOR_OPEN, false);
    }

    static void saveLastNetwork(int networkId, String ssid) {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), PREF_NAME);
        prefs.saveInt(KEY_LAST_NETWORK_ID, networkId);
        prefs.saveString(KEY_LAST_SSID, ssid);
    }

    public static boolean isNetworkChanged() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), PREF_NAME);

        WifiManager wifiManager = (WifiManager) AppContext.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // && binds tighter than ||, so this reads as: no connection info, OR (a stored id or SSID
        // differs AND the monitor is on). With null info it returns true whatever the switch says;
        // with a new SSID and the monitor off it returns false. The defaults are 0 and "".
        return wifiInfo == null
                || (prefs.readInt(KEY_LAST_NETWORK_ID, 0) != wifiInfo.getNetworkId()
                || !TextUtils.equals(prefs.readString(KEY_LAST_SSID, ""), wifiInfo.getSSID()))
                && isMonitorOpen();
    }
}
