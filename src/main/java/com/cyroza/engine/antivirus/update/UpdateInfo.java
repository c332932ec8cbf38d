package com.cyroza.engine.antivirus.update;

/** The files an update downloads: for engine and signature library, url, checksum, size, target path and version. */
final class UpdateInfo {
    private boolean engineUpdate;
    private boolean siglibUpdate;
    private String siglibFileType;

    public boolean isEngineUpdate() {
        return engineUpdate;
    }

    public void setEngineUpdate(boolean engineUpdate) {
        this.engineUpdate = engineUpdate;
    }

    public boolean isSiglibUpdate() {
        return siglibUpdate;
    }

    public void setSiglibUpdate(boolean siglibUpdate) {
        this.siglibUpdate = siglibUpdate;
    }

    public String getSiglibFileType() {
        return siglibFileType;
    }

    public void setSiglibFileType(String siglibFileType) {
        this.siglibFileType = siglibFileType;
    }

    private String engineDownloadUrl;

    public String getEngineDownloadUrl() {
        return engineDownloadUrl;
    }

    public void setEngineDownloadUrl(String value) {
        this.engineDownloadUrl = value;
    }

    private String engineChecksum;

    public String getEngineChecksum() {
        return engineChecksum;
    }

    public void setEngineChecksum(String value) {
        this.engineChecksum = value;
    }

    private long engineSize;

    public long getEngineSize() {
        return engineSize;
    }

    public void setEngineSize(long value) {
        this.engineSize = value;
    }

    private String engineFilePath;

    public String getEngineFilePath() {
        return engineFilePath;
    }

    public void setEngineFilePath(String value) {
        this.engineFilePath = value;
    }

    private String engineVersion;

    public String getEngineVersion() {
        return engineVersion;
    }

    public void setEngineVersion(String value) {
        this.engineVersion = value;
    }

    private String siglibDownloadUrl;

    public String getSiglibDownloadUrl() {
        return siglibDownloadUrl;
    }

    public void setSiglibDownloadUrl(String value) {
        this.siglibDownloadUrl = value;
    }

    private String siglibChecksum;

    public String getSiglibChecksum() {
        return siglibChecksum;
    }

    public void setSiglibChecksum(String value) {
        this.siglibChecksum = value;
    }

    private long siglibSize;

    public long getSiglibSize() {
        return siglibSize;
    }

    public void setSiglibSize(long value) {
        this.siglibSize = value;
    }

    private String siglibFilePath;

    public String getSiglibFilePath() {
        return siglibFilePath;
    }

    public void setSiglibFilePath(String value) {
        this.siglibFilePath = value;
    }

    private String siglibVersion;

    public String getSiglibVersion() {
        return siglibVersion;
    }

    public void setSiglibVersion(String value) {
        this.siglibVersion = value;
    }
}
