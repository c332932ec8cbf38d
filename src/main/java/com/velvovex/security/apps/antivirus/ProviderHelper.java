/*
 * Wraps ContentResolver.call with retries and offers two helpers for Uri query parameters.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class ProviderHelper {

    private static final int MAX_RETRIES = 3;


    @Nullable
    public static Bundle callWithRetry(@NonNull Context context, @NonNull Uri uri, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        Bundle bundle = null;
        // A null context or uri skips every call and returns null.
        if (context != null && uri != null) {

            try {
                // Makes MAX_RETRIES calls 3 ms apart and returns the first non-null Bundle; after
                // that, one final call is made whose result is returned even if null, so at most
                // four calls happen.
                for (int i = 0; i < MAX_RETRIES; i++) {
                    bundle = context.getApplicationContext().getContentResolver().call(uri, method, arg, extras);
                    if (bundle != null) {
                        return bundle;
                    }
                    try {
                        Thread.sleep(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                bundle = context.getApplicationContext().getContentResolver().call(uri, method, arg, extras);
            } catch (IllegalArgumentException error) {


                // An IllegalArgumentException from the resolver, as for a URI with no matching
                // provider, yields null.
                return null;
            }
        }

        return bundle;
    }

    public static Uri appendQueryParam(Uri base, String param, String value) {

        Uri uri = base.buildUpon().appendQueryParameter(param, value).build();
        return uri;
    }

    public static String getQueryParam(Uri uri, String paramName) {
        // Stays empty only if the lookup throws, as getQueryParameter does for an opaque URI; an
        // absent parameter gives null.
        String param = "";
        try {

            param = uri.getQueryParameter(paramName);
        } catch (Exception error) {

            error.printStackTrace();
        }

        return param;
    }

}
