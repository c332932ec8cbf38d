package com.velvovex.security.apps.antivirus;

import android.net.Uri;

/**
 * Uris of the app's content providers. A provider's authority is the package name, a dot and the
 * provider's class name, as each provider is entered in the manifest.
 */
public class ProviderLookup {

    public static String getAuthority(Class<?> providerClass) {
        return AppContext.getAppContext().getPackageName() + "." + providerClass.getName();
    }

    public static Uri getUri(Class<?> providerClass) {
        return Uri.parse("content://" + getAuthority(providerClass));
    }

    public static Uri getProviderUri(Class<?> providerClass) {
        return getUri(providerClass);
    }

    /** The provider's Uri with a path, on which it notifies its observers. */
    public static Uri getUri(Class<?> providerClass, String path) {
        return Uri.withAppendedPath(getUri(providerClass), path);
    }

    public static Uri getPathUri(Class<?> providerClass, String path) {
        return getUri(providerClass, path);
    }

    public static Uri appendParameter(Uri uri, String key, String value) {
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }

    public static String getExtra(Uri uri, String key) {
        return uri == null ? null : uri.getQueryParameter(key);
    }
}
