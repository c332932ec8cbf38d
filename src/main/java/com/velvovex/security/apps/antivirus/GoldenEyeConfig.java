/*
 * Keeps an ad configuration map for one config file in sync with a remote server. The constructor
 * settles the test percentage and the SDK-version markers, loads the saved conditional-request
 * headers, loads a local copy of the config, then posts an immediate refresh to a main-looper
 * Handler. fetchRemoteConfig sends a conditional GET built from stored preferences; on success it
 * decodes the payload, saves the raw copy via a temp file, swaps the in-memory map and notifies
 * the listener. Each completed or failed request reschedules itself from the last sync time. All
 * persistent state lives in preferences keyed by configFileName through ConfigBridge.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldenEyeConfig
{
    /**
     * The single message code used for refresh ticks. scheduleRefresh posts nothing while one is
     * already queued, so at most one timer is pending at a time.
     */
    private final int refreshMessageWhat = 101;
    private Context context;
    private String configFileName;
    /**
     * Replaced as a whole by loadConfig and applyConfig, never edited in place. getConfigMap hands
     * out this reference.
     */
    private Map<String, ?> configMap;
    /**
     * Stays null when the constructor string fails to parse in a non-debug build, and
     * mergePlacements then does nothing.
     */
    private JSONObject placements;

    private String appVersion;
    private String osVersion;
    /**
     * The -1 defaults fail hasRequiredParams, which blocks any remote fetch until a non-negative
     * id is supplied.
     */
    private int capacityId = -1;
    private int goldeneyeId = -1;
    private String packageName;
    private String sdkVersion;
	/**
	 * In-memory copy of the "goldeneye.test_percentage" preference, sent with every request.
	 */
	private int testPercentage = 0;
    private int rawResId;
	/**
	 * Held only in memory and never persisted. Requests send "US" while it is null or empty.
	 */
	private String region;
    /** 签名的key 与 version */
    private final String sigKey;
    private final String sigVersion;
    /**
     * The constructor always assigns this field from its argument, so the initializer value is
     * always replaced.
     */
    private String configUrl = "https://ads-config.example/goldeneye/adsconfig/v1/get";
    /**
     * The latest connection. A forced fetch cancels it, and a non-forced fetch checks its Running
     * state to avoid starting a second request.
     */
    private JsonHttpConnection request;
    private ConfigChangeListener listener;
    /**
     * Loaded once in the constructor, then changed in place and saved back to preferences after a
     * file copy or a successful download.
     */
    private RemoteFileInfo remoteFileInfo;//以json存储lastModified、eTag与desFileSdkVersion

    /**
     * Tied to the main looper, so each timed refresh calls fetchRemoteConfig(false) on the main
     * thread and still obeys the expiry check.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMessageWhat:
                    AdAdapterLog.logDebug("GoldenEyeConfig", "timer handler refresh config!");
                    fetchRemoteConfig(false);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The order matters. clearSyncMarkers runs before RemoteFileInfo.load so that stale ETag and
     * Last-Modified values are not loaded. remoteFileInfo must exist before loadConfig, because
     * shouldReloadLocal reads it. The first refresh is posted last.
     */
    public GoldenEyeConfig(Context context, int res, String configFileName, String configUrl, String sigKey,
						   String sigVer, int goldeneyeId, int capacityId, String sdkVersion, String placementsStr) {
        this.context = context;
        this.configFileName = configFileName;
        this.packageName = context.getPackageName();
        this.rawResId = res;
        this.appVersion = AppVersionUtils.getVersionName();
        this.osVersion = Build.VERSION.RELEASE;
        this.goldeneyeId = goldeneyeId;
        this.capacityId = capacityId;
        this.sdkVersion = sdkVersion;
        // A malformed placements string throws in debug builds; otherwise it is logged and
        // placements stays null.
        try {
            placements = new JSONObject(placementsStr);
        }catch (Exception e) {
            if (AdAdapterLog.isDebugBuild()) {
                throw new RuntimeException(e.getMessage());
            }
            AdAdapterLog.logDebug("GoldenEyeConfig", "Config placements is error ");
        }
        this.configUrl = configUrl;
        this.sigKey = sigKey;
        this.sigVersion = sigVer;
        // 如果未设置测试百分比，自动随机一个百分比并记录
        testPercentage = ConfigBridge.getIntPref(context, configFileName, "goldeneye.test_percentage", -1);
        // The -1 default means "never stored". Math.random()*20 truncates to 0..19, and times 5
        // that gives 0..95. setTestPercentage persists the result, so later instances reuse it.
        if(testPercentage < 0){
            // 0,5,10....95 随机取一个
            this.setTestPercentage(((int) (Math.random() * 20)) * 5);
        }

        // sdkVersion change
        String lastSdkVersion = ConfigBridge.getStringPref(context, configFileName, "goldeneye.last_sdk_version", "");
        // On first run the stored value is "", which differs from any non-empty sdkVersion, so the
        // markers are also cleared then. After clearing, getLastSyncTime returns 0, which counts
        // as expired, and no conditional headers are sent.
        if (!TextUtils.equals(lastSdkVersion, sdkVersion)) {
            clearSyncMarkers();
            ConfigBridge.putStringPref(context, configFileName, "goldeneye.last_sdk_version", sdkVersion);
        }

        remoteFileInfo = RemoteFileInfo.load(context, this.configFileName);

        loadConfig();

        scheduleRefresh(true);//开始调度
    }

    /**
     * Each parameter is a two-element array appended to paramJson, for example ["region","US"], so
     * the order of the calls is kept.
     */
    private void addParam(JSONArray paramJson, String key, Object value)
    {
        JSONArray paramItemJson = new JSONArray();
        paramItemJson.put(key);
        paramItemJson.put(value);
        paramJson.put(paramItemJson);
    }

    /**
     * Produces {"serialized_data":[[key,value],...]}, with the keys added in alphabetical order.
     * download_channel, ua_channel and user_level are left out when empty. ua_channel holds a
     * nested list of pairs; for example, with only a media source of "x" it becomes
     * ["ua_channel",[["media_source","x"]]].
     */
    private JSONObject buildRequestParams()
    {
        JSONArray param = new JSONArray();
        addParam(param, "app_version", appVersion);
        addParam(param, "bundleid", packageName);
        addParam(param, "capacity_id", capacityId);

        String downloadChannel = getDownloadChannel();
        if(!TextUtils.isEmpty(downloadChannel)){
            addParam(param, "download_channel", downloadChannel);
        }

        addParam(param, "goldeneye_id", goldeneyeId);
        addParam(param, "os_version", osVersion);
        addParam(param, "platform", "Android");

       //匹配支持的区域
        if (!TextUtils.isEmpty(region)) {
            addParam(param, "region", region);
        } else {
            addParam(param, "region", "US");
        }
        addParam(param, "sdk", sdkVersion);
		addParam(param, "test_percentage", testPercentage);

        // These values are read from preferences rather than fields, so setAdChannel must write
        // them before it triggers a fetch.
        String ua_af_status = ConfigBridge.getStringPref(context, configFileName, "ad_af_status", "");
        String ua_media_source = ConfigBridge.getStringPref(context, configFileName, "ad_media_source", "");
        String ua_agency = ConfigBridge.getStringPref(context, configFileName, "ad_ua_agency", "");

        if (!TextUtils.isEmpty(ua_af_status)
                || !TextUtils.isEmpty(ua_media_source)
                || !TextUtils.isEmpty(ua_agency)) {
            JSONArray ua = new JSONArray();
            if (!TextUtils.isEmpty(ua_af_status)) {
                addParam(ua, "af_status", ua_af_status);
            }

            if (!TextUtils.isEmpty(ua_media_source)) {
                addParam(ua, "media_source", ua_media_source);
            }

            if (!TextUtils.isEmpty(ua_agency)) {
                addParam(ua, "agency", ua_agency);
            }
            addParam(param, "ua_channel", ua);
        }

        String userLevel = getUserLevel();
        if(!TextUtils.isEmpty(userLevel)){
            addParam(param, "user_level", userLevel);
        }

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("serialized_data", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - params : " + requestParams.toString());
        return requestParams;
    }

    /**
     * Precondition for any remote fetch. Negative ids or an empty package name, app version, OS
     * version or SDK version stop the request.
     */
    private boolean hasRequiredParams()
    {
        return capacityId >= 0 && goldeneyeId >= 0 &&
                ! TextUtils.isEmpty(packageName) &&
                ! TextUtils.isEmpty(appVersion) &&
                ! TextUtils.isEmpty(osVersion) &&
                ! TextUtils.isEmpty(sdkVersion);
    }

    /**
     * Returns null when the files-dir copy cannot be read, which makes loadConfigMap fall back to
     * the raw resource.
     */
    private Map<String, ?> readLocalConfig()
    {
        byte[] localSavedConfig = ConfigLoader.readFile(context, configFileName, true);
        Map<String, ?> loadedMap = null;
        if (localSavedConfig != null) {
            loadedMap = JsonConfigParser.parse(new String(localSavedConfig));
        }
        AdAdapterLog.logDebug("GoldenEyeConfig", "read SD卡ad配置数据 - result : " + ((localSavedConfig == null) ? "null" : new String(localSavedConfig)));
        return loadedMap;
    }

    private Map<String, ?> readRawConfig()
    {
        byte[] rawConfig = ConfigLoader.readRawResource(context, rawResId, true);
        Map<String, ?> loadedMap = null;
        if (rawConfig != null) {
            loadedMap = JsonConfigParser.parse(new String(rawConfig));
        }
        AdAdapterLog.logDebug("GoldenEyeConfig", "read res/raw/" + configFileName + " - result : " + ((rawConfig == null) ? "null" : new String(rawConfig)));
        return loadedMap;
    }

    /**
     * Overwrites the files-dir copy with the bundled raw resource, using the same file name that
     * readLocalConfig and the download path use.
     */
    private boolean copyRawToFilesDir()
    {
        // 将res/raw下的配置文件拷贝到SD卡, 取默认配置数据
        File configSdFile = new File(context.getFilesDir().getPath(), configFileName);
        boolean copyResult = ConfigLoader.copyToFile(context.getResources().openRawResource(rawResId), configSdFile.getAbsolutePath());
        AdAdapterLog.logDebug("GoldenEyeConfig", "copy res/raw/" + configFileName + " to SD卡 － result : " + copyResult);
        return copyResult;
    }

    /**
     * desFileSdkVersion is null when nothing was saved and "" when the saved JSON lacked it.
     * Either way it differs from sdkVersion, so a first run always reports true.
     */
    private boolean shouldReloadLocal()
    {
        //判断sd卡上的文件是否存在
        File rawSdFile = new File(context.getFilesDir(), configFileName);
        boolean fileNotExist = !rawSdFile.exists();
        AdAdapterLog.logDebug("GoldenEyeConfig", "SD卡 " + configFileName + " is exist ？  " + fileNotExist);

        //判断存储的sdkVersion与目前的sdkVersion是否相同
        boolean sdkVersionChanged = !sdkVersion.equals(remoteFileInfo.desFileSdkVersion);
        AdAdapterLog.logDebug("GoldenEyeConfig", "SdkVersion is changed ？ " + sdkVersionChanged);

        return (fileNotExist || sdkVersionChanged);
    }

    /**
     * desFileSdkVersion is saved only after a successful copy, so a failed copy is retried on the
     * next construction. The files-dir copy is then read, and the raw resource is the fallback.
     */
    private Map<String, ?> loadConfigMap()
    {
        Map<String, ?> sdConfigMap = null;

        if (shouldReloadLocal() && copyRawToFilesDir()) {
            //文件拷贝成功后重新保存sdkVersion
            remoteFileInfo.desFileSdkVersion = sdkVersion;
            remoteFileInfo.save(context, configFileName);//保存到preference中
        }

        //读取sd卡上的文件
        sdConfigMap = readLocalConfig();

        //如果没有读到，则读取raw里的默认配置
        if (sdConfigMap == null) {
            sdConfigMap = readRawConfig();
        }
        return sdConfigMap;
    }

    /**
     * The server may send an empty string rather than "{}", and that is treated as an empty
     * config. The listener is called while the lock is still held, after the new map is in place.
     */
    private synchronized void applyConfig(String configString) {
        Map<String, ?> configMap = null;
        if("".equals(configString)){
            // server返回的是数据 empty string "" ，不是一个 empty Json object string: "{}"
            configMap = new HashMap<>();
        }else{
            configMap = JsonConfigParser.parse(configString);
        }
        this.configMap = configMap;
        if (this.listener != null) {
            AdAdapterLog.logDebug("GoldenEyeConfig", "notify config changed!");
            this.listener.onConfigChanged();
        }
    }

    private void loadConfig()
    {
        // Setting an empty map first keeps configMap non-null even when both the local file and
        // the raw resource yield nothing.
        this.configMap = new HashMap<>();

        Map<String, ?> configMap = loadConfigMap();
        if (configMap != null) {
            this.configMap = configMap;
        }
    }

    private long getLastSyncTime()
    {
        // 0 means never synced or cleared by clearSyncMarkers, which isRefreshExpired treats as
        // expired.
        return ConfigBridge.getLongPref(this.context, this.configFileName, "goldeneye.config_last_sync_time", 0L);
    }

    /** 调度下一次刷新，isInit 为 true 时立即触发 */
    private void scheduleRefresh(boolean isInit) {
        // Prevents stacking timers; rescheduleRefresh removes the pending message first so a new
        // delay can be computed.
        if (handler.hasMessages(refreshMessageWhat))
            return;

        if (isInit) {
            Message msg = handler.obtainMessage(refreshMessageWhat);
            handler.sendMessageDelayed(msg, 0);
            AdAdapterLog.logDebug("GoldenEyeConfig", "init fired refresh config");
        } else {
            //第2次调度以及后续
            long diff_time_millis = System.currentTimeMillis() - getLastSyncTime();
            AdAdapterLog.logDebug("GoldenEyeConfig", "diff_time_millis = " + diff_time_millis);
            Message msg = handler.obtainMessage(refreshMessageWhat);
            long defaultInterval = 1800000L;// 30分钟
            AdAdapterLog.logDebug("GoldenEyeConfig", "is_refreshInterval_big_diff = " + (diff_time_millis <= getRefreshInterval()));
            // With the default interval of 7,200,000 ms: a sync 1,000,000 ms ago gives a delay of
            // 6,200,000. A sync 9,000,000 ms ago is overdue, so the delay is the smaller of
            // 1,800,000 and the interval, here 1,800,000. A negative diff from a clock set back
            // gives a delay longer than the interval.
            diff_time_millis = (diff_time_millis <= getRefreshInterval()) ?
                    getRefreshInterval() - diff_time_millis
                    : (defaultInterval > getRefreshInterval()) ? getRefreshInterval() : defaultInterval;//设置间隔时长

            handler.sendMessageDelayed(msg, diff_time_millis);
            AdAdapterLog.logDebug("GoldenEyeConfig", "will fired refresh config:" + diff_time_millis);
        }

    }

    public long getRefreshInterval() {
		// Read from preferences on each call, so a new value from setRefreshInterval applies at
		// the next scheduling, not to a timer already posted. The 7,200,000 ms default is two
		// hours.
		long interval = ConfigBridge.getLongPref(context, configFileName, "goldeneye.refresh_interval", 7200000L);
		return interval;
    }

    /** 提供给外部使用的间隔时长设置函数 */
    public void setRefreshInterval(long refreshInterval)
    {
        ConfigBridge.putLongPref(this.context, this.configFileName, "goldeneye.refresh_interval", refreshInterval);
    }

    /** 重新调度 */
    private void rescheduleRefresh() {
        // Removing the pending message first is what lets scheduleRefresh(false) compute a new
        // delay from the latest sync time instead of returning at its guard.
        handler.removeMessages(refreshMessageWhat);
        scheduleRefresh(false);
    }

    /**
     *
     * @return "上次刷新时间 + 刷新周期" already pastTime
     * */
    private boolean isRefreshExpired()
    {
        long diff = System.currentTimeMillis() - getLastSyncTime();
        // Counts as expired when never synced, when the clock is at or before the last sync (diff
        // ≤ 0), or when at least one full interval has passed.
        boolean isExpired = (diff <= 0 || diff >= getRefreshInterval()) || getLastSyncTime() == 0;
        if (AdAdapterLog.isEnabled()) {
            if (isExpired) {
                AdAdapterLog.logDebug("GoldenEyeConfig", "Time is expired：lastRefreshTime=" + getLastSyncTime() +
                        " refreshInterval=" + getRefreshInterval() + " diff=" + diff);
            } else {
                AdAdapterLog.logDebug("GoldenEyeConfig", "Time is not expired, diff=" + diff + " refreshInterval=" + getRefreshInterval());

            }
        }
        return isExpired;
    }

    /**
     * Keys from placementsStr overwrite existing keys of the same name. An unparsable string
     * changes nothing, and an exception part-way keeps the keys already copied.
     */
    public void mergePlacements(String placementsStr) {
        if (placements != null) {
            JSONObject placementsAdded = null;
            try {
                placementsAdded = new JSONObject(placementsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (placementsAdded != null) {
                Iterator<String> iterator = placementsAdded.keys();
                try {
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        placements.put(next, placementsAdded.get(next));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 设置渠道信息， 如果发生变化，立即刷新配置
     */
    public void setAdChannel(String ua_af_status, String ua_media_source, String ua_agency) {
        String old_af_status = ConfigBridge.getStringPref(context, configFileName, "ad_af_status", "");
        String old_media_source = ConfigBridge.getStringPref(context, configFileName, "ad_media_source", "");
        String old_agency = ConfigBridge.getStringPref(context, configFileName, "ad_ua_agency", "");

        // Null is normalized to "" so that it compares equal to an unset preference, which reads
        // as "". All three values are rewritten when any one differs, and the writes come before
        // the forced fetch so that buildRequestParams sees them.
        if (ua_af_status == null)
            ua_af_status = "";
        if (ua_media_source == null)
            ua_media_source = "";
        if (ua_agency == null)
            ua_agency = "";
        if (! TextUtils.equals(ua_af_status, old_af_status)
            || ! TextUtils.equals(ua_media_source, old_media_source)
            || ! TextUtils.equals(ua_agency, old_agency)) {
            ConfigBridge.putStringPref(this.context, this.configFileName, "ad_af_status", ua_af_status);
            ConfigBridge.putStringPref(this.context, this.configFileName, "ad_media_source", ua_media_source);
            ConfigBridge.putStringPref(this.context, this.configFileName, "ad_ua_agency", ua_agency);

            //立即刷新更新配置
            this.fetchRemoteConfig(true);
        }
    }

    /**
     * 设置user_level， 如果user_level发生变化，立即刷新配置
     */
    public void setUserLevel(String user_level) {
        String oldUserLevel = ConfigBridge.getStringPref(context, configFileName, "ad_user_level", "");
        // The new level is stored before fetchRemoteConfig(true), because buildRequestParams reads
        // it back from preferences through getUserLevel.
        if (!TextUtils.equals(user_level, oldUserLevel)) {
            ConfigBridge.putStringPref(this.context, this.configFileName, "ad_user_level", user_level);
            this.fetchRemoteConfig(true);
        }
    }

    void updateLastRefreshTime()
    {
        // Called for a 304 response and for a successfully decoded download. This resets the
        // expiry window and the base for the next scheduled delay.
        ConfigBridge.putLongPref(this.context,this.configFileName, "goldeneye.config_last_sync_time", System.currentTimeMillis());
        if (AdAdapterLog.isEnabled()) {
            AdAdapterLog.logDebug("GoldenEyeConfig", "update last refresh time：" + getLastSyncTime());
        }
    }

    /**
     * Removes the sync time, so the next check reports expired, and the saved ETag and
     * Last-Modified, so the next request is unconditional. On its own this does not clear the
     * in-memory remoteFileInfo.
     */
    void clearSyncMarkers() {
        ConfigBridge.removePref(this.context, this.configFileName, "goldeneye.config_last_sync_time");
        ConfigBridge.removePref(this.context, this.configFileName, "goldeneye.remote_file_last_modify_info");
    }

    public void fetchRemoteConfig(boolean forceFetch)
    {
        if (AdAdapterLog.isEnabled()) {
            String hasTimer = (handler.hasMessages(refreshMessageWhat)) ? "true" : "false";
            AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - forceFetch : " + forceFetch + " timer=" + hasTimer);
        }
        // Each early return still schedules the next tick, so the periodic cycle continues even
        // when this attempt does nothing.
        if (!hasRequiredParams()) {
            AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - params error");
			//检查下一次是否需要调度
            scheduleRefresh(false);
            return;
        }

        if(forceFetch){
            // A forced fetch abandons any current request and skips the expiry check. After this
            // step request is null, so the Running check below only affects non-forced calls.
            if(request != null){
                request.cancel();
                request = null;
            }
        }else{
            //不是强制更新&&刷新未过期，则直接退出
            if(!isRefreshExpired()){
                scheduleRefresh(false);
                return;
            }
        }
        if(request != null && request.getState() == HttpConnection.State.Running){
            AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - request is running");
            scheduleRefresh(false);
            return;
        }

        AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - start new request: " + configUrl);
        request = new JsonHttpConnection(configUrl, HttpTypes.Method.GET, buildRequestParams());

        // Sending the saved Last-Modified and ETag lets the server reply 304 when nothing changed.
        Map<String,String> reqHeaders = new HashMap<String, String>();
        if(!TextUtils.isEmpty(remoteFileInfo.lastModified)){
            reqHeaders.put("If-Modified-Since", remoteFileInfo.lastModified);
        }
        if(!TextUtils.isEmpty(remoteFileInfo.eTag)){
            reqHeaders.put("If-None-Match", remoteFileInfo.eTag);
        }
        if(!reqHeaders.isEmpty()) {
            request.setHeaders(reqHeaders);
        }
        request.setConnectTimeout(10000).setReadTimeout(30000);
        request.setOnConnectionFinishedListener(new HttpConnection.OnConnectionFinishedListener()
        {
            @Override
            public void onConnectionFinished(HttpConnection finishedConnection)
            {
                //无论请求成功或者失败，都需要重新调度
                if (finishedConnection.isSucceeded()) {
                    AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - succeeded: " + request.getResponseCode());
                    if(request.getResponseCode() == 304){
                        updateLastRefreshTime();
						rescheduleRefresh();
                        return;
                    }

                    JSONObject result = finishedConnection.getBodyJson();
                    AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - remoteJson: " + result);

                    // Expects {"meta":{"code":200},"data":{"adsConfig":"..."}}. A missing key, a
                    // wrong type, or a code that is not an Integer throws inside the try, leaving
                    // adsConfig null, so the current config stays and only a reschedule follows.
                    String adsConfig = null;
                    if(result != null){
                        JSONObject meta = null;
                        try {
                            meta = (JSONObject) result.get("meta");
                            AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config - responseCode : " + meta.get("code"));
                            if ((Integer) meta.get("code") == 200) {
                                JSONObject data = (JSONObject) result.get("data");
                                if (data != null) {
                                    adsConfig = data.getString("adsConfig");
                                    if (adsConfig == null)
                                        adsConfig = null;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    String adsConfigUnpacked = null;
                    if(adsConfig != null) {
                        adsConfigUnpacked = ConfigDecoder.decode(adsConfig);

                        // An empty decode result keeps the current config and leaves the sync time
                        // unchanged, so the next tick sees the refresh as still expired.
                        if(!TextUtils.isEmpty(adsConfigUnpacked)){
                            // The sync time is updated before the file write, so a failed write
                            // still counts as a sync.
                            updateLastRefreshTime();

                            File configFile = new File(context.getFilesDir(), configFileName);
                            File tempConfigFile = new File(context.getFilesDir(), "cache_" + configFileName);
                            // The adsConfig string is written as received, before decoding, to a
                            // "cache_" temp file, and renamed over the real file only when the
                            // write succeeds, so a partial write never replaces the existing copy.
                            boolean saveResult = ConfigLoader.writeToFile(tempConfigFile, adsConfig);
                            if(saveResult){
                                //更新Response中Last-Modified和Etag
                                if(request.getResponseHeaders() != null && !request.getResponseHeaders().isEmpty()) {
                                    // The case-insensitive map matches "ETag" or "etag" against
                                    // "Etag". A header the server does not send yields null and
                                    // overwrites the previous value.
                                    Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);//不区分大小写
                                    responseHeaders.putAll(request.getResponseHeaders());
                                    remoteFileInfo.lastModified = responseHeaders.get("Last-Modified");
                                    remoteFileInfo.eTag = responseHeaders.get("Etag");
                                    remoteFileInfo.save(context,configFileName);
                                }

                                tempConfigFile.renameTo(configFile);//将缓存数据重命名成数据文件
                                tempConfigFile.delete();//删除缓存文件
                            }else{
                                AdAdapterLog.logDebug("GoldenEyeConfig", "Save remote config to SD failed - fileName : " + configFileName);
                            }
                            AdAdapterLog.logDebug("GoldenEyeConfig", "new remote config - result : " + adsConfigUnpacked);
                            // Runs even when saving failed, so the in-memory config can be newer
                            // than the files-dir copy.
                            applyConfig(adsConfigUnpacked);
                        } else {
                            AdAdapterLog.logDebug("GoldenEyeConfig", "decode ads config - result : is empty");
                        }
                    }
                } else {
                    AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config error : " + request.getResponseCode() + " - " + request.getResponseMessage());
                }
                // Reached after every non-304 success path and after an unsuccessful finish, so
                // the cycle continues whatever the outcome.
                rescheduleRefresh();
            }

            @Override
            public void onConnectionFailed(HttpConnection finishedConnection, CodedError error)
            {
                AdAdapterLog.logDebug("GoldenEyeConfig", "fetch remote config error : " + error.getErrorMessage());
                rescheduleRefresh();
            }
        });
        // The signature is attached after all other settings and just before the asynchronous
        // start, which posts to a main-looper Handler.
        request.setSignature(sigKey, sigVersion);
        request.startAsync(new Handler(Looper.getMainLooper()));
    }

    public void setConfigChangeListener(ConfigChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Persisted as one JSON string under "goldeneye.remote_file_last_modify_info", for example
     * {"lastModified":"...","eTag":"...","desFileSdkVersion":"..."}. JSONObject.put with a null
     * value drops that key, and load's optString turns a missing key into "", so null fields come
     * back as "".
     */
    static class RemoteFileInfo
    {
        String eTag;
        String lastModified;
        String desFileSdkVersion;

        //json 写入远程文件的数据
        String toJson() {
            // Returns null only if a JSONException occurs, and save then skips writing.
            JSONObject detailJson = new JSONObject();
            String fileModifyInfoJson = null;
            try {
                detailJson.put("lastModified", lastModified);
                detailJson.put("eTag", eTag);
                detailJson.put("desFileSdkVersion", desFileSdkVersion);
                fileModifyInfoJson = detailJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return fileModifyInfoJson;
        }

        //保存到preference中
		void save(Context context, String configFileName)
        {
            String fileModifyInfoJsonString = toJson();
            if (fileModifyInfoJsonString != null) {
                ConfigBridge.putStringPref(context, configFileName,  "goldeneye.remote_file_last_modify_info", fileModifyInfoJsonString);
            }
        }

        /**
         * Instances are created only through load.
         */
        private RemoteFileInfo() {
        }

        /**
         * The writeFilePath argument is used only as the preferences name. A missing or empty
         * preference leaves all fields null, and malformed JSON is logged and also leaves them
         * null.
         */
        static RemoteFileInfo load(Context context, String writeFilePath)
        {
            RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
            String remoteFileInfoString = ConfigBridge.getStringPref(context, writeFilePath, "goldeneye.remote_file_last_modify_info", "");
            if (!TextUtils.isEmpty(remoteFileInfoString)) {
                try {
                    JSONObject remoteFileJson = new JSONObject(remoteFileInfoString);
                    remoteFileInfo.lastModified = remoteFileJson.optString("lastModified");
                    remoteFileInfo.eTag = remoteFileJson.optString("eTag");
                    remoteFileInfo.desFileSdkVersion = remoteFileJson.optString("desFileSdkVersion");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return remoteFileInfo;
        }
    }

    /**
     * Applies the bundled raw config to memory and notifies the listener, without touching the
     * files-dir copy, the sync time or remoteFileInfo. A null read changes nothing.
     */
    public void reloadFromRaw()
    {
        byte[] rawConfig = ConfigLoader.readRawResource(context, rawResId, true);
        if (rawConfig != null) {
            String configString = new String(rawConfig);
            AdAdapterLog.logDebug("GoldenEyeConfig", "reload - res/raw/" + configFileName + " - result : " + configString);
            applyConfig(configString);
        } else {
            AdAdapterLog.logDebug("GoldenEyeConfig", "reload - res/raw/" + configFileName + " - result : " + "null");
        }
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public Map<String, ?> getConfigMap()
    {
        return this.configMap;
    }

    public String getUserLevel()
    {
        return ConfigBridge.getStringPref(context, configFileName, "ad_user_level", "");
    }

    /** 获取download channel */
    public String getDownloadChannel(){
        return ConfigBridge.getStringPref(context, configFileName, "ad_download_channel", "");
    }

    /** 设置download_channel， 如果发生变化，立即刷新配置*/
    public void setDownloadChannel(String channel)
    {
        // Same pattern as setUserLevel: store first, then force a fetch so the new value is sent.
        String oldChannel = ConfigBridge.getStringPref(context, configFileName, "ad_download_channel", "");
        if (!TextUtils.equals(channel, oldChannel)) {
            ConfigBridge.putStringPref(this.context, this.configFileName, "ad_download_channel", channel);
            //立即刷新更新配置
            this.fetchRemoteConfig(true);
        }
    }

    /** 获取测试百分比*/
    public int getTestPercentage()
    {
        // Returns the in-memory value, which may differ from the preference after another instance
        // writes it.
        return testPercentage;
    }

    public void setTestPercentage(int p) {
		// Updates both the field used in requests and the persisted preference, but does not
		// trigger a fetch.
		testPercentage = p;
        ConfigBridge.putIntPref(this.context, this.configFileName, "goldeneye.test_percentage", p);
    }

    /**
     * Only one listener is held; setConfigChangeListener replaces it and null stops notifications.
     * onConfigChanged runs inside applyConfig after the new map is set.
     */
    public interface ConfigChangeListener
    {
        public void onConfigChanged();
    }
}
