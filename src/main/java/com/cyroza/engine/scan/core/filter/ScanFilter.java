package com.cyroza.engine.scan.core.filter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.util.PackageUtils;

/** Passes over installed system apps and this app itself: they need no engine scan. */
public final class ScanFilter {
    private final Context context;

    public ScanFilter(Context context) {
        this.context = context;
    }

    public boolean needsScan(AppTarget target) {
        String pkg = target.getPackageName();
        if (pkg == null || !target.isInstalled()) {
            return true;
        }
        if (pkg.equals(context.getPackageName())) {
            return false;
        }
        PackageInfo pi = PackageUtils.getInstalledPackageInfo(context.getPackageManager(), pkg, 0);
        return pi == null || pi.applicationInfo == null
                || (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }
}
