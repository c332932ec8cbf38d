/*
 * Relays app-info requests through a content provider's call() channel. The static helpers pack a
 * method name and arguments into a Bundle, pass it to EventMessage.callProvider for this app's own
 * authority, and unpack the reply. On the serving side, call() sends the same method names to
 * AppInfoManager and packs its answer. Both sides must agree on the METHOD_NAME_* and EXTRA_KEY_*
 * strings. Failures on either side are caught and printed, so clients fall back to false, null or
 * an empty list.
 */
package com.tormerio.device.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velvovex.security.apps.antivirus.EventMessage;
import com.velvovex.security.apps.antivirus.AppInfoManager;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.NonNull;
import com.velvovex.security.apps.antivirus.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AppInfoProvider extends ContentProvider {

    /**
     * Appended to the host package name, so each installing package gets its own authority.
     */
    private static final String AUTHORITY_SUFFIX = ".app_info";

    private static final String EXTRA_KEY_APP_INFO_LIST = "EXTRA_KEY_APP_INFO_LIST";
    private static final String EXTRA_KEY_APP_INFO = "EXTRA_KEY_APP_INFO";
    private static final String EXTRA_KEY_IS_VALID = "EXTRA_KEY_IS_VALID";
    private static final String EXTRA_KEY_CLASS_TYPE = "EXTRA_KEY_CLASS_TYPE";
    private static final String EXTRA_KEY_PACKAGE_NAME = "EXTRA_KEY_PACKAGE_NAME";
    private static final String EXTRA_KEY_APP_FILTER = "EXTRA_KEY_APP_FILTER";

    private static final String METHOD_NAME_GET_INSTALLED_APP_INFO_LIST = "METHOD_GET_INSTALLED_APP_INFO_LIST";
    private static final String METHOD_NAME_CREATE_APP_INFO = "METHOD_CREATE_APP_INFO";
    private static final String METHOD_NAME_IS_VALID = "METHOD_IS_VALID";

    static Uri getAuthorityUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/");
    }

    /**
     * Asks the provider whether the package passes the filter; the filter travels as a Parcelable,
     * so only what it writes to a parcel reaches the serving side. Returns false when the reply is
     * null, lacks the key, or any step throws.
     */
    public static boolean isValid(String packageName, HSAppFilter hsAppFilter) {
        boolean result = false;
        try {
            final Bundle requestBundle = new Bundle();
            requestBundle.putString(EXTRA_KEY_PACKAGE_NAME, packageName);
            requestBundle.putParcelable(EXTRA_KEY_APP_FILTER, hsAppFilter);

            Uri authorityUri = AppInfoProvider.getAuthorityUri(MainApplication.getAppContext());
            // Everything travels in the extras bundle; call() never reads its arg parameter.
            Bundle callResultBundle = EventMessage.callProvider(authorityUri, METHOD_NAME_IS_VALID, null, requestBundle);
            if (callResultBundle != null){
                result =  callResultBundle.getBoolean(EXTRA_KEY_IS_VALID, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests one HSAppInfo of the given class for a package; the Class object travels as a
     * Serializable. Returns null when the reply is missing or the call throws.
     */
    public static <T extends HSAppInfo> T createAppInfo(Class<T> classType, String packageName) {
        T hsAppInfo = null;
        try {
            Bundle requestBundle = new Bundle();
            requestBundle.putSerializable(EXTRA_KEY_CLASS_TYPE, classType);
            requestBundle.putString(EXTRA_KEY_PACKAGE_NAME, packageName);
            Bundle callResultBundle = EventMessage.callProvider(getAuthorityUri(MainApplication.getAppContext()), METHOD_NAME_CREATE_APP_INFO, null, requestBundle);
            if (callResultBundle != null) {
                // The reply holds the app's own Parcelable classes, so the Bundle needs the app
                // class loader before getParcelable can rebuild them.
                callResultBundle.setClassLoader(MainApplication.getAppContext().getClassLoader());
                HSAppInfo replyHSAppInfo = callResultBundle.getParcelable(EXTRA_KEY_APP_INFO);
                hsAppInfo = (T)replyHSAppInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hsAppInfo;
    }

    /**
     * Starts from an empty list, so callers get an empty list, never null, on a null reply, a
     * missing key or an exception.
     */
    public static <T extends HSAppInfo> List<T> getInstalledAppInfoList(Class<T> classType, HSAppFilter hsAppFilter) {
        ArrayList<T> appInfoList = new ArrayList<>();
        try {
            final Bundle requestBundle = new Bundle();
            requestBundle.putSerializable(EXTRA_KEY_CLASS_TYPE, classType);
            requestBundle.putParcelable(EXTRA_KEY_APP_FILTER, hsAppFilter);

            Uri authorityUri = AppInfoProvider.getAuthorityUri(MainApplication.getAppContext());
            Bundle callResultBundle = EventMessage.callProvider(authorityUri, METHOD_NAME_GET_INSTALLED_APP_INFO_LIST, null, requestBundle);
            if (callResultBundle != null) {
                callResultBundle.setClassLoader(MainApplication.getAppContext().getClassLoader());
                List<HSAppInfo> replyAppInfoList = callResultBundle.getParcelableArrayList(EXTRA_KEY_APP_INFO_LIST);
                // The reply list itself is returned through an erased cast, so no element is
                // checked against classType here.
                appInfoList = replyAppInfoList != null ? (ArrayList<T>) replyAppInfoList : appInfoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfoList;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        final Bundle result = new Bundle();
        if (extras != null) {
            // Set before any value is read, because the filter, its custom rules and the Class
            // extra are the app's own types.
            extras.setClassLoader(MainApplication.getAppContext().getClassLoader());
        }
        if(METHOD_NAME_IS_VALID.equals(method)) {
            try {
                if (extras != null) {
                    String packageName = extras.getString(EXTRA_KEY_PACKAGE_NAME);
                    HSAppFilter hsAppFilter = extras.getParcelable(EXTRA_KEY_APP_FILTER);

                    boolean isValid = AppInfoManager.getInstance().isValid(packageName, hsAppFilter);
                    result.putBoolean(EXTRA_KEY_IS_VALID, isValid);
                } else {
                    // No extras means no package to check, so the answer is an explicit false.
                    result.putBoolean(EXTRA_KEY_IS_VALID, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(METHOD_NAME_CREATE_APP_INFO.equals(method)){
            try {
                if (extras != null) {
                    Class classType = (Class<HSAppInfo>) extras.getSerializable(EXTRA_KEY_CLASS_TYPE);
                    String packageName = extras.getString(EXTRA_KEY_PACKAGE_NAME);

                    HSAppInfo hsAppInfo = AppInfoManager.getInstance().createAppInfo(classType, packageName);
                    result.putParcelable(EXTRA_KEY_APP_INFO, hsAppInfo);
                } else {
                    result.putParcelable(EXTRA_KEY_APP_INFO, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(METHOD_NAME_GET_INSTALLED_APP_INFO_LIST.equals(method)) {
            try {
                if (extras != null) {
                    Class classType = (Class<HSAppInfo>) extras.getSerializable(EXTRA_KEY_CLASS_TYPE);
                    HSAppFilter hsAppFilter = extras.getParcelable(EXTRA_KEY_APP_FILTER);

                    ArrayList<HSAppInfo> appInfoList = AppInfoManager.getInstance().getInstalledAppInfoList(classType, hsAppFilter);
                    result.putParcelableArrayList(EXTRA_KEY_APP_INFO_LIST, appInfoList);
                } else {
                    result.putParcelableArrayList(EXTRA_KEY_APP_INFO_LIST, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No table is exposed: query and the other content methods return null or 0, so data moves
        // only through call().
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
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
