package com.cyroza.engine.core.loader;

import java.io.File;

/** Joins path parts with the file separator. */
public final class PathBuilder {
    private final StringBuilder path;

    public PathBuilder(String base) {
        this.path = new StringBuilder(base);
    }

    private PathBuilder append(String part) {
        if (path.length() > 0 && path.charAt(path.length() - 1) != File.separatorChar) {
            path.append(File.separatorChar);
        }
        path.append(part);
        return this;
    }

    public PathBuilder appendDir(String dir) {
        return append(dir);
    }

    public PathBuilder appendFile(String file) {
        return append(file);
    }

    @Override
    public String toString() {
        return path.toString();
    }
}
