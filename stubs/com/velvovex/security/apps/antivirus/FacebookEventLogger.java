// Stand-in for the Facebook app-events logger: the events service cannot be reached, so while started it writes each event to the log instead of sending it.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;

public class FacebookEventLogger {

    private static final String TAG = "FacebookEvents";

    private boolean started;

    public void start(Context context) {
        FacebookSdk.sdkInitialize(context);
        started = true;
    }

    public void stop() {
        started = false;
    }

    private void log(String eventName, Object value, Bundle params) {
        if (started) {
            Log.d(TAG, eventName + (value != null ? " value=" + value : "") + (params != null ? " " + params : ""));
        }
    }

    public void logEvent(String eventName) {
        log(eventName, null, null);
    }

    public void logEventWithValue(String eventName, double valueToSum) {
        log(eventName, valueToSum, null);
    }

    public void logEventWithParams(String eventName, Bundle params) {
        log(eventName, null, params);
    }

    public void logEventWithValueAndParams(String eventName, double valueToSum, Bundle params) {
        log(eventName, valueToSum, params);
    }

    public void logPurchase(String productIdentifier, BigDecimal purchaseAmount) {
        log("fb_mobile_purchase", purchaseAmount, null);
    }

    public void logLogin(Bundle params) {
        log("fb_mobile_login", null, params);
    }

    public void logSpentCredits(Bundle eventValue, double credits) {
        log("fb_mobile_spent_credits", credits, eventValue);
    }
}
