package com.cyroza.engine.scan.core.source;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cyroza.engine.scan.core.AppTarget;

import java.util.List;

/** The installed apps as scan targets, system apps only when asked for. */
public final class ScanParams implements ScanRunner {
    private final Context context;
    private final boolean includeSystem;

    public ScanParams(Context context, boolean includeSystem) {
        this.context = context;
        this.includeSystem = includeSystem;
    }

    @Override
    public void execute(ScanListener listener) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        int done = 0;
        for (PackageInfo pi : packages) {
            ApplicationInfo ai = pi.applicationInfo;
            done++;
            if (ai == null || (!includeSystem && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                continue;
            }
            AppTarget target = new AppTarget();
            target.setPackageScope();
            target.setPackageName(pi.packageName);
            target.setPath(ai.sourceDir);
            target.setVersion(pi.versionName);
            if (!listener.scanFile(target)) {
                return;
            }
            listener.onProgress(done * 100 / packages.size());
        }
        listener.onBatchDone(100);
        listener.onComplete();
    }
}
