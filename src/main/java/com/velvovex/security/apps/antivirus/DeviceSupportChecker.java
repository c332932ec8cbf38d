/*
 * Tells whether this app is among the enabled notification listeners by reading the secure setting
 * that lists them.
 */
package com.velvovex.security.apps.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceSupportChecker {
    private static final String ENABLED_LISTENERS_KEY = "enabled_notification_listeners";

    public static boolean isNotificationListenerEnabled(Context context) {
        String nlrString = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_LISTENERS_KEY);
        if (!TextUtils.isEmpty(nlrString)) {
            // The setting holds flattened component names separated by colons; entries that fail
            // to parse give null and are skipped, and a matching package name alone is enough.
            for (String nlrStrings : nlrString.split(":")) {
                ComponentName componentName = ComponentName.unflattenFromString(nlrStrings);
                if (componentName != null &&
                        TextUtils.equals(context.getPackageName(), componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
