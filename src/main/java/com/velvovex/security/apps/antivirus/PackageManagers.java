package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Gets the package manager of a context.
 */
public final class PackageManagers {

    private PackageManagers() {
    }

    public static PackageManager making(Context context) {
        return context.getPackageManager();
    }
}
