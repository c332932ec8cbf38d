package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of a content provider (ContentResolver.call) on the provider that the uri names,
 * in whichever process it runs. A failed call, such as to a provider that is not there, returns
 * null, which callers read as "no answer".
 */
public class ProviderCaller {
    private static final String TAG = "ProviderCaller";

    public static Bundle callWithContext(Context context, Uri uri, String method, String arg, Bundle extras) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            BaseLog.error(TAG, "call " + method + " on " + uri + " failed: " + e);
            return null;
        }
    }

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        return callWithContext(context, uri, method, arg, extras);
    }

    /**
     * Calls through the application's context.
     */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return callWithContext(AppContext.getAppContext(), uri, method, arg, extras);
    }

    public static Bundle callProvider(Uri uri, String method, String arg, Bundle extras) {
        return call(uri, method, arg, extras);
    }

    public static Bundle send(Uri uri, String method, String arg, Bundle extras) {
        return call(uri, method, arg, extras);
    }
}
