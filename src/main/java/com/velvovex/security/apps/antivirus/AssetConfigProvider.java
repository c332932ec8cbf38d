/*
 * ConfigReader backed by a map read from an app asset file. loadConfig reads the asset, keeps only
 * its "Data" sub-map as the current config and then notifies registered listeners, and every typed
 * lookup passes to ConfigUtils against that map. The opt methods take the caller's default, while
 * the default-less getters differ by build: debug builds use ConfigUtils overloads without
 * defaults or turn lookup exceptions into a RuntimeException, and release builds fall back to 0,
 * false, "", the current date or empty collections. Extra values from updateInstallInfo live in a
 * separate map and are read back only through getValue.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 assets 文件读取配置的 ConfigReader 实现
 */


public class AssetConfigProvider implements ConfigReader {
    private final List<ConfigListener> listeners = new ArrayList<>();
    /**
     * Null until loadConfig runs, then replaced as a whole on each load rather than merged.
     */
    private Map<String, ?> config;
    private Map<String, Object> extras = new HashMap<>();

    /**
     * Returns null when the asset name is empty, and otherwise whatever AssetReader parses from
     * the app's assets.
     */
    private Map<String, ?> loadAssetConfig(Context context, String asset) {
        Map<String, ?> retMap = null;
        if ((retMap == null || retMap.isEmpty()) && !TextUtils.isEmpty(asset)) {
            retMap = AssetReader.readMap(context.getAssets(), asset);
        }
        return retMap;
    }

    private void notifyListeners() {
        List<ConfigListener> snapshot;
        // Copies under the lock so the callbacks run without holding it, and a listener may add or
        // remove listeners while being notified.
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (ConfigListener listener : snapshot) {
            if (listener != null) {
                listener.onConfigChanged();
            }
        }
    }

    @Override
    public float optFloat(float defaultValue, String... keys) {
        return ConfigUtils.getFloat(config, defaultValue, keys);
    }

    @Override
    public int optInteger(int defaultValue, String... keys) {
        return ConfigUtils.getInt(config, defaultValue, keys);
    }

    @Override
    public String optString(String defaultValue, String... keys) {
        return ConfigUtils.getString(config, defaultValue, keys);
    }

    @Override
    public Date optDate(Date defaultValue, String... keys) {
        return ConfigUtils.getDate(config, defaultValue, keys);
    }



    @Override
    public synchronized void addConfigListener(ConfigListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setInstallInfo(InstallInfo observer) {
    }

    public void loadConfig(String asset) {
        Map<String, ?> newConfigs = loadAssetConfig(AdsAppContext.getContext(), asset);
        // Only the file's "Data" entry becomes the config, so every key path is relative to it.
        // Listeners fire on the thread that called loadConfig, after config has been replaced.
        config = ConfigUtils.getMap(newConfigs, "Data");
        notifyListeners();
    }

    @Override
    public void updateInstallInfo(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public boolean optBoolean(boolean defaultValue, String... keys) {
        return ConfigUtils.getBoolean(config, defaultValue, keys);
    }

    @Override
    public boolean contains(String... keys) {
        return ConfigUtils.contains(config, keys);
    }

    @Override
    public synchronized void removeConfigListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getInteger(String... keys) {

        // Debug builds use the ConfigUtils overload without a default, while release builds ask
        // for 0 when the path is missing.
        if (AdLog.isDebugBuild()) {
            return ConfigUtils.getInt(config, keys);
        } else {
            return ConfigUtils.getInt(config, 0, keys);
        }
    }

    @Override
    public Object getValue(String key) {
        return this.extras.get(key);
    }

    @Override
    public float getFloat(String... keys) {
        float ret;


        if (AdLog.isDebugBuild()) {
            ret = ConfigUtils.getFloat(config, keys);
        } else {
            ret = ConfigUtils.getFloat(config, 0, keys);
        }


        return ret;
    }

    @Override
    public boolean getBoolean(String... keys) {
        boolean ret;


        if (AdLog.isDebugBuild()) {
            ret = ConfigUtils.getBoolean(config, keys);
        } else {
            ret = ConfigUtils.getBoolean(config, false, keys);
        }


        return ret;
    }

    @Override
    public String getString(String... keys) {
        String ret = null;



        try {
            // A lookup exception is printed and, in debug builds only, rethrown as a
            // RuntimeException; in release builds the exception and a null result both become an
            // empty string.
            ret = ConfigUtils.getString(config, keys);
        } catch (Exception e) {
            e.printStackTrace();

            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }


        return ret == null ? "" : ret;
    }

    @Override
    public Date getDate(String... keys) {
        Date ret = null;



        try {
            ret = ConfigUtils.getDate(config, keys);
        } catch (Exception e) {
            e.printStackTrace();

            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }


        // A missing date becomes the current time, not null.
        return ret == null ? new Date() : ret;
    }

    @Override
    public List<?> getList(String... keys) {
        List<?> ret = null;



        try {
            ret = ConfigUtils.getList(config, keys);
        } catch (Exception e) {
            e.printStackTrace();

            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }


        return ret == null ? new ArrayList<>() : ret;
    }

    @Override
    public Map<String, ?> getMap(String... keys) {
        Map<String, ?> ret = null;



        try {
            ret = ConfigUtils.getMap(config, keys);
        } catch (Exception e) {
            e.printStackTrace();

            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }


        return ret == null ? new HashMap<>() : ret;
    }

}
