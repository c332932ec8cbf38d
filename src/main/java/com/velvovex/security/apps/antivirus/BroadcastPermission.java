package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The permission that the app's own broadcasts require of their receivers.
 */
public final class BroadcastPermission {

    private BroadcastPermission() {
    }

    public static String getPermission(Context context) {
        return FrameworkPermissions.getFrameworkPermission(context);
    }
}
