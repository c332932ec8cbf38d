/*
 * Keeps the autopilot experiment configuration: a full configuration built from a bundled asset, a
 * disk cache and remote downloads, plus a record of the topics the app has read. start must run
 * first. It sets the context, creates the background handler thread and loads or seeds
 * last_config.json and current_config.json under files/autopilot. It then either merges the
 * bundled asset into the topics or refreshes only the name, id and app events. getTopic answers
 * from an in-memory cache or the full topics, records each first read in the current configuration
 * and reports a test event. downloadConfig fetches on the handler thread and merges the result
 * through updateFromRemote; a shared lock guards the JSON trees both threads touch.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutopilotConfigManager {
    /**
     * Held around edits and saves of lastConfig and currentConfig that can run on the caller's
     * thread and on the handler thread; updateFromRemote also holds the instance monitor.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * Null until start runs, so getTopic, downloadConfig and resetOneDayCases must only be called
     * after start.
     */
    Handler configHandler;
    /**
     * Topic id to the topic object getTopic returned; reset replaces it, so the next getTopic for
     * an id reads the topics again and reports again.
     */
    private JsonObject cachedTopics;
    private JsonObject lastConfig;  //包含了默认配置、获取到远程配置、缓存的配置
    private JsonObject currentConfig;  //只包含调用了GetTopic的配置(就是一个真实配置项的子集)
    /**
     * Created in start with the context; reset stops it and downloadConfig starts it on the
     * handler thread.
     */
    private ConfigFetcher configDownloader;

    private static final String KEY_AUTOPILOT_ID = "autopilot_id";
    private static final String KEY_AUTOPILOT_NAME = "autopilot_name";
    /**
     * Empty until start fills them with paths under the app's files directory.
     */
    private static String lastConfigPath;
    private static String currentConfigPath;
    /**
     * Set to true only after a fetched config is merged and its broadcast is sent; reset sets it
     * back to false.
     */
    private boolean configFetched = false;

    /**
     * Filled by loadCustomProperties from the asset. Each field maps to an object of allowed value
     * name to key; boolean fields map to an empty object.
     */
    private final JsonObject stringProperties = new JsonObject();
    private final JsonObject intProperties = new JsonObject();
    private final JsonObject booleanProperties = new JsonObject();

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * single instance at that moment.
     */
    static class SingletonHolder {
        private static final AutopilotConfigManager instance = new AutopilotConfigManager();

        private SingletonHolder() {
        }
    }

    public static AutopilotConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Empty objects keep the getters from meeting null fields before start has loaded anything.
     */
    private AutopilotConfigManager() {
        cachedTopics = new JsonObject();
        lastConfigPath = "";
        currentConfigPath = "";
        lastConfig = new JsonObject();
        currentConfig = new JsonObject();
    }

    /**
     * Appends the action name to the base from getBaseUrl; buildSubmitUrl works the same way with
     * "submit".
     */
    String buildGetUrl(Context context) {
        return getBaseUrl(context) + "get";
    }

    String buildSubmitUrl(Context context) {
        return getBaseUrl(context) + "submit";
    }

    /**
     * Debuggable builds use a test endpoint, picked by which asset ConfigValues.primaryValue
     * names. Release builds use the fixed service base.
     */
    private String getBaseUrl(Context context) {
        String baseUrl;
        if (AndroidUtils.isDebuggable(context)) {
            if (TextUtils.equals(ConfigValues.primaryValue, "dev_console_autotest.json")) {
                baseUrl = "https://dev-console.example/api/v2/test/";

            } else {
                baseUrl = "https://console.example/api/v2/test/";
                // A console_url member in the asset replaces the host part. For example, a
                // console_url of X gives the base X + "/api/v2/test/", so buildGetUrl returns
                // X/api/v2/test/get.
                JsonObject primaryConfig = AutopilotJsonUtils.loadJsonFromAssets(context, ConfigValues.primaryValue);
                if (primaryConfig.has("console_url")) {
                    baseUrl = primaryConfig.get("console_url").getAsString() + "/api/v2/test/";
                }

            }
        } else {
            baseUrl = "https://service.example/autopilot/v2/";
        }

        return baseUrl;
    }

    public void start(Context context) {
        // With no asset name configured, start returns at once and leaves the manager unstarted.
        if (TextUtils.isEmpty(ConfigValues.primaryValue)) {
            return;
        }

        DebugLog.logInfo("ConfigMgr.start initiating");
        // Only the first call with a null context initializes; later calls do nothing, even with a
        // different context.
        if (this.context == null) {
            this.context = context;
            // One looper thread runs downloads, file saves and resets one after another, in the
            // order they were posted.
            HandlerThread mAutoPolitConfigThread = new HandlerThread("AutoPolitConfigThread");
            mAutoPolitConfigThread.start();
            configHandler = new Handler(mAutoPolitConfigThread.getLooper());
            configDownloader = new ConfigFetcher(context);

            // The directory must exist before either JSON file can be saved into it.
            File pilotDir = new File(context.getFilesDir() + "/autopilot");
            if (!pilotDir.exists())
                pilotDir.mkdirs();

            lastConfigPath = context.getFilesDir() + "/autopilot/last_config.json";
            // If loading yields null, for example because the file does not exist yet, an empty
            // object is used instead.
            lastConfig = AndroidUtils.firstNonNull(AutopilotJsonUtils.loadJsonFromFile(lastConfigPath), new JsonObject());

            currentConfigPath = context.getFilesDir() + "/autopilot/current_config.json";
            // A missing or unreadable current_config.json is seeded from the stored topics of
            // last_config.json, or from an empty topics object, and written at once.
            JsonObject loadedCurrent = new File(currentConfigPath).exists() ? AutopilotJsonUtils.loadJsonFromFile(currentConfigPath) : null;
            if (loadedCurrent != null && loadedCurrent.has("topics")) {
                currentConfig = loadedCurrent;
            }
            else {
                if (new File(lastConfigPath).exists()) {
                    currentConfig.add("topics", lastConfig.get("topics"));
                }else {
                    currentConfig.add("topics", new JsonObject());
                }
                AutopilotJsonUtils.saveJsonToFile(currentConfig, currentConfigPath);
            }

            // A missing last_config.json or a stored config version that differs from the app's
            // version code triggers the full asset merge. For example, stored version 41 with app
            // version 42 goes to upgradeFromAsset, which then stores 42. Otherwise only the basic
            // fields are refreshed.
            if (!new File(lastConfigPath).exists() || AutopilotPrefs.getConfigVersion(context) != PackageVersionUtils.getVersionCode(context))
            {
                if (DebugLog.debugEnabled) {
                    DebugLog.logDebug("ConfigVersion:" + AutopilotPrefs.getConfigVersion(context) +
                            " AppVersion:" + PackageVersionUtils.getVersionCode(context) +
                            " " + lastConfigPath + " exists:" + new File(lastConfigPath).exists());
                }
                // Failures are only logged, so start still goes on to loadCustomProperties.
                try {
                    upgradeFromAsset();
                } catch (Exception e) {
                    DebugLog.logDebug("do upgrade err :" + e.getMessage());
                }
            }else {
                try {
                    upgradeBasicInfo();
                } catch (Exception e) {
                    DebugLog.logDebug("do upgradeBasicInfoFromAsset err :" + e.getMessage());
                }
            }

            DebugLog.logVerbose("ConfigMgr.init completed");
            if (DebugLog.verboseEnabled) {
                DebugLog.logDebug("ConfigMgr.initiated:" + AutopilotJsonUtils.serializeJson(lastConfig));
            }

            loadCustomProperties();
        }
    }

    /**
     * Reads custom_audience_properties, an array of objects with field, content_type and an
     * optional select_value list of name/key pairs. A select_value of [{name: "gold", key: "g"}]
     * on field "tier" gives stringProperties {"tier": {"gold": "g"}}. Content types other than
     * string, number and boolean are skipped.
     */
    private void loadCustomProperties() {
        JsonObject primaryConfig = AutopilotJsonUtils.loadJsonFromAssets(context, ConfigValues.primaryValue);
        if (primaryConfig.has("custom_audience_properties")) {
            JsonArray propertiesJson = primaryConfig.getAsJsonArray("custom_audience_properties");
            for (int i = 0; i < propertiesJson.size(); ++i) {
                JsonObject propertyJson = propertiesJson.get(i).getAsJsonObject();
                JsonArray valuesJson = propertyJson.getAsJsonArray("select_value");
                // A missing select_value yields an empty list, and an empty list turns off the
                // value check in the setters.
                if (valuesJson == null) {
                    valuesJson = new JsonArray();
                }

                if (propertyJson.get("content_type").getAsString().equals("string")) {
                    JsonObject items = new JsonObject();
                    for (int j = 0; j < valuesJson.size(); ++j) {
                        JsonObject itemJson = valuesJson.get(j).getAsJsonObject();
                        items.addProperty(itemJson.get("name").getAsString(), itemJson.get("key").getAsString());
                    }

                    stringProperties.add(propertyJson.get("field").getAsString(), items);
                } else if (propertyJson.get("content_type").getAsString().equals("number")) {
                    JsonObject items = new JsonObject();
                    for (int j = 0; j < valuesJson.size(); ++j) {
                        JsonObject itemJson = valuesJson.get(j).getAsJsonObject();
                        // Number keys are read as ints but still stored under the name, so
                        // setIntProperty checks the value against names.
                        items.addProperty(itemJson.get("name").getAsString(), Integer.valueOf(itemJson.get("key").getAsInt()));
                    }

                    intProperties.add(propertyJson.get("field").getAsString(), items);
                } else if (propertyJson.get("content_type").getAsString().equals("boolean")) {
                    JsonObject items = new JsonObject();
                    // Boolean fields keep no allowed values; only the field's presence matters to
                    // setBooleanProperty.
                    booleanProperties.add(propertyJson.get("field").getAsString(), items);
                }
            }
        }
    }

    /**
     * Cached ids return at once with no save or report. On a miss the topic is looked up in the
     * full topics, recorded in currentConfig, saved on the handler thread and reported once for
     * this cache lifetime.
     */
    public JsonObject getTopic(String topicID) {
        JsonObject res = null;

        if(cachedTopics.has(topicID)) {
            res = cachedTopics.getAsJsonObject(topicID);
        }else{
            DebugLog.logDebug("topicID:" + topicID);
            // Any failure, such as getAllTopics returning null or the id being absent, leaves res
            // null, which the next check handles.
            try {
                res = getAllTopics().get(topicID).getAsJsonObject();
            } catch (Exception ignored) {}

            if(res == null) {
                DebugLog.logWarn(context, "topicID:" + topicID + " not exist");
                // An unknown id gets an empty object, which is cached and recorded too, so later
                // calls return it without another warning.
                res = new JsonObject();
            }
            cachedTopics.add(topicID, res);

            // currentConfig receives what copyJsonObject returns, not the cached res object.
            JsonObject topicConfig = AutopilotJsonUtils.copyJsonObject(res);
            synchronized (lock) {
                currentConfig.getAsJsonObject("topics").add(topicID, topicConfig);
            }
            // The path is read now, so the posted save writes to the path that was set when the
            // topic was first read.
            final String path = currentConfigPath;
            configHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        AutopilotJsonUtils.saveJsonToFile(currentConfig, path);
                    }
                }
            });

            reportTopicTest(topicID, res);
        }

        return res;
    }

    /**
     * Decides whether to log a "test" event for a topic. one_time topics are logged on every call
     * and touch no prefs. one_day topics are logged once per calendar day, and any other type is
     * logged only the first time ever. A per-topic date stored in prefs tracks both rules.
     */
    void reportTopicTest(String topicID, JsonObject topic) {
        String topicType = "";
        boolean tracking = true;

        if (topic.get("topic_type") != null) {
            topicType = topic.get("topic_type").getAsString();
        }

        if (TextUtils.equals("one_time", topicType)) {
            DebugLog.logDebug("topic_type:" + topic.get("topic_type").getAsString());
            DebugLog.logDebug("cachedJsonConfig:" + AutopilotJsonUtils.serializeJson(cachedTopics));
        }else {
            SharedPreferences preferences = context.getSharedPreferences("PREFS_AUTO_PILOT_TOPIC", Context.MODE_PRIVATE);
            long testDate = preferences.getLong("TestDate-" + topicID, 0);
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, so 1 is added to get the usual month number.
            int month = now.get(Calendar.MONTH)+1;
            int day = now.get(Calendar.DATE);

            // Packs the date as year*10000 + month*100 + day, so year Y, month M, day D gives a
            // number with Y, M and D in separate decimal digit groups. Day-to-day comparisons are
            // then plain equality.
            long todayValue = year * 10000 + month * 100 + day;

            if (TextUtils.equals("one_day", topicType)) {
                tracking = todayValue != testDate;
            } else {
                // A stored value of 0 means the topic was never logged, so types other than
                // one_day are logged just once.
                tracking = testDate == 0;
            }

            if (tracking) {
                // The date is written only when an event is logged, which keeps one_day topics to
                // one event per day.
                preferences.edit().putLong("TestDate-" + topicID, todayValue).apply();
            }
        }

        if (tracking) {
            EventTracker.getInstance().logTopicEvent(context, topicID, "test", null, null);
        }

    }

    /**
     * Returns null when the topic, its variations, the variation or its value is missing. Because
     * it goes through getTopic, it can record and report the topic.
     */
    public String getVariationValue(String topicID, String variationName){
        String res = null;
        try {
            res = getVariationJson(topicID, variationName).get("value").getAsString();
        } catch (Exception e) {
            DebugLog.logWarn(context, "getVariationToTestNow err occur, topicID:" + topicID + " variationName:" + variationName + " msg:" + e.toString());
        }
        return res;
    }

    /**
     * Returns an empty string instead of null when anything along the path is missing.
     */
    public String getVariationChecksum(String topicID, String variationName){
        String res = "";
        try {
            res = getVariationJson(topicID, variationName).get("checksum").getAsString();
        } catch (Exception e) {
            DebugLog.logWarn(context, "getVariationChecksum err occur, topicID:" + topicID + " variationName:" + variationName + " msg:" + e.toString());
        }
        return res;
    }

    /**
     * Only finds topics that getTopic has already recorded, or all topics after saveCurrentConfig.
     * Otherwise it returns an empty object.
     */
    JsonObject getCurrentTopic(String topicID) {
        try {
            JsonObject allTopics = getCurrentTopics();
            if (allTopics.has(topicID)) {
                return allTopics.get(topicID).getAsJsonObject();
            }
            DebugLog.logWarn(context, "LogTopicEvent Error:PLEASE CALL (getStringToTestNow/getDoubleToTestNow/getBooleanToTestNow) WITH topicID:" + topicID + " FIRST!!!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonObject();
    }

    /**
     * Returns an empty string when lastConfig has no name or it cannot be read as a string.
     */
    String getAutopilotName() {
        String res = "";
        try {
            res = lastConfig.get(KEY_AUTOPILOT_NAME).getAsString();
        }catch (Exception e) {
            DebugLog.logWarn(context, "err:" + KEY_AUTOPILOT_NAME + " " + e.getMessage());
        }
        return res;
    }

    /**
     * Returns null when app_events is missing or is not an array.
     */
    JsonArray getAppEvents() {
        JsonArray res = null;
        try {
            res = lastConfig.getAsJsonArray("app_events");
        }catch (Exception e) {
            DebugLog.logWarn(context, "err: app_events is invalid. " + e.getMessage());
        }
        return res;
    }

    /**
     * Returns 0 when the id is missing or is not a number.
     */
    int getAutopilotId() {
        int res = 0;
        try {
            res = lastConfig.get(KEY_AUTOPILOT_ID).getAsInt();
        }catch (Exception e) {
            DebugLog.logWarn(context, "err:" + KEY_AUTOPILOT_ID + " " + e.getMessage());
        }
        return res;
    }

    /**
     * Records the session start time, then downloads at once when online. When offline during
     * session 1, it registers networkReceiver to fetch once a connection appears.
     */
    public void fetchConfig() {
        AutopilotPrefs.setSessionStartTimeMillis(context, System.currentTimeMillis());
        if (DebugLog.debugEnabled) {
            DebugLog.logDebug("isNetworkConnected:" + AndroidUtils.isNetworkConnected(context));
        }
        if (AndroidUtils.isNetworkConnected(context)) {
            downloadConfig();
        } else {
            if (SessionCalls.getCurrentSessionId(context) == 1) {
                IntentFilter netFilter = new IntentFilter();
                netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(networkReceiver, netFilter);
            }

            if (AndroidUtils.isDebuggable(context)) {
                // Toast is posted to the main looper so it is shown from a looper thread whatever
                // thread called fetchConfig.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Autopilot config fetch failure, please check network!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            AutopilotLog.logDebug("Autopilot-Fetch", "failed - network NOT connected");
        }
    }

    /**
     * Stops any download in progress and forgets cached topics. lastConfig and currentConfig are
     * left as they are.
     */
    public void reset() {
        if (configDownloader != null) {
            configDownloader.stop();
        }

        cachedTopics = new JsonObject();
        configFetched = false;
    }

    public void downloadConfig() {
        // Only a null stored consent value stops the fetch; any stored answer lets it run.
        if (AutopilotPrefs.getGdprConsentGranted(context) == null) {
            return;
        }

        configHandler.post(new Runnable() {
            @Override
            public void run() {
                configDownloader.start(new ConfigFetcher.ConfigCallback() {
                    @Override
                    public void onSuccess(JsonObject config) {
                        DebugLog.logVerbose("ConfigMgr.downloadTask.onSucceeded, SessionId:" + SessionCalls.getCurrentSessionId(context));
                        // A null config is ignored. A failure in updateFromRemote skips both the
                        // broadcast and the fetched flag.
                        if (config != null) {
                            try {
                                updateFromRemote(config);
                                notifyConfigFetched();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    @Override
                    public void onError(TaskError error) {
                        DebugLog.logDebug("ConfigMgr.onFailed:" + error + " SessionId:" + SessionCalls.getCurrentSessionId(context));
                        if (AndroidUtils.isDebuggable(context)) {
                            Toast.makeText(context, "Autopilot - config download failed, please check network.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    private void notifyConfigFetched() {
                        try {
                            Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
                            // Setting the package delivers the broadcast only to receivers in this
                            // app.
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                            // The flag is set only after sendBroadcast returns without throwing.
                            configFetched = true;
                            DebugLog.logVerbose("ConfigMgr.sendBroadcast:--------------->ACTION_CONFIG_FETCH_FINISHED thread:" + Thread.currentThread().getName());
                        } catch (Exception e) {
                            DebugLog.logDebug("ConfigMgr.exception:" + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Works on the object copyJsonObject returns for lastConfig, read under the lock. It returns
     * null when lastConfig has no topics member, and an empty object if the read throws.
     */
    public JsonObject getAllTopics() {
        JsonObject res = new JsonObject();
        try {
            synchronized (lock) {
                res = AutopilotJsonUtils.copyJsonObject(lastConfig).getAsJsonObject("topics");
            }
        } catch (Exception e) {
            DebugLog.logWarn(context, "err:" + e.getMessage());
        }
        return res;
    }

    /**
     * Same as getAllTopics but reads currentConfig and does not take the lock.
     */
    JsonObject getCurrentTopics() {
        JsonObject res = new JsonObject();
        try {
            res = AutopilotJsonUtils.copyJsonObject(currentConfig).getAsJsonObject("topics");
        } catch (Exception e) {
            DebugLog.logWarn(context, "err:" + e.getMessage());
        }
        return res;
    }

    /**
     * Returns null when any step from topic to variation is missing; callers catch the resulting
     * exception.
     */
    private JsonObject getVariationJson(String topicID, String variationName) {
        JsonObject res = null;
        try {
            res = getTopic(topicID).getAsJsonObject("variations").getAsJsonObject(variationName);
        } catch (Exception e) {
            DebugLog.logWarn(context, "getVariationJson err occur, topicID:" + topicID + " variationName:" + variationName + " msg:" + e.toString());
        }
        return res;
    }

    /**
     * Refreshes autopilot_name, autopilot_id and app_events from the asset but keeps the stored
     * topics. It does not update the stored config version; only upgradeFromAsset does.
     */
    private void upgradeBasicInfo() {
        DebugLog.logVerbose("upgradeBasicInfoFromAsset !!!");
        if (lastConfig == null) {
            // With no stored configuration, it falls back to the full merge.
            upgradeFromAsset();
        } else {
            JsonObject defaultConfig = AutopilotJsonUtils.loadJsonFromAssets(context, ConfigValues.primaryValue);
            synchronized (lock) {
                if (defaultConfig.has(KEY_AUTOPILOT_NAME)) {
                    lastConfig.add(KEY_AUTOPILOT_NAME, defaultConfig.get(KEY_AUTOPILOT_NAME));
                    if (AndroidUtils.isDebuggable(context)) {
                        if (!TextUtils.equals(lastConfig.get(KEY_AUTOPILOT_NAME).getAsString(), defaultConfig.get(KEY_AUTOPILOT_NAME).getAsString())) {
                            DebugLog.logDebug("Last autopilot_name:" + lastConfig.get(KEY_AUTOPILOT_NAME)
                                    + " but default autopilot_name:" + defaultConfig.get(KEY_AUTOPILOT_NAME));
                        }
                    }
                }
                if (defaultConfig.has(KEY_AUTOPILOT_ID)) {
                    lastConfig.add(KEY_AUTOPILOT_ID, defaultConfig.get(KEY_AUTOPILOT_ID));
                    if (AndroidUtils.isDebuggable(context)) {
                        if (!TextUtils.equals(lastConfig.get(KEY_AUTOPILOT_ID).getAsString(), defaultConfig.get(KEY_AUTOPILOT_ID).getAsString())) {
                            DebugLog.logDebug("Last autopilot_id:" + lastConfig.get(KEY_AUTOPILOT_ID)
                                    + " but default autopilot_id:" + defaultConfig.get(KEY_AUTOPILOT_ID));
                        }
                    }
                } else {
                    DebugLog.logWarn(context, "libAutoPilot-ConfigFile invalid: no KEY_AUTOPILOT_ID");
                }

                JsonArray defaultAppEvents = defaultConfig.getAsJsonArray("app_events");
                // app_events is always replaced with the asset's value, never merged.
                lastConfig.add("app_events", defaultAppEvents);
            }
            AutopilotJsonUtils.saveJsonToFile(lastConfig, lastConfigPath);
            DebugLog.logVerbose("upgradeBasicInfoFromAsset succeed!");
            if (DebugLog.verboseEnabled) {
                DebugLog.logDebug("ConfigMgr upgradeBasicInfoFromAsset:" + AutopilotJsonUtils.serializeJson(lastConfig));
            }
        }
    }

    @Keep
    private void upgradeFromAsset() {
        DebugLog.logVerbose("do upgrade !!!");
        JsonObject defaultConfig = AutopilotJsonUtils.loadJsonFromAssets(context, ConfigValues.primaryValue);
        synchronized (lock) {
            if (defaultConfig.has(KEY_AUTOPILOT_NAME)) {
                lastConfig.add(KEY_AUTOPILOT_NAME, defaultConfig.get(KEY_AUTOPILOT_NAME));
                if (AndroidUtils.isDebuggable(context)) {
                    if (!TextUtils.equals(lastConfig.get(KEY_AUTOPILOT_NAME).getAsString(), defaultConfig.get(KEY_AUTOPILOT_NAME).getAsString())) {
                        DebugLog.logDebug("Last autopilot_name:" + lastConfig.get(KEY_AUTOPILOT_NAME)
                                + " but default autopilot_name:" + defaultConfig.get(KEY_AUTOPILOT_NAME));
                    }
                }
            }
            if (defaultConfig.has(KEY_AUTOPILOT_ID)) {
                lastConfig.add(KEY_AUTOPILOT_ID, defaultConfig.get(KEY_AUTOPILOT_ID));
                if (AndroidUtils.isDebuggable(context)) {
                    if (!TextUtils.equals(lastConfig.get(KEY_AUTOPILOT_ID).getAsString(), defaultConfig.get(KEY_AUTOPILOT_ID).getAsString())) {
                        DebugLog.logDebug("Last autopilot_id:" + lastConfig.get(KEY_AUTOPILOT_ID)
                                + " but default autopilot_id:" + defaultConfig.get(KEY_AUTOPILOT_ID));
                    }
                }
            } else {
                DebugLog.logWarn(context, "libAutoPilot-ConfigFile invalid: no KEY_AUTOPILOT_ID");
            }

            JsonObject defaultAllTopics = defaultConfig.getAsJsonObject("topics");
            if (defaultAllTopics == null) {
                DebugLog.logWarn(context, "defaultAllTopics is null.");
                defaultAllTopics = new JsonObject();
            }

            JsonObject lastAllTopics = lastConfig.getAsJsonObject("topics");
            if (lastAllTopics == null) {
                lastAllTopics = new JsonObject();
            }
            JsonObject newAllTopics = new JsonObject();
            for (Map.Entry<String, JsonElement> e : defaultAllTopics.entrySet()) {
                if (!lastAllTopics.has(e.getKey())) {
                    newAllTopics.add(e.getKey(), e.getValue());
                } else {
                    try {
                        JsonObject defaultTopic = e.getValue().getAsJsonObject();
                        JsonObject lastTopic = lastAllTopics.get(e.getKey()).getAsJsonObject();

                        if (defaultTopic.has("events")) {

                            JsonArray defaultEvents = defaultTopic.get("events").getAsJsonArray();
                            JsonArray lastEvents = lastTopic.get("events").getAsJsonArray();
                            if (defaultEvents != null) {
                                for (JsonElement event : defaultEvents) {
                                    // contains compares JSON elements by value, so an event
                                    // already present is not added twice.
                                    if (!lastEvents.contains(event)) {
                                        lastEvents.add(event);
                                    }
                                }
                            }
                        }

                        if (defaultTopic.has("variations")) {
                            JsonObject defaultVariations = defaultTopic.get("variations").getAsJsonObject();
                            JsonObject lastVariations = lastTopic.get("variations").getAsJsonObject();
                            if (defaultVariations != null) {
                                for (Map.Entry<String, JsonElement> vEntry : defaultVariations.entrySet()) {
                                    // An existing stored variation is never overwritten here;
                                    // remote updates are what change variation contents.
                                    if (!lastVariations.has(vEntry.getKey())) {
                                        lastVariations.add(vEntry.getKey(), vEntry.getValue());
                                    }
                                }
                            }
                        }
                        newAllTopics.add(e.getKey(), lastTopic);

                    } catch (Exception e1) {
                        DebugLog.logWarn(context, "upgradePilotConfigFromAsset err:" + e1.getMessage());
                    }
                }
            }
            lastConfig.add("topics", newAllTopics);
            JsonArray defaultAppEvents = defaultConfig.getAsJsonArray("app_events");
            lastConfig.add("app_events", defaultAppEvents);
        }
        // The version is written after the file is saved, so the next start takes the basic-info
        // path.
        AutopilotJsonUtils.saveJsonToFile(lastConfig, lastConfigPath);
        AutopilotPrefs.setConfigVersion(context, PackageVersionUtils.getVersionCode(context));

        DebugLog.logVerbose("upgrade succeed!");
        if (DebugLog.verboseEnabled) {
            DebugLog.logDebug("ConfigMgr upgradePilotConfigFromAsset:" + AutopilotJsonUtils.serializeJson(lastConfig));
        }
    }

    @Keep2
    private synchronized void updateFromRemote(final JsonObject remoteConfig) {
        DebugLog.logVerbose("do updatePilotConfigFromRemote");
        if (remoteConfig.isJsonNull() || remoteConfig.size() == 0) {
            return;
        }
        synchronized (lock) {
            JsonObject remoteAllTopics = remoteConfig.getAsJsonObject("topics");
            if (remoteAllTopics == null) {
                DebugLog.logWarn(context, "remoteAllTopics is null.");
                remoteAllTopics = new JsonObject();
            }
            JsonObject lastAllTopics = lastConfig.getAsJsonObject("topics");
            // When lastConfig has no topics, this fresh object is not attached to lastConfig, so
            // no topic matches and nothing changes.
            if (lastAllTopics == null) {
                DebugLog.logWarn(context, "lastAllTopics is null.");
                lastAllTopics = new JsonObject();
            }
            for (Map.Entry<String, JsonElement> remoteEntry : remoteAllTopics.entrySet()) {
                if (lastAllTopics.has(remoteEntry.getKey())) {
                    try {
                        JsonObject lastTopic = lastAllTopics.getAsJsonObject(remoteEntry.getKey());
                        JsonElement lastTopicType = lastTopic.get("topic_type");
                        // Any matched topic whose type is missing or is not one_time marks today
                        // as requested.
                        if (lastTopicType == null || !TextUtils.equals("one_time", lastTopicType.getAsString())) {
                            AutopilotPrefs.markRequestedToday(context);
                        }
                        JsonObject remoteTopic = remoteEntry.getValue().getAsJsonObject();
                        if (remoteTopic.has("variations")) {
                            JsonObject remoteVariations = remoteTopic.getAsJsonObject("variations");
                            // An empty variations object from the remote side leaves the stored
                            // variations untouched.
                            if (remoteVariations == null || remoteVariations.size() <= 0) {
                                DebugLog.logWarn(context, "remoteVariations is null, ignore ...");
                            } else {
                                JsonObject lastVariations = lastTopic.getAsJsonObject("variations");
                                if (lastVariations == null) {
                                    lastVariations = new JsonObject();
                                }
                                for (Map.Entry<String, JsonElement> remoteVarEntry : remoteVariations.entrySet()) {
                                    lastVariations.add(remoteVarEntry.getKey(), remoteVarEntry.getValue());
                                }
                                lastTopic.add("variations", lastVariations);
                            }
                        }
                        // case_id always follows the remote value: it is copied when present and
                        // removed when absent.
                        if (remoteTopic.has("case_id")) {
                            lastTopic.add("case_id", remoteTopic.get("case_id"));
                        } else {
                            lastTopic.remove("case_id");
                        }
                        lastAllTopics.add(remoteEntry.getKey(), lastTopic);
                    } catch (Exception e) {
                        DebugLog.logWarn(context, "updatePilotConfigFromRemote err:" + e.getMessage());
                    }
                }
            }
        }

        AutopilotJsonUtils.saveJsonToFile(lastConfig, lastConfigPath);
        DebugLog.logVerbose("updatePilotConfigFromRemote succeed.");
        if (DebugLog.verboseEnabled) {
            DebugLog.logDebug("ConfigMgr.updatePilotConfigFromRemote:" + AutopilotJsonUtils.serializeJson(lastConfig));
        }
    }

    /**
     * The field must be declared in the asset. A value that is not among its names only logs a
     * warning and is still stored. The audience properties object is read, changed and written
     * back through AutopilotPrefs.
     */
    public void setStringProperty(String field, String value) {
        if (stringProperties.has(field)) {
            JsonObject items = stringProperties.getAsJsonObject(field);
            if (items.size() > 0 && !items.has(value)) {
                DebugLog.logWarn(context, "StringProperty '"+ field + "': value '" + value + "' is not found");
            }
            JsonObject properties = AutopilotPrefs.getAudienceProperty(context);
            properties.addProperty(field, value);
            AutopilotPrefs.setAudienceProperty(context, properties);
        } else {
            DebugLog.logWarn(context, "StringProperty '"+ field + "' is not found");
        }
    }

    public void setIntProperty(String field, int value) {
        if (intProperties.has(field)) {
            JsonObject items = intProperties.getAsJsonObject(field);
            // Keys in a JSON object are strings, so the int is turned into text before the check;
            // 5 is looked up as "5".
            if (items.size() > 0 && !items.has(String.valueOf(value))) {
                DebugLog.logWarn(context, "IntProperty '"+ field + "': value '" + value + "' is not found");
            }
            JsonObject properties = AutopilotPrefs.getAudienceProperty(context);
            properties.addProperty(field, Integer.valueOf(value));
            AutopilotPrefs.setAudienceProperty(context, properties);
        } else {
            DebugLog.logWarn(context, "IntProperty '"+ field + "' is not found");
        }
    }

    /**
     * Only the field is checked; boolean fields declare no allowed values.
     */
    public void setBooleanProperty(String field, boolean value) {
        if (booleanProperties.has(field)) {
            JsonObject properties = AutopilotPrefs.getAudienceProperty(context);
            properties.addProperty(field, Boolean.valueOf(value));
            AutopilotPrefs.setAudienceProperty(context, properties);
        } else {
            DebugLog.logWarn(context, "BooleanProperty '"+ field + "' is not found");
        }
    }

    /**
     * On the handler thread, removes case_id from every one_day topic in lastConfig and saves the
     * file whenever topics exist. Exceptions are swallowed.
     */
    void resetOneDayCases() {
        configHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (lastConfig == null) return;
                    JsonObject topics = lastConfig.getAsJsonObject("topics");
                    if (topics != null) {
                        for(Map.Entry<String, JsonElement> topic: topics.entrySet()){
                            JsonObject topicConfig = topic.getValue().getAsJsonObject();
                            JsonElement topicType = topicConfig.get("topic_type");
                            if (topicType != null && topicType.getAsString().equals("one_day")) {
                                if (topicConfig.has("case_id")) {
                                    topicConfig.remove("case_id");
                                }
                            }
                        }
                        AutopilotJsonUtils.saveJsonToFile(lastConfig, lastConfigPath);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Used only while offline in session 1. It unregisters itself before fetching, so one
     * connection change triggers at most one download.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.logDebug("broadcastReceiver--------->:" + intent.getAction());
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Acts only while the session is still number 1 and the device is online;
                    // other changes leave it registered.
                    if (SessionCalls.getCurrentSessionId(context) == 1 && AndroidUtils.isNetworkConnected(context)) {
                        try {
                            // unregisterReceiver throws if this receiver is not registered, so the
                            // failure is only printed.
                            context.unregisterReceiver(networkReceiver);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        downloadConfig();
                    }
                    break;
                default:
            }
        }
    };

    public boolean isConfigFetched() {
        return configFetched;
    }


    /**
     * Scans the asset's topics for the first key beginning with "topic-rp" that has a topic_id.
     * Keys that match but lack topic_id are skipped. It returns an empty string when no topic
     * matches or the asset has no topics.
     */
    public String getRpTopicId() {
        JsonObject primaryConfig = AutopilotJsonUtils.loadJsonFromAssets(context, ConfigValues.primaryValue);
        if (primaryConfig.has("topics")) {
            JsonObject topics = primaryConfig.getAsJsonObject("topics");
            try {
                // org.json is used here only to walk the key names.
                JSONObject topicsObject = new JSONObject(topics.toString());
                Iterator<String> iterator = topicsObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.startsWith("topic-rp")) {
                        JsonObject topic = topics.getAsJsonObject(key);
                        if (topic.has("topic_id")) {
                            return topic.get("topic_id").getAsString();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Replaces currentConfig with every topic in lastConfig, so getCurrentTopic then finds all
     * topics. cachedTopics is not changed.
     */
    public void saveCurrentConfig() {
        currentConfig = new JsonObject();
        currentConfig.add("topics", getAllTopics());
        AutopilotJsonUtils.saveJsonToFile(currentConfig, currentConfigPath);
    }
}
