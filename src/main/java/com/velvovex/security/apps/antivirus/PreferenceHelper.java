package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * A named preference file, as SettingsManager keeps it.
 */
public class PreferenceHelper {

    public static SettingsManager getInstance(Context context, String name) {
        return SettingsManager.create(context, name);
    }
}
