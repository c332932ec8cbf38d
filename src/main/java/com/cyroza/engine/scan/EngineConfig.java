/*
 * Wraps a ConfigStore and reads engine settings from it as strings, exposing the virus-description
 * URL and an EngineOption built from seven size and count limits. Empty keys yield null without
 * touching the store.
 */
package com.cyroza.engine.scan;

import android.text.TextUtils;

import com.cyroza.engine.core.ConfigStore;
import com.cyroza.engine.security.EngineOption;

/**
 * 引擎配置
 */
public final class EngineConfig implements ConfigStore {
    private final ConfigStore config;

    public EngineConfig(ConfigStore config) {
        this.config = config;
    }

    @Override
    public Object get(String key) {
        return getConfigValue(key);
    }

    private String getConfigValue(String key) {
        // Stored values must be Strings; any other type fails the cast.
        return TextUtils.isEmpty(key) ? null : (String) config.get(key);
    }

    /**
     * 病毒描述地址
     */
    public String getVirusDescUrl() {
        return getConfigValue("av.downloadUrl.virusDes");
    }

    private long getLongConfigValue(String key) {
        String value = getConfigValue(key);
        // A missing or empty value becomes -1, while a non-numeric one throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? -1L : Long.parseLong(value);
    }

    /**
     * 引擎配置
     */
    public EngineOption getEngineOptions() {
        // Each limit falls back to -1 when its key is absent or empty.
        return new EngineOption()
                .setTopLimit(getLongConfigValue("av.engineOption.topLimit"))
                .setApkSize(getLongConfigValue("av.engineOption.apkSize"))
                .setDexSize(getLongConfigValue("av.engineOption.dexSize"))
                .setDexApiLength(getLongConfigValue("av.engineOption.dexAPILength"))
                .setDexApiCount(getLongConfigValue("av.engineOption.dexAPICount"))
                .setDexStringLength(getLongConfigValue("av.engineOption.dexStringLength"))
                .setDexStringCount(getLongConfigValue("av.engineOption.dexStringCount"));
    }
}
