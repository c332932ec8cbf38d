package net.vallara.autopilot.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.AutopilotConfigManager;
import com.velvovex.security.apps.antivirus.EventTracker;
import com.velvovex.security.apps.antivirus.AutopilotLog;

/**
 * Cross-process entry point of the autopilot: the session hooks run in the app's main process, and
 * other processes reach the debug switch, the RTOT topic and ad-click logging through call().
 */
public class AutopilotProvider extends ContentProvider {
    private static final String AUTHORITY_SUFFIX = ".net.vallara.autopilot.AutopilotProvider";

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
    }

    /** A session started: fetch the remote config and log the app open. */
    public static void onSessionStart(Context context) {
        AutopilotConfigManager.getInstance().fetchConfig();
        EventTracker.getInstance().onAppOpened(context);
    }

    /**
     * A session ended: log the app close with its length; the topics read in it are read afresh in
     * the next session, with the values fetched meanwhile.
     */
    public static void onSessionEnd(Context context) {
        EventTracker.getInstance().onAppClosed(context);
        AutopilotConfigManager.getInstance().reset();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("CALL_SET_DEBUG_CONFIG".equals(method)) {
            AutopilotLog.setEnabled(extras != null && extras.getBoolean("EXTRA_KEY_ENABLE_LOG"));
        } else if ("CALL_GET_RTOT_TOPICID".equals(method)) {
            result.putSerializable("CALL_GET_RTOT_TOPICID", AutopilotConfigManager.getInstance().getRpTopicId());
        } else if ("CALL_LOG_AD_CLICK".equals(method)) {
            EventTracker.getInstance().trackAdClick(getContext());
        }
        return result;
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
