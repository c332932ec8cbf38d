package com.cyroza.engine.core;

/** Configuration values by key. */
public interface ConfigStore {
    Object get(String key);
}
