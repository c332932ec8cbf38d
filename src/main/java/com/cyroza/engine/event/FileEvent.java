package com.cyroza.engine.event;

/** A file the scan passed over as safe without running the engine. */
public final class FileEvent {
    private final String path;
    private final String packageName;

    public FileEvent(String path, String packageName) {
        this.path = path;
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }
}
