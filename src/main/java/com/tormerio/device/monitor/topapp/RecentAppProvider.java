package com.tormerio.device.monitor.topapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.EventMessage;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.RecentAppManager;

import java.util.List;

/**
 * Start, stop and list requests go through ContentProvider.call, so they run in whichever process
 * hosts this provider. The query, insert, update, delete and type methods do nothing.
 */
public class RecentAppProvider extends ContentProvider {
    private static final String TAG = "RecentLog";

    private static final String METHOD_START_RECENT_APP = "METHOD_START_RECENT_APP";
    private static final String METHOD_STOP_RECENT_APP = "METHOD_STOP_RECENT_APP";
    private static final String METHOD_GET_RECENT_APP_LIST = "METHOD_GET_RECENT_APP_LIST";

    private static final String EXTRA_RECENT_MINUTE_COUNT = "EXTRA_RECENT_MINUTE_COUNT";
    private static final String EXTRA_RECENT_APP_LIST = "EXTRA_RECENT_APP_LIST";

    private static final String AUTHORITY_SUFFIX = ".recent_app";
    private RecentAppManager recentAppManager;

    /**
     * minuteCount reaches RecentAppManager.start unchanged.
     */
    public static void startRecentApp(int minuteCount) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_RECENT_MINUTE_COUNT, minuteCount);
        EventMessage.call(getContentUri(), METHOD_START_RECENT_APP, null, bundle);
    }

    public static void stopRecentApp() {
        EventMessage.call(getContentUri(), METHOD_STOP_RECENT_APP, null, null);
    }

    /**
     * The list key is filled only for the get-list method. A provider that did not fill it yields
     * null here.
     */
    public static List<String> getRecentAppList() {
        return EventMessage.call(getContentUri(), METHOD_GET_RECENT_APP_LIST, null, null).getStringArrayList(EXTRA_RECENT_APP_LIST);
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + MainApplication.getAppContext().getPackageName() + AUTHORITY_SUFFIX+"/");
    }

    @Override
    public boolean onCreate() {
        recentAppManager = new RecentAppManager();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String s, @Nullable String[] strings) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Unknown methods get an empty Bundle, not null. Start reads extras without a null check.
        // A missing minute count reads as 0.
        Bundle result = new Bundle();
        switch (method) {
            case METHOD_START_RECENT_APP:
                recentAppManager.start(extras.getInt(EXTRA_RECENT_MINUTE_COUNT));
                break;
            case METHOD_STOP_RECENT_APP:
                recentAppManager.stop();
                break;
            case METHOD_GET_RECENT_APP_LIST:
                result.putStringArrayList(EXTRA_RECENT_APP_LIST, recentAppManager.getRecentApps());
                break;
        }
        return result;
    }
}
