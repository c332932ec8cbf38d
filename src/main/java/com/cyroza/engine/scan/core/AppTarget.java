package com.cyroza.engine.scan.core;

import com.cyroza.engine.util.digest.DigestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What a scan looks at: an installed package (package scope) or a file, with its hash and
 * named extras such as "appName", "md5" and "certMd5".
 */
public class AppTarget {
    private String path;
    private String packageName;
    private String version;
    private String hash;
    private boolean installed;
    private final Map<String, String> extras = new HashMap<>();

    public AppTarget() {
    }

    protected AppTarget(AppTarget other) {
        this.path = other.path;
        this.packageName = other.packageName;
        this.version = other.version;
        this.hash = other.hash;
        this.installed = other.installed;
        this.extras.putAll(other.extras);
    }

    /** The MD5 of the file, or null when it can't be read. */
    public static String computeHash(String path) {
        return DigestUtil.fileDigest(path);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Targets the file at the path. */
    public void setFilePath(String path) {
        this.path = path;
        this.installed = false;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Targets the installed package of the package name. */
    public void setPackageScope() {
        this.installed = true;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isInstalledApp() {
        return isInstalled();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setMd5(String md5) {
        putExtra("md5", md5);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getField(String key) {
        return getExtra(key);
    }

    public void putField(String key, String value) {
        putExtra(key, value);
    }

    public String getAttribute(String key) {
        return getExtra(key);
    }

    public String getProperty(String key) {
        return getExtra(key);
    }
}
