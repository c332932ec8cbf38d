package com.cyroza.engine.core;

import java.util.HashMap;
import java.util.Map;

/** A set of configuration values handed to the SDK at once. */
public final class ConfigItem {
    private final Map<String, Object> values = new HashMap<>();

    public ConfigItem put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
