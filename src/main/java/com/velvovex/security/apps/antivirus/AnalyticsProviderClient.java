/*
 * Turns each analytics call into a Bundle and sends it as a named method call through
 * ProviderCaller to a content provider. The provider authority is built from the current package
 * name. Session, Flurry and Facebook calls go to the framework_analytics authority, and AppsFlyer
 * calls go to framework_appsFlyerEvent. Every call takes its context from LaunchInfoManager, so
 * that context must be set before any method here runs.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

import junit.framework.Assert;

public class AnalyticsProviderClient {

    public static void sendStart() {
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_START", null, null);
    }

    public static void sendStop() {
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_STOP", null, null);

    }

    public static void sendStartFlurry() {
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_START_FLURRY", null, null);

    }

    public static void sendStopFlurry() {
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_STOP_FLURRY", null, null);

    }

    public static void sendEvent(String eventName, Map<String, String> eventParams) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_EVENT_ID", eventName);

        // A null or non-Serializable map fails this check, and the event is then dropped. In debug
        // builds the assertion throws instead.
        if (eventParams instanceof Serializable) {
            extra.putSerializable("EXTRA_EVENT_VALUE", (Serializable) eventParams);
            ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_EVENT", null, extra);
        } else {
            if (BaseLog.isDebugging()) {
                Assert.assertTrue("Arg 2 eventValue map must be instanceof Serializable. (Event: " + eventName + ")", false);
            }
        }
    }

    public static void sendAppsFlyerEvent(String eventName, Map<String, Object> eventParams) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_EVENT_ID", eventName);
        // A null map is accepted here; AnalyticsDispatcher passes null for events without parameters.
        extra.putSerializable("EXTRA_EVENT_VALUE", (Serializable) eventParams);
        ProviderCaller.call(appsFlyerUri(LaunchInfoManager.getContext()), "METHOD_LOG_APPFLYER_EVENT", null, extra);
    }

    /**
     * Uses the LaunchInfoManager context for the URI, not the context it is passed.
     */
    public static void sendAppsFlyerSessionTrack(Context context) {
        ProviderCaller.call(appsFlyerUri(LaunchInfoManager.getContext()), "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION", null, null);
    }

    public static void sendFacebookEvent(final String eventName) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_EVENT_NAME", eventName);
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_EVENT", null, extra);
    }

    /**
     * All four generic Facebook variants use METHOD_LOG_FB_EVENT; they differ only in which extras
     * are present.
     */
    public static void sendFacebookEventWithValue(final String eventName, final double valueToSum) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_EVENT_NAME", eventName);
        extra.putDouble("EXTRA_VALUE_TO_SUM", valueToSum);
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_EVENT", null, extra);
    }

    public static void sendFacebookEventWithParams(final String eventName, final Bundle params) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_EVENT_NAME", eventName);
        extra.putBundle("EXTRA_EVENT_VALUE", params);

        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_EVENT", null, extra);
    }

    public static void sendFacebookEventWithValueAndParams(final String eventName, final double valueToSum, final Bundle params) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_EVENT_NAME", eventName);
        extra.putBundle("EXTRA_EVENT_VALUE", params);
        extra.putDouble("EXTRA_VALUE_TO_SUM", valueToSum);
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_EVENT", null, extra);
    }

    public static void sendFacebookPurchase(final String productIdentifier, final BigDecimal purchaseAmount) {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_PRODUCT_IDENTIFIER", productIdentifier);
        // BigDecimal is Serializable, so the amount travels without conversion.
        extra.putSerializable("EXTRA_PURCHASE_AMOUNT", purchaseAmount);
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_IAP_USD_PURCHASE_EVENT", null, extra);
    }

    public static void sendFacebookLogin(final Bundle params) {
        Bundle extra = new Bundle();
        extra.putBundle("EXTRA_EVENT_VALUE", params);
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_LOGIN_EVENT", null, extra);
    }

    public static void sendFacebookSpentCredits(final Bundle eventValue, final double credits) {
        Bundle extra = new Bundle();
        extra.putBundle("EXTRA_EVENT_VALUE", eventValue);
        extra.putDouble("EXTRA_CREDITS", credits);
        ProviderCaller.call(facebookUri(LaunchInfoManager.getContext()), "METHOD_LOG_FB_SPENT_CREDITS_EVENT", null, extra);
    }

    private static Uri facebookUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_analytics");
    }

    private static Uri appsFlyerUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_appsFlyerEvent");
    }
}
