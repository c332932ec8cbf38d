package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small device and thread helpers that the features share.
 */
public class FeatureSwitches {
    private static Handler mainHandler;

    /**
     * The handler itself, or a handler on the main thread when it is null.
     */
    public static synchronized Handler ensureHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static int compareLong(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static String getCurrentPackageName() {
        return AppContext.getAppContext().getPackageName();
    }

    /**
     * The MD5 of the text's UTF-8 bytes in lower-case hex.
     */
    public static String getMd5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) AppContext.getAppContext().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Asks the runtime to collect garbage after memory was freed.
     */
    public static void trySystemGC() {
        System.gc();
    }
}
