package com.cyroza.engine.content;

import android.graphics.drawable.Drawable;

import com.cyroza.engine.util.ScanResultUtil;

/**
 * An app or APK file as the engine scans it: package data, then the engine's result string and
 * code (0 clean, 1 malicious, 2 risky), which are also its danger level.
 */
public final class AvAppInfo {
    private String packageName;
    private String path;
    private String appName;
    private String versionName;
    private int versionCode;
    private long installTime;
    private long modifiedTime;
    private boolean systemApp;
    private String signature;
    private String signatureMd5;
    private Drawable icon;
    private String scanResult;
    private int resultCode = -1;

    public void reset() {
        packageName = null;
        path = null;
        appName = null;
        versionName = null;
        versionCode = 0;
        installTime = 0;
        modifiedTime = 0;
        systemApp = false;
        scanResult = null;
        resultCode = -1;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getDangerLevel() {
        return resultCode;
    }

    public String getVirusName() {
        return ScanResultUtil.parseVirusName(scanResult);
    }
}
