/*
 * Singleton that watches Wi-Fi network state broadcasts and, on each change of state, shows
 * registered alert contents one after another. PlacementRegistry ranks the contents with
 * PRIORITY_MAP, and each content is told whether Wi-Fi is now connected. A content that finishes
 * without a real dismissal hands over to the next candidate. The receiver is registered once, in
 * the private constructor that runs on the first getInstance call.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WifiPlacementManager {
    private PlacementRegistry<AlertContentSource> placements = new PlacementRegistry<>();

    /**
     * Maps placement names to the priority values handed to selectContents.
     */
    private static Map<String, Integer> PRIORITY_MAP = new HashMap<String, Integer>() {{
        put("WiFiExternalWiFiBoost", 99);
        put("WiFiExternalWiFiSpeedTest", 90);
        put("WiFiSpeedMonitorAlert", 100);
    }};

    private WifiPlacementManager() {
        // attach wifi state receiver
        BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
            // Read once at construction so the first real broadcast is compared with the state at
            // that time.
            private NetworkInfo.State lastState = ((ConnectivityManager) AppContext.getAppContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            @Override
            public void onReceive(Context context, Intent intent) {
                // Skips the sticky broadcast replayed on registration, which only repeats the
                // current state.
                if (isInitialStickyBroadcast()) {
                    return;
                }

                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Any transition starts a round, and every state other than CONNECTED, such as
                // DISCONNECTED, passes false.
                if (info.getState() != lastState) {
                    Logger.log("EXTERNAL_RR_PLACEMENT",
                            "WifiConnectionChangedPlacement wifi changed. start check whether placement is valid");
                    showValidContent(info.getState() == NetworkInfo.State.CONNECTED);
                }
                lastState = info.getState();
            }
        };
        AppContext.getAppContext().registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public static WifiPlacementManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(AlertContentSource source) {
        placements.registerContentByKey(source);
    }

    private void showValidContent(final boolean b) {
        Logger.log("EXTERNAL_RR_PLACEMENT", "WifiConnectionChangedPlacement placement valid, try to showContent");
        final PlacementRegistry.SelectionResult<AlertContentSource> result = placements.selectContents(PRIORITY_MAP);
        // A null or empty selection only logs and shows nothing.
        if (result.items == null || result.items.isEmpty()) {
            Logger.log("EXTERNAL_RR_PLACEMENT",
                    "WifiConnectionChangedPlacement showContent() failed:doesn't have legal content");
            return;
        }

        showFrom(result.items.iterator(), b);
    }

    // tries each content in turn until one is really dismissed
    private void showFrom(final Iterator<AlertContentSource> iterator, final boolean b) {
        // All callbacks share one iterator, so each candidate is tried at most once per round, and
        // the round ends silently when the iterator runs out.
        if (iterator.hasNext()) {
            final AlertContentSource source = iterator.next();
            source.showContent(new AlertContentSource.AlertCallback() {
                @Override
                public void onFinished(boolean realDismiss) {
                    if (realDismiss) {
                        // A real dismissal ends the round after dismissing this source.
                        source.dismiss();
                    } else {
                        showFrom(iterator, b);
                    }
                }

            }, b);
        }
    }

    /**
     * The holder creates the instance on first access through class initialization, which the JVM
     * runs once per class.
     */
    static class SingletonHolder {
        private static WifiPlacementManager INSTANCE = new WifiPlacementManager();

        private SingletonHolder() {

        }
    }
}
