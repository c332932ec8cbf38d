package com.cyroza.engine.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Package manager look-ups that answer null instead of throwing. */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) {
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static PackageInfo getInstalledPackageInfo(PackageManager pm, String packageName, int flags) {
        return getPackageInfo(pm, packageName, flags);
    }

    /** The package of an APK file; its application info points at the file. */
    public static PackageInfo getPackageArchiveInfo(PackageManager pm, String path, int flags) {
        try {
            PackageInfo info = pm.getPackageArchiveInfo(path, flags);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
            }
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static PackageInfo getArchivePackageInfo(PackageManager pm, String path, int flags) {
        return getPackageArchiveInfo(pm, path, flags);
    }

    public static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        try {
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? info.packageName : label.toString();
        } catch (RuntimeException e) {
            return info.packageName;
        }
    }

    public static String loadAppLabel(PackageManager pm, ApplicationInfo info) {
        return getAppLabel(pm, info);
    }

    public static Drawable loadIcon(PackageManager pm, ApplicationInfo info) {
        try {
            return pm.getApplicationIcon(info);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
