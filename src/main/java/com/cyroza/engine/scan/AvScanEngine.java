package com.cyroza.engine.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyroza.engine.core.GeneralConfig;
import com.cyroza.engine.detect.scanner.AvScanner;
import com.cyroza.engine.pkginfo.PackageInfoHelper;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanCallback;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.scan.core.config.ScanOptions;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.AVLScanOption;
import com.cyroza.engine.util.PackageUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The registered "av" module: the engine manager as a scanner of single targets and, in the
 * background, of all installed apps (system apps too when flag 2 is set).
 */
public final class AvScanEngine extends EngineManager implements AvScanner {
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean stopped = new AtomicBoolean(false);
    private volatile boolean enabled = true;

    public AvScanEngine(GeneralConfig config) {
        super(config);
    }

    @Override
    public int scan(String action, final ScanOptions options, final ScanCallback callback) {
        if (!enabled) {
            return -1;
        }
        if (!running.compareAndSet(false, true)) {
            return -3;
        }
        stopped.set(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scanInstalled(options, callback);
                } catch (RuntimeException e) {
                    callback.onCrash();
                } finally {
                    running.set(false);
                }
            }
        }, "avl-scan-all").start();
        return 0;
    }

    private void scanInstalled(ScanOptions options, ScanCallback callback) {
        ScanFlags flags = options.getFlags();
        PackageManager pm = getContext().getPackageManager();
        callback.onScanStart();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = packages.size() - 1; i >= 0; i--) {
            ApplicationInfo ai = packages.get(i).applicationInfo;
            if (ai == null || (!flags.isEnabled(2) && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                packages.remove(i);
            }
        }
        callback.onScanCount(packages.size());
        for (PackageInfo pi : packages) {
            if (stopped.get()) {
                callback.onScanStop();
                return;
            }
            AppTarget target = new AppTarget();
            target.setPackageScope();
            target.setPackageName(pi.packageName);
            target.setVersion(pi.versionName);
            callback.onScanSingle(target);
            callback.onScanSingleEnd(scan("scanAll", target));
        }
        callback.onScanFinished();
    }

    /** Scans one installed package or file; its verdict is FAILURE when the engine can't read it. */
    @Override
    public ScanRequest scan(String action, AppTarget target) {
        if (target.isInstalled() && TextUtils.isEmpty(target.getPath())) {
            PackageInfo pi = PackageUtils.getInstalledPackageInfo(getContext().getPackageManager(), target.getPackageName(), 0);
            if (pi != null && pi.applicationInfo != null) {
                target.setPath(pi.applicationInfo.sourceDir);
            }
        }
        PackageInfoHelper.fillMissingNames(getContext(), target);
        ScanFlags names = new ScanFlags(1);
        PackageInfoHelper.fillAppName(getContext(), target, names);
        ScanRequest request = new ScanRequest(target);
        if (!TextUtils.isEmpty(target.getPath())) {
            request.setHash(AppTarget.computeHash(target.getPath()));
            request.setMd5(request.getHash());
            request.setVerdict(scan(target.getPath(), new AVLScanOption()));
        } else {
            request.setVerdict(null);
        }
        return request;
    }

    public void stop() {
        stopped.set(true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The installed signature library's version number; 0 without one. */
    @Override
    public int getDataVersion() {
        try {
            return Integer.parseInt(AVLA.getInstance().getSigLibVersion().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean isDataReady() {
        return getDataVersion() > 0;
    }
}
