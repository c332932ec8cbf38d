/*
 * Scanner variant of AvEngineModule that casts the "av" engine to AvScanner and submits full,
 * single-package and single-file scan jobs to it. Each call first requires isSdkReady and, for
 * scans, isSdkKeyValid. It reuses the base codes: -5 or null when not ready, and -2 or null when
 * the key check fails.
 */
package com.cyroza.engine.sdk;

import android.text.TextUtils;

import com.cyroza.engine.core.SdkRegistry;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.detect.scanner.AvScanner;
import com.cyroza.engine.scan.core.ScanCallback;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.detect.scanner.Scanner;
import com.cyroza.engine.scan.core.config.ScanOptions;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.scan.EngineManager;

import java.io.File;

public class AvScannerModule extends AvEngineModule {
    /**
     * Same lookup as the base class, but final here. Every method below casts the result to
     * AvScanner, so any other engine type registered under "av" throws ClassCastException.
     */
    @Override
    protected final EngineManager getDetector() {
        EngineManager detector = (EngineManager) SdkRegistry.get("av");
        if (detector == null) {
            Logger.warn("VirusDetector is null");
        }
        return detector;
    }

    public final int scanAll(ScanOptions options, ScanCallback callback) {
        AvScanner scanner = (AvScanner) getDetector();
        if (!isSdkReady(scanner)) {
            return -5;
        }
        if (isSdkKeyValid(scanner)) {
            return scanner.scan("scanAll", options, callback);
        }
        return -2;
    }

    public void setEnabled(boolean enabled) {
        AvScanner scanner = (AvScanner) getDetector();
        if (isSdkReady(scanner)) {
            scanner.setEnabled(enabled);
        }
    }

    /**
     * Builds a package-scoped target for the single-item "avl_single" job. An empty name is logged
     * and gives null.
     */
    public final ScanRequest scanPackage(String params) {
        AvScanner scanner = (AvScanner) getDetector();
        if (!isSdkReady(scanner)) {
            return null;
        }
        if (!isSdkKeyValid(scanner)) {
            return null;
        }
        if (TextUtils.isEmpty(params)) {
            Logger.warn("pkgName is empty ");
            return null;
        }
        AppTarget target = new AppTarget();
        target.setPackageScope();
        target.setPackageName(params);
        return scanner.scan("avl_single", target);
    }

    /**
     * Builds a file-path target for the "avl_single" job with no package scope set. Only existence
     * is checked, so a directory path is passed on to the scanner.
     */
    public final ScanRequest scanFilePath(String filePath) {
        AvScanner scanner = (AvScanner) getDetector();
        if (!isSdkReady(scanner)) {
            return null;
        }
        if (!isSdkKeyValid(scanner)) {
            return null;
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn("filePath is empty ");
            return null;
        }
        File file = new File(filePath);
        if (file.exists()) {
            AppTarget target = new AppTarget();
            target.setFilePath(filePath);
            return scanner.scan("avl_single", target);
        }
        Logger.error("filePath : %s is not exist", filePath);
        return null;
    }

    protected final Scanner getScanner() {
        return (AvScanner) getDetector();
    }

    /**
     * -5 means not ready, the same code that scanAll and the base module use.
     */
    public final int getDataVersion() {
        AvScanner scanner = (AvScanner) getDetector();
        if (isSdkReady(scanner)) {
            return scanner.getDataVersion();
        }
        return -5;
    }

    public boolean isDataReady() {
        AvScanner scanner = (AvScanner) getDetector();
        if (!isSdkReady(scanner)) {
            return false;
        }
        return scanner.isDataReady();
    }
}
