package com.cyroza.engine.config;

import android.content.Context;

import com.cyroza.engine.core.AppContext;

/** The host context the antivirus SDK was initialised with; one per process. */
public final class EngineConfig extends AppContext {
    private static volatile EngineConfig instance;

    private EngineConfig(Context base) {
        super(base);
    }

    public static synchronized EngineConfig init(Context context) {
        if (instance == null) {
            instance = new EngineConfig(context);
        }
        return instance;
    }

    public static EngineConfig getInstance() {
        return instance;
    }
}
