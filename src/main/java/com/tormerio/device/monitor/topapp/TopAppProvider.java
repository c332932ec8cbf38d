package com.tormerio.device.monitor.topapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.EventBus;
import com.velvovex.security.apps.antivirus.EventMessage;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.BusMessage;
import com.velvovex.security.apps.antivirus.MessageListener;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.ProviderLookup;
import com.velvovex.security.apps.antivirus.TopAppManager;

/**
 * Cross-process front for TopAppManager. Callers in any process reach the provider's process
 * through call(), and top-app changes go out as ContentResolver change notifications.
 */
public class TopAppProvider extends ContentProvider {
    private static final String METHOD_SET_TOP_APP = "SET_TOP_APP";
    private static final String METHOD_GET_TOP_APP = "GET_TOP_APP";
    private static final String METHOD_START_MONITOR = "START_MONITOR";
    private static final String METHOD_STOP_MONITOR = "STOP_MONITOR";
    private static final String EXTRA_TOP_APP_PACKAGE_NAME = "EXTRA_TOP_APP_PACKAGE_NAME";
    private static final String EXTRA_FREQUENCY = "EXTRA_FREQUENCY";
    private static final String EXTRA_UNIQUE_STRING = "EXTRA_UNIQUE_STRING";

    public static void setTopApp(String topAppPackageName) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TOP_APP_PACKAGE_NAME, topAppPackageName);
        EventMessage.call(ProviderLookup.getUri(TopAppProvider.class), METHOD_SET_TOP_APP, null, bundle);
    }

    public static String getTopApp() {
        // Returns null when the provider put no package name under the key.
        return EventMessage.call(ProviderLookup.getUri(TopAppProvider.class), METHOD_GET_TOP_APP, null, null).getString(EXTRA_TOP_APP_PACKAGE_NAME);
    }

    /**
     * uniqueStr identifies the monitor. stopMonitor has to pass the same string to remove it.
     */
    public static void startMonitor(long freq, String uniqueStr) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FREQUENCY, freq);
        bundle.putString(EXTRA_UNIQUE_STRING, uniqueStr);
        EventMessage.call(ProviderLookup.getUri(TopAppProvider.class), METHOD_START_MONITOR, null, bundle);
    }

    public static void stopMonitor(String uniqueStr) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_UNIQUE_STRING, uniqueStr);
        EventMessage.call(ProviderLookup.getUri(TopAppProvider.class), METHOD_STOP_MONITOR, null, bundle);
    }

    @Override
    public boolean onCreate() {
        // TopAppManager is created on the first session start message, not in onCreate. The
        // observer removes itself, so later sessions do not reach it.
        EventBus.addObserver("hs.app.session.SESSION_START", new MessageListener() {
            @Override
            public void onMessage(String name, BusMessage message) {
                TopAppManager.getInstance();
                EventBus.removeObserver(this);
            }
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Returns an empty string rather than null for every URI.
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Unknown methods get an empty Bundle. Every case except GET_TOP_APP reads extras without
        // a null check. A missing frequency reads as 0.
        Bundle result = new Bundle();
        switch (method) {
            case METHOD_SET_TOP_APP:
                // Nothing is stored here. The package name rides as a query parameter on the
                // change URI, and observers of that path read it from there. getTopApp still
                // answers from TopAppManager.
                MainApplication.getAppContext().getContentResolver().notifyChange(
                    ProviderLookup.appendParameter(ProviderLookup.getPathUri(TopAppProvider.class, "PROVIDER_OBSERVER_NOTIFY_TOP_APP_CHANGE_URI_PATH"), "PROVIDER_OBSERVER_NOTIFY_TOP_APP_CHANGE_EXTRA_KEY", extras.getString(EXTRA_TOP_APP_PACKAGE_NAME))
                    , null);
                break;
            case METHOD_START_MONITOR:
                long freq = extras.getLong(EXTRA_FREQUENCY);
                String uniqueStr = extras.getString(EXTRA_UNIQUE_STRING);
                TopAppManager.getInstance().registerMonitor(freq, uniqueStr);
                break;
            case METHOD_STOP_MONITOR:
                String uniqueString = extras.getString(EXTRA_UNIQUE_STRING);
                TopAppManager.getInstance().removeMonitor(uniqueString);
                break;
            case METHOD_GET_TOP_APP:
                result.putString(EXTRA_TOP_APP_PACKAGE_NAME, TopAppManager.getInstance().getTopAppPackage());
                break;
        }
        return result;
    }
}
