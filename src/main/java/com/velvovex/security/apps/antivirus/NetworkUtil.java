package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Network state of the app's context, and a duplicate check for loaded ads.
 */
public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** The active network, or null when there is none. */
    public static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    /** Whether ads already holds an ad equal to ad. */
    public static <T> boolean containsAd(List<T> ads, T ad) {
        return ads != null && ad != null && ads.contains(ad);
    }
}
