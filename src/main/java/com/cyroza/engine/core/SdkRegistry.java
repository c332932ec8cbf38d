package com.cyroza.engine.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/** The SDK's modules by name ("av" is the antivirus engine). */
public final class SdkRegistry {
    private static final Map<String, BaseModule> MODULES = new ConcurrentHashMap<>();

    private SdkRegistry() {
    }

    public static void register(BaseModule module) {
        MODULES.put(module.getModuleName(), module);
    }

    public static BaseModule get(String name) {
        return MODULES.get(name);
    }
}
