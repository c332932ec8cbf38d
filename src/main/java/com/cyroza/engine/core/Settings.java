package com.cyroza.engine.core;

/** Configuration values of a running SDK. */
public interface Settings extends ConfigStore {
    Object getValue(String key);

    int getInt(String key);
}
