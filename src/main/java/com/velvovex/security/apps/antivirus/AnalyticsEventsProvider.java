package com.velvovex.security.apps.antivirus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

/**
 * The main-process end of AnalyticsProviderClient: the calls it sends to "<package>.framework_analytics"
 * reach the AnalyticsController created here, and those sent to "<package>.framework_appsFlyerEvent"
 * reach AppsFlyer.
 */
public class AnalyticsEventsProvider extends ContentProvider {
    private AnalyticsController controller;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized AnalyticsController getController() {
        if (controller == null) {
            controller = new AnalyticsController(getContext());
        }
        return controller;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle in = extras == null ? new Bundle() : extras;
        in.setClassLoader(getClass().getClassLoader());
        if ("METHOD_START".equals(method)) {
            getController().start(getContext());
        } else if ("METHOD_STOP".equals(method)) {
            getController().stop();
        } else if ("METHOD_START_FLURRY".equals(method)) {
            getController().startFlurry(getContext());
        } else if ("METHOD_STOP_FLURRY".equals(method)) {
            getController().stopFlurry();
        } else if ("METHOD_LOG_EVENT".equals(method)) {
            getController().logEvent(in.getString("EXTRA_EVENT_ID"), (Map<String, String>) in.getSerializable("EXTRA_EVENT_VALUE"));
        } else if ("METHOD_LOG_FB_EVENT".equals(method)) {
            String name = in.getString("EXTRA_EVENT_NAME");
            Bundle params = in.getBundle("EXTRA_EVENT_VALUE");
            boolean hasValue = in.containsKey("EXTRA_VALUE_TO_SUM");
            double value = in.getDouble("EXTRA_VALUE_TO_SUM");
            if (hasValue && params != null) {
                getController().logFacebookEventWithValueAndParams(name, value, params);
            } else if (hasValue) {
                getController().logFacebookEventWithValue(name, value);
            } else if (params != null) {
                getController().logFacebookEventWithParams(name, params);
            } else {
                getController().logFacebookEvent(name);
            }
        } else if ("METHOD_LOG_FB_IAP_USD_PURCHASE_EVENT".equals(method)) {
            getController().logFacebookPurchase(in.getString("EXTRA_PRODUCT_IDENTIFIER"), (BigDecimal) in.getSerializable("EXTRA_PURCHASE_AMOUNT"));
        } else if ("METHOD_LOG_FB_LOGIN_EVENT".equals(method)) {
            getController().logFacebookLogin(in.getBundle("EXTRA_EVENT_VALUE"));
        } else if ("METHOD_LOG_FB_SPENT_CREDITS_EVENT".equals(method)) {
            getController().logFacebookSpentCredits(in.getBundle("EXTRA_EVENT_VALUE"), in.getDouble("EXTRA_CREDITS"));
        } else if ("METHOD_LOG_APPFLYER_EVENT".equals(method)) {
            Serializable values = in.getSerializable("EXTRA_EVENT_VALUE");
            AppsFlyerLib.getInstance().trackEvent(getContext(), in.getString("EXTRA_EVENT_ID"), (Map<String, Object>) values);
        } else if ("METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION".equals(method)) {
            AppsFlyerLib.getInstance().reportTrackSession(getContext());
        }
        return new Bundle();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
