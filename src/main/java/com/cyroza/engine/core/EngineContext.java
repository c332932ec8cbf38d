package com.cyroza.engine.core;

/** Gives the engine configuration (the "avt" JSON and the other sdk.conf keys). */
public interface EngineContext {
    ConfigStore getConfigStore();
}
