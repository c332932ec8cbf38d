package com.cyroza.engine.scan.core.cache;

import android.content.Context;

/** Builds the verdict cache of one engine and signature library version. */
public final class ResultCacheBuilder {
    private final Context context;
    private String engineVersion;
    private String siglibVersion;

    public ResultCacheBuilder(Context context) {
        this.context = context;
    }

    public ResultCacheBuilder setEngineVersion(String engineVersion) {
        this.engineVersion = engineVersion;
        return this;
    }

    public ResultCacheBuilder setSiglibVersion(String siglibVersion) {
        this.siglibVersion = siglibVersion;
        return this;
    }

    public ResultCache build() {
        return new ResultCache(context, engineVersion, siglibVersion);
    }
}
