/*
 * Serves typed config lookups from a map that ConfigBridge builds for configKey, and sends
 * attribution, channel and placement settings back through ConfigBridge. The constructor registers
 * a content observer and posts the first load to the background handler. Both paths replace the
 * volatile config map and then call notifyListeners, which runs onConfigChanged on the main
 * thread. Until that first load ends, config is null. Most writes are posted to the background
 * handler, but the remove*Override methods and several getters call ConfigBridge on the caller's
 * thread. After release() the observer is unregistered and the listener list is dropped, so
 * addConfigListener and removeConfigListener must not be called again.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements ConfigReader {

    /**
     * A null jsonObject becomes an empty JSONObject; that same object goes to
     * ConfigBridge.initConfig and is later edited in place by configureChildProcessSupport.
     */
    public ConfigManager(Context context, final String configKey, final Endpoints.EndpointKey endpointKey, final String configUrl,
                         final String sigKey, final String sigVer, final int goldeneyeId, final int capacityId, final String sdkVersion,
                         final JSONObject jsonObject) {
        this.context = context;
        this.configKey = configKey;
        listeners = new ArrayList<>();
        this.jsonConfig = (jsonObject == null) ? new JSONObject() : jsonObject;
        // The observer is built on the background handler, so reloads caused by provider changes
        // run off the main thread, like the initial load.
        this.observer = new ConfigObserver(ThreadHandlers.getInstance().getBackgroundHandler());
        // Passing true for notifyForDescendants makes a change to any URI under the provider's
        // content URI trigger a reload.
        context.getContentResolver().registerContentObserver(AcbAdConfigProvider.getContentUri(context),
                true, observer);
        // Initial load runs on the background thread; listeners are notified once the map is ready.
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.initConfig(context, configKey, endpointKey, configUrl, sigKey, sigVer, goldeneyeId, capacityId, sdkVersion, jsonConfig);
                // Readers see null in config until this assignment runs.
                config = ConfigBridge.getConfigMap(context, configKey);
                notifyListeners();
            }
        });
    }

    /**
     * Android names an app's default process after its package, so any other process name, such as
     * one with a colon suffix, counts as a child process here.
     */
    private boolean isMainProcess(Context context) {
        return context.getPackageName().equals(ProcessUtils.getProcessName(context));
    }

    /**
     * Before the first background load, config is null and each opt* lookup passes that null
     * straight to ConfigUtils.
     */
    @Override
    public float optFloat(float defaultValue, String... keys) {
        return ConfigUtils.optFloat(config, defaultValue, keys);
    }

    @Override
    public int optInteger(int defaultValue, String... keys) {
        return ConfigUtils.optInt(config, defaultValue, keys);
    }

    @Override
    public String optString(String defaultValue, String... keys) {
        return ConfigUtils.optString(config, defaultValue, keys);
    }

    @Override
    public Date optDate(Date defaultValue, String... keys) {
        return ConfigUtils.optDate(config, defaultValue, keys);
    }

    /**
     * Synchronized with the runnable posted by notifyListeners, so a notification already queued
     * on the main thread sees the null list and skips delivery instead of calling released
     * listeners.
     */
    public synchronized void release() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * context, configKey and jsonConfig are fixed by the constructor and passed to every
     * ConfigBridge call; observer and listeners become null after release().
     */
    private Context context;
    private String configKey;
    private ArrayList<ConfigListener> listeners;
    private ConfigObserver observer;
    private JSONObject jsonConfig;

    /**
     * Runs ConfigBridge.setTestPercentage synchronously on the calling thread, unlike the save*
     * methods, which post to the background handler.
     */
    public void removeIntOverride(int value) {
        ConfigBridge.setTestPercentage(context, configKey, value);
    }

    @Override
    public synchronized void addConfigListener(ConfigListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void setInstallInfo(final InstallInfo installInfo) {
        final String sourceName;
        InstallInfo.AttributionSource attributionSource = installInfo.getSource();
        if (attributionSource == InstallInfo.AttributionSource.ORGANIC) {
            sourceName = "organic";
        } else if (attributionSource == InstallInfo.AttributionSource.NON_ORGANIC) {
            sourceName = "non-organic";
        } else {
            sourceName = "";
        }
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.setChannel(context, configKey, sourceName, installInfo.getNetwork(),
                        installInfo.getCampaign());
            }
        });
    }

    /**
     * Calls ConfigBridge.setRegion synchronously on the calling thread.
     */
    public void removeStringOverride(String value) {
        ConfigBridge.setRegion(context, configKey, value);
    }

    @Override
    public void updateInstallInfo(String key, Object value) {
        values.put(key, value);
        if (TextUtils.equals(key, "CONFIG_PLACEMENTS")) {
            configureChildProcessSupport((String[])value);
        }
    }

    /**
     * Posts ConfigBridge.fetchRemote to the background handler and returns at once; saveInt,
     * saveString and saveStringValue work the same way with their own ConfigBridge setters.
     */
    public void setEnabled(final boolean enabled) {
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.fetchRemote(context, configKey, enabled);
            }
        });
    }

    @Override
    public boolean optBoolean(boolean defaultValue, String... keys) {
        return ConfigUtils.optBoolean(config, defaultValue, keys);
    }

    @Override
    public boolean contains(String... keys) {
        return ConfigUtils.contains(config, keys);
    }

    @Override
    public int getInteger(String... strings) {
        // Debug builds use the strict ConfigUtils.getInt; other builds fall back to 0 through
        // optInt. getFloat and getBoolean follow the same split, with 0f and false.
        return AdLog.isDebugBuild() ? ConfigUtils.getInt(config, strings) : ConfigUtils.optInt(config, 0, strings);
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    /**
     * Listeners run on the main thread while the ConfigManager lock is held, so addConfigListener,
     * removeConfigListener and release called from other threads wait until every listener has
     * returned.
     */
    void notifyListeners() {
        ThreadHandlers.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (ConfigManager.this) {
                    if (listeners == null) {
                        return;
                    }
                    // Iterate over a copy so listeners may unregister themselves while being notified.
                    ArrayList<ConfigListener> ls = new ArrayList<>(listeners);
                    for (ConfigListener listener : ls)
                        listener.onConfigChanged();
                }

            }
        });
    }

    @Override
    public synchronized void removeConfigListener(ConfigListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    public void saveInt(final int value) {
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.setExpiredMinutes(context, configKey, value);
            }
        });
    }

    @Override
    public float getFloat(String... strings) {
        return AdLog.isDebugBuild() ? ConfigUtils.getFloat(config, strings) : ConfigUtils.optFloat(config, 0f, strings);
    }

    /**
     * Returns the live map reference, which is null before the first load and is replaced by each
     * reload.
     */
    public Map<String, ?> getConfigMap() {
        return config;
    }

    public void saveString(final String value) {
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.setUserLevel(context, configKey, value);
            }
        });
    }

    public int getTestPercentage() {
        return ConfigBridge.getTestPercentage(context, configKey);
    }

    /**
     * Reads, synchronously on the caller's thread, the ConfigBridge.getExpiredMinutes value that
     * saveInt writes; getVersion returns that same value.
     */
    public int getPlacementLimit() {
        return ConfigBridge.getExpiredMinutes(context, configKey);
    }

    /**
     * Posts reloadLocalConfig to the background handler; removeAllOverrides makes the same call
     * synchronously on the calling thread.
     */
    public void refreshPlacements() {
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.reloadLocalConfig(context, configKey);
            }
        });
    }

    public void saveStringValue(final String value) {
        ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigBridge.setDownloadChannel(context, configKey, value);
            }
        });
    }

    @Override
    public boolean getBoolean(String... strings) {
        return AdLog.isDebugBuild() ? ConfigUtils.getBoolean(config, strings) : ConfigUtils.optBoolean(config, false, strings);
    }

    public int getVersion() {
        return ConfigBridge.getExpiredMinutes(context, configKey);
    }

    /**
     * Exceptions from ConfigUtils are printed and, in debug builds, rethrown as RuntimeException;
     * otherwise a missing or null value becomes the empty string. getDate, getList and getMap do
     * the same with the current time, an empty ArrayList and an empty HashMap.
     */
    @Override
    public String getString(String... strings) {
        String value = null;
        try {
            value = ConfigUtils.getString(config, strings);
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    @Override
    public Date getDate(String... strings) {
        Date date = null;
        try {
            date = ConfigUtils.getDate(config, strings);
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }
        if (date == null) {
            // The fallback is the time of the call, so repeated lookups of a missing date return
            // different values.
            date = new Date();
        }
        return date;
    }

    public void removeAllOverrides() {
        ConfigBridge.reloadLocalConfig(context, configKey);
    }

    @Override
    public List<?> getList(String... strings) {
        List<?> list = null;
        try {
            list = ConfigUtils.getList(config, strings);
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public Map<String, ?> getMap(String... strings) {
        Map<String, ?> map = null;
        try {
            map = ConfigUtils.getMap(config, strings);
        } catch (Exception e) {
            e.printStackTrace();
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("config value not exist");
            }
        }
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * An inner class, so onChange can write the enclosing config field; the constructor registers
     * it and release() unregisters it.
     */
    class ConfigObserver extends ContentObserver {

        public ConfigObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            config = ConfigBridge.getConfigMap(context, configKey);
            notifyListeners();
        }
    }

    /**
     * Volatile because it is written on the background thread and read on any caller's thread.
     */
    private  volatile Map<String, ?> config;
    /**
     * Holds only values from updateInstallInfo; it is separate from config, and this class never
     * passes it to ConfigBridge.
     */
    private Map<String, Object> values = new HashMap<>();

    // Marks the given placements as supported in child processes when not running in the main process.
    public void configureChildProcessSupport(String[] keys) {
        JSONObject output = null;

        try {
            output = jsonConfig;
            boolean isMainProcess = isMainProcess(context);
            // Keys absent from jsonConfig are skipped: with keys {"a","b"} and only "a" present,
            // only "a" gets support_child_process, set to false in the main process and true
            // elsewhere.
            for (int i = 0; i < keys.length; i++) {
                if (output.has(keys[i])) {
                    // Each entry found must be a JSONObject; the put edits jsonConfig itself, so
                    // the flags stay for later calls.
                    JSONObject placement = (JSONObject) output.get(keys[i]);
                    placement.put("support_child_process", !isMainProcess);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, but placements already flagged are still serialized
            // and sent below, since output was assigned before the loop.
            e.printStackTrace();
        }

        if(output != null) {
            // Serialized on the calling thread, so the posted task sends a snapshot that later
            // edits to jsonConfig cannot change.
            final String jsonString = output.toString();

            ThreadHandlers.getInstance().getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    ConfigBridge.updatePlacement(context, configKey, jsonString);
                }
            });
        }
    }
}
