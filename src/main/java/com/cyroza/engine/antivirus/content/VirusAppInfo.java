/*
 * Holds a fixed snapshot of one scanned app (display name, package, file path, detection name and
 * danger level) and serves it through the AVLAppInfo getters. The values are copied once at
 * construction, either from an AvAppInfo or from a ScanRequest, and nothing here changes them
 * afterwards. A null source leaves every string null and the level at 0.
 */
package com.cyroza.engine.antivirus.content;

import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.content.AvAppInfo;
import com.cyroza.engine.scan.core.ScanRequest;

public final class VirusAppInfo implements AVLAppInfo {
    private String appName;
    private String packageName;
    private String path;
    private String virusName;
    private int dangerLevel;

    public VirusAppInfo(AvAppInfo appInfo) {
        if (appInfo != null) {
            this.appName = appInfo.getAppName();
            this.packageName = appInfo.getPackageName();
            this.path = appInfo.getPath();
            this.virusName = appInfo.getVirusName();
            this.dangerLevel = appInfo.getDangerLevel();
        }
    }

    /**
     * The display name comes from the request's "appName" extra, while the other four values have
     * their own getters on ScanRequest.
     */
    public VirusAppInfo(ScanRequest scanRequest) {
        if (scanRequest != null) {
            this.appName = scanRequest.getExtra("appName");
            this.packageName = scanRequest.getPackageName();
            this.path = scanRequest.getPath();
            this.virusName = scanRequest.getVirusName();
            this.dangerLevel = scanRequest.getDangerLevel();
        }
    }

    @Override
    public final String getAppName() {
        return this.appName;
    }

    @Override
    public final int getDangerLevel() {
        return this.dangerLevel;
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final String getPath() {
        return this.path;
    }

    @Override
    public final String getVirusName() {
        return this.virusName;
    }

    @Override
    public final String toString() {
        // 53 is only the builder's starting capacity, and longer output simply grows the buffer.
        return new StringBuilder(53).append("[appName=").append(this.appName).append(",packageName=").append(this.packageName).append(",path=").append(this.path).append(",virusName=").append(this.virusName).append(",dangerLevel=").append(this.dangerLevel).append(']').toString();
    }
}
