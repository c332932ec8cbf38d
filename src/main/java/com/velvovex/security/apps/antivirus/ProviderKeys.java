/*
 * Names the provider URI path and the extra key used to announce top-app changes to content
 * observers.
 */
package com.velvovex.security.apps.antivirus;

public class ProviderKeys {
    public static final String KEY_TOP_APP_CHANGE_URI_PATH = "PROVIDER_OBSERVER_NOTIFY_TOP_APP_CHANGE_URI_PATH";
    public static final String KEY_TOP_APP_CHANGE_EXTRA = "PROVIDER_OBSERVER_NOTIFY_TOP_APP_CHANGE_EXTRA_KEY";
}
