// Stand-in for the AppsFlyer SDK: keeps its settings on the device; offline, attribution always fails.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String customerUserId;
    private String devKey;
    private String uninstallSenderId;
    private String uninstallToken;
    private boolean tracking;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    /** Starts tracking; with no attribution server the listener hears that attribution failed. */
    public void startTracking(Application application, String key) {
        devKey = key;
        tracking = true;
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInstallConversionFailure("No attribution server");
                }
            });
        }
    }

    public void stopTracking(boolean stop, Context context) {
        tracking = !stop;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }
}
