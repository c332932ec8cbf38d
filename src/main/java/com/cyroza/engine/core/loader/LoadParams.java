package com.cyroza.engine.core.loader;

import java.util.ArrayList;
import java.util.List;

/** What loading the SDK's configuration needs: where data and cache go and which files to read or unpack. */
public final class LoadParams {
    private String dataPath;
    private String cachePath;
    private List<String> confFiles = new ArrayList<>();
    private List<String> libFiles = new ArrayList<>();
    private boolean unzip;

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public List<String> getConfFiles() {
        return confFiles;
    }

    public void setConfFiles(List<String> confFiles) {
        this.confFiles = confFiles;
    }

    public List<String> getLibFiles() {
        return libFiles;
    }

    public void setLibFiles(List<String> libFiles) {
        this.libFiles = libFiles;
    }

    public boolean isUnzip() {
        return unzip;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }
}
