package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The app's package name, which names its launch-record preference files.
 */
public class AppPackageName {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
