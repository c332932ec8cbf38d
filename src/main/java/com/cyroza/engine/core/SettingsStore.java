package com.cyroza.engine.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * The SDK's settings: the values of sdk_conf/sdk.conf (set by the initialiser) overlaid with the
 * ConfigItems handed in later. Ready once any value is set.
 */
public final class SettingsStore implements Settings {
    private final AppContext context;
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public SettingsStore(AppContext context) {
        this.context = context;
    }

    public void setConfig(ConfigItem item) {
        for (Map.Entry<String, Object> e : item.getValues().entrySet()) {
            if (e.getValue() == null) {
                values.remove(e.getKey());
            } else {
                values.put(e.getKey(), e.getValue());
            }
        }
    }

    public boolean isReady() {
        return !values.isEmpty();
    }

    @Override
    public Object getValue(String key) {
        return key == null ? null : values.get(key);
    }

    @Override
    public Object get(String key) {
        return getValue(key);
    }

    @Override
    public int getInt(String key) {
        Object v = getValue(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException ignored) {
                // not a number: counts as unset
            }
        }
        return 0;
    }
}
