package com.velvovex.security.apps.antivirus;

import android.net.Uri;
import android.os.Bundle;

/**
 * ProviderCallHelper with the application context.
 */
public class ProviderCallUtils {

    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        return ProviderCallHelper.call(AppContextHolder.getAppContext(), uri, method, arg, extras);
    }
}
