// Stand-in for the AppsFlyer SDK: keeps its settings on the device; offline, attribution always fails.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String customerUserId;
    private String devKey;
    private String uninstallSenderId;
    private String uninstallToken;
    private boolean tracking;
    private AppsFlyerConversionListener conversionListener;
    private final List<String> trackedEvents = new ArrayList<>();
    private int trackedSessions;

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

    /** Keeps the event on the device; there is no attribution server to send it to. */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> values) {
        trackedEvents.add(eventName + (values == null ? new HashMap<String, Object>() : values));
    }

    public synchronized void reportTrackSession(Context context) {
        trackedSessions++;
    }

    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public synchronized int getTrackedSessions() {
        return trackedSessions;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }
}
