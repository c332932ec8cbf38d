/*
 * Static helpers for checking the active network through ConnectivityManager and for testing
 * whether a list already holds an equal ad.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class NetworkUtils {

    /**
     * Counts a connection that is still being set up as connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo netInfo = NetworkUtils.getActiveNetwork();
        return netInfo != null
                && netInfo.isConnectedOrConnecting();
    }

    /**
     * Membership uses equals, not identity. A null list or a null ad gives false.
     */
    public static boolean containsAd(List<BaseAd> ads, BaseAd ad) {
        if (ads == null || ad == null) {
            return false;
        }

        for (BaseAd curAd : ads) {
            if (curAd.equals(ad)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any failure in the lookup yields null, which isNetworkConnected treats as not connected.
     */
    public static NetworkInfo getActiveNetwork() {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Throwable tr) {
        }
        return info;
    }
}
