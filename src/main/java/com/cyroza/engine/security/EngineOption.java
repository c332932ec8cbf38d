package com.cyroza.engine.security;

/** Size limits of the engine's file analysis; -1 leaves a limit unset. */
public final class EngineOption {
    private long topLimit = -1;
    private long apkSize = -1;
    private long dexSize = -1;
    private long dexApiLength = -1;
    private long dexApiCount = -1;
    private long dexStringLength = -1;
    private long dexStringCount = -1;

    public EngineOption setTopLimit(long value) {
        topLimit = value;
        return this;
    }

    public EngineOption setApkSize(long value) {
        apkSize = value;
        return this;
    }

    public EngineOption setDexSize(long value) {
        dexSize = value;
        return this;
    }

    public EngineOption setDexApiLength(long value) {
        dexApiLength = value;
        return this;
    }

    public EngineOption setDexApiCount(long value) {
        dexApiCount = value;
        return this;
    }

    public EngineOption setDexStringLength(long value) {
        dexStringLength = value;
        return this;
    }

    public EngineOption setDexStringCount(long value) {
        dexStringCount = value;
        return this;
    }

    /** The largest file the engine hashes; -1 for no limit. */
    public long getApkSize() {
        return apkSize;
    }
}
