/*
 * Static facade over one ConfigReader installed through setProvider, and every read passes a key
 * path as varargs to that provider. Until a provider is set, the opt-style getters return the
 * caller's default and the Safe getters return fixed fallbacks: 0, false, an empty string, a null
 * date, or a new empty list or map. Listener, observer and extra-value calls are dropped rather
 * than queued while no provider is set, so setProvider has to run first for those calls to reach
 * anything.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取配置的静态入口，未设置 provider 时返回默认值
 */


public class AdConfigReader {
    public final static String PLACEMENTS_KEY = "CONFIG_PLACEMENTS";
    /**
     * Shared by every static method and replaced as a whole by setProvider; null sends each call
     * down its fallback path.
     */
    private static ConfigReader provider;

    public static float getFloat(float defaultValue, String ...keys) {
        return provider != null ? provider.optFloat(defaultValue, keys) : defaultValue;
    }

    public static int getInt(int defaultValue, String ...keys) {
        return provider != null ? provider.optInteger(defaultValue, keys) : defaultValue;
    }

    public static String getString(String defaultValue, String ...keys) {
        return provider != null ? provider.optString(defaultValue, keys) : defaultValue;
    }

    public static Date getDate(Date defaultValue, String ...keys) {
        return provider != null ? provider.optDate(defaultValue, keys) : defaultValue;
    }



    /**
     * With no provider the listener is not remembered, so a later setProvider will never notify
     * it.
     */
    public static void addListener(ConfigListener listener) {
        if (provider != null) {
            provider.addConfigListener(listener);
        }
    }

    public static void addObserver(InstallInfo observer) {
        if (provider != null) {
            provider.setInstallInfo(observer);
        }
    }

    /**
     * Passing null returns every accessor to its fallback values.
     */
    public static void setProvider(ConfigReader provider) {
        AdConfigReader.provider = provider;
    }

    public static void loadConfig(String asset) {
        if (provider != null) {
            provider.getValue(asset);
        }
    }

    public static void putExtra(String key, Object value) {
        if (provider != null) {
            provider.updateInstallInfo(key, value);
        }
    }

    /**
     * Returns false whether or not a provider is set; the configuration is never consulted.
     */
    public static boolean isEnabled() {
        return false;
    }

    public static boolean getBoolean(boolean defaultValue, String... keys) {
        return provider != null ? provider.optBoolean(defaultValue, keys) : defaultValue;
    }

    public static boolean hasKey(String ...keys) {
        return provider != null ? provider.contains(keys) : false;
    }

    /**
     * Unlike getInt there is no caller default: with no provider the result is 0, otherwise
     * whatever provider.getInteger yields for the path.
     */
    public static int getIntSafe(String ...keys) {
        return provider != null ? provider.getInteger(keys) : 0;
    }

    public static void removeListener(ConfigListener listener) {
        if (provider != null) {
            provider.removeConfigListener(listener);
        }
    }

    public static float getFloatSafe(String ...keys) {
        return provider != null ? provider.getFloat(keys) : 0;
    }

    public static boolean getBooleanSafe(String ...keys) {
        return provider != null ? provider.getBoolean(keys) : false;
    }

    public static String getStringSafe(String ...keys) {
        return provider != null ? provider.getString(keys) : "";
    }

    /**
     * With no provider this returns null, while the asset-backed provider substitutes the current
     * time for a missing value, so callers must handle both.
     */
    public static Date getDateSafe(String ...keys) {
        return provider != null ? provider.getDate(keys) : null;
    }

    /**
     * With no provider a new empty list is created on each call, so anything added to it is not
     * kept.
     */
    public static List<?> getListSafe(String ...keys) {
        return provider != null ? provider.getList(keys) : new ArrayList<>();
    }
    public static Map<String, ?> getMapSafe(String ...keys) {
        return provider != null ? provider.getMap(keys) : new HashMap<>();
    }

}
