package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Calls a method of a content provider; a provider that is missing or fails gives null.
 */
public class ProviderCallHelper {

    public static Bundle call(Context context, Uri uri, String method, String arg, Bundle extras) {
        try {
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
