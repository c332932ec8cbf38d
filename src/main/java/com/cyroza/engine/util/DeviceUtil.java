package com.cyroza.engine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** A short description of the device and its network for update records. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getState(Context context) {
        String network = "none";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                network = info.getTypeName();
            }
        } catch (RuntimeException e) {
            network = "unknown";
        }
        return Build.MODEL + ";" + Build.VERSION.SDK_INT + ";" + network;
    }

    public static String getDeviceState(Context context) {
        return getState(context);
    }
}
