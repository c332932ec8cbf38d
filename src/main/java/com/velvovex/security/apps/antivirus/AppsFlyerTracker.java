/*
 * Captures install attribution from the AppsFlyer SDK once per install and turns it into analytics
 * events plus a cached attribution record. initialize registers a conversion listener on the
 * singleton. When conversion data arrives, recordInstallConversion caches the raw data as JSON,
 * reports click timing buckets, derives a sale point from the ad set name and logs a summary
 * event. Cross-process preferences hold the cached JSON, the sale point and once-only flags, so
 * later processes skip repeated work. buildAttributionInfo reads the cached JSON back into an
 * AttributionInfo, parsing the ad set name for age and gender with the same helpers the summary
 * uses.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose only instance state is the application context and the flag guarding listener
 * registration.
 */
class AppsFlyerTracker {
    private static final String LOG_TAG = "AppsFlyerPublisher";

    private static final String AF_STATUS = "af_status";
    private static final String MEDIA_SOURCE = "media_source";
    private static final String AF_CAMPAIGN_ID = "af_c_id";
    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String CAMPAIGN = "campaign";
    private static final String AGENCY = "agency";
    private static final String AF_SITE_ID = "af_siteid";
    private static final String AF_CHANNEL = "af_channel";

    private static final String IS_PAID = "is_paid";
    private static final String IS_FB = "is_fb";
    private static final String AF_AD_ID = "af_ad_id";
    private static final String AD_ID = "ad_id";

    private static final String ADSET = "adset";
    private static final String AF_ADSET = "af_adset";

    private static final String ADSET_SALE_POINT = "adset_sale_point";

    private static final String ADSET_ID = "adset_id";
    private static final String AF_ADSET_ID = "af_adset_id";

    private static final String ADGROUP = "adgroup";
    private static final String ADGROUP_ID = "adgroup_id";

    /**
     * Key under which recordDeepLinkEvent stores the raw conversion map as JSON and
     * buildAttributionInfo reads it back.
     */
    private static final String CACHE_MESSAGE_KEY = "libAppFramework_AppsFlyerPublisher";
    /**
     * Once this flag is true, recordInstallConversion returns at once, so attribution is processed
     * once per install rather than once per callback.
     */
    private static final String RECORDED_CACHE_KEY = "libappframework_key_appsflyer_recorded";
    private static final String DEEP_LINK_EVENT = "AppsFlyerDeepLinkEvent";
    private static final String CALLBACK_RESULT_EVENT = "APPSFLYER_CALLBACK_RESULT";

    private static final String SUCCESS_VALUE = "SUCCESS";
    private static final String FAIL_VALUE = "FAIL";
    private static final String UNKNOWN_VALUE = "unknown";
    private static final String NULL_STRING = "null";

    private static final String INSTALL_TIME = "install_time";

    private static final String ADSET_AGE = "adset_age";
    private static final String ADSET_GENDER = "adset_gendor";

    private static AppsFlyerTracker instance;
    /**
     * Buckets read by matchTimeRange, each written as unit_min-max with unit s, m or d; "uplimit"
     * marks a range whose upper bound is the third part.
     */
    private static final String[] SALE_POINT_RANGES = new String[]{
            "s_0-10",
            "s_10-20",
            "s_20-30",
            "s_30-uplimit-60",
            "m_1-5",
            "m_5-10",
            "m_10-60",
            "m_60-uplimit-1440",
            "d_1-2",
            "d_2-uplimit-1000"
    };

    /**
     * Holds the value from recordResolvedSalePoint; any non-empty value, including "0", stops it
     * from being recomputed.
     */
    private static final String ADSET_SALE_POINT_CACHE_KEY = "libappframework_key_adset_salepoint";
    private static final String PREFERENCE_NAME = "Appsflyer_SharedPreference";
    /**
     * Same format in seconds, with a leading "downlimit" entry that catches negative durations.
     */
    private static final String[] DOWNLOAD_TIME_RANGES = new String[]{"s_downlimit-0", "s_0-5", "s_5-10", "s_10-15", "s_15-30", "s_30-60", "s_60-uplimit-2147483647"};
    /**
     * Ensures the conversion listener is registered at most once for this instance.
     */
    private boolean listenerRegistered = false;
    private static final String CLICK_TIME = "click_time";
    /**
     * Application context set in getInstance; used to open the named preferences.
     */
    private Context context;

    /**
     * Keeps the application context rather than the caller's so the singleton does not keep an
     * Activity alive; once the instance exists, later contexts are ignored.
     */
    public static synchronized AppsFlyerTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppsFlyerTracker();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Touching the class throws NoClassDefFoundError when the AppsFlyer library is absent at
     * runtime, letting callers skip tracking instead of crashing.
     */
    private static boolean isAppsFlyerAvailable() {
        boolean isAvailable;
        try {
            AppsFlyerLib.class.getName();
            isAvailable = true;
        } catch (NoClassDefFoundError ignored) {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Needs a non-empty FlyerKey from remote config, otherwise it logs and returns without
     * starting. A configured sender ID turns on uninstall tracking before start; the push token is
     * then fetched on a new thread and passed to AppsFlyer, and any failure there is only logged.
     */
    public static void startTracking() {
        if (isAppsFlyerAvailable()) {

            String key = ConfigHelper.getStringValue("libCommons", "Analytics", "FlyerKey");
            if (TextUtils.isEmpty(key)) {
                BaseLog.warn(LOG_TAG, "Can not start Tracking: Flyer key Empty.");
                return;
            }

            final String senderId = ConfigHelper.getStringValue("libFramework", "Push", "SenderID");

            if (!TextUtils.isEmpty(senderId)) {
                AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
            }
            AppsFlyerLib.getInstance().startTracking(LaunchInfoManager.getApplication(), key);
            BaseLog.info(LOG_TAG, "Start Tracking");
            new Thread() {
                @Override
                public void run() {
                    try {
                        String refreshedToken = TokenManager.get(LaunchInfoManager.getApplication()).getToken(senderId, "GCM", null);
                        BaseLog.error(LOG_TAG, "GCM Token obtained");

                        AppsFlyerLib.getInstance().updateServerUninstallToken(LaunchInfoManager.getApplication(), refreshedToken);
                    } catch (Exception ex) {
                        BaseLog.error(LOG_TAG, "Failed to complete token refresh" + ex);
                    }
                }
            }.start();
        }
    }

    /**
     * Only registers the listener; tracking itself starts in startTracking.
     */
    public static void initialize(Context context) {
        if (isAppsFlyerAvailable()) {
            AppsFlyerTracker resolver = AppsFlyerTracker.getInstance(context);
            resolver.registerConversionListener();
        }
    }

    private void registerConversionListener() {


        // Checked and set on the singleton, so repeated initialize calls register one listener per
        // process.
        if (!listenerRegistered) {
            listenerRegistered = true;
            new Handler();
            AppsFlyerLib.getInstance().registerConversionListener(LaunchInfoManager.getContext(), new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(final Map<String, String> conversionData) {
                    BaseLog.info(LOG_TAG, "onInstallConversionDataLoaded" + conversionData.toString());
                    // Recording runs first, so the cached JSON and sale point exist before the
                    // refreshes below; a refresh failure becomes an analytics event instead of
                    // propagating into the SDK callback.
                    recordInstallConversion(conversionData);
                    try {
                        RemoteConfigFacade.refreshConfig();
                        AttributionUtils.refresh();
                    } catch (final Exception ex) {
                        AnalyticsDispatcher.logEvent("Appsflyer_onInstallConversionFailure", "refreshconfig", Log.getStackTraceString(ex));

                    }
                }

                @Override
                public void onInstallConversionFailure(final String errorMessage) {

                    BaseLog.info("onInstallConversionFailure", errorMessage);
                    // An empty message is replaced by a placeholder, so the parameter always
                    // carries a value.
                    AnalyticsDispatcher.logEvent("Appsflyer_onInstallConversionFailure",
                            "fail_Reason",
                            TextUtils.isEmpty(errorMessage) ? "empty_failreason" : errorMessage);
                }

                @Override
                public void onAppOpenAttribution(final Map<String, String> attributionData) {
                    BaseLog.info("onAppOpenAttribution", attributionData.toString());
                }

                @Override
                public void onAttributionFailure(final String errorMessage) {
                    BaseLog.info("onAttributionFailure", errorMessage);

                }
            });
        }
    }

    /**
     * Runs once per install: the inter-process flag is checked first and set at the end, whatever
     * happened in between. Each stage has its own try block, so a failure is logged as an
     * Appsflyer_onInstallConversionFailure event tagged with the stage, and the later stages still
     * run.
     */
    private void recordInstallConversion(final Map<String, String> conversionData) {


        final Preferences preferences = CrossProcessPreferences.obtainNamed(context, PREFERENCE_NAME);

        boolean isRecorded = preferences.getBooleanInterProcess(RECORDED_CACHE_KEY, false);

        if (isRecorded) {
            return;
        }


        try {
            // Goes first because it writes the JSON cache that buildAttributionInfo reads.
            recordDeepLinkEvent(conversionData);
        } catch (final Exception ex) {
            AnalyticsDispatcher.logEvent("Appsflyer_onInstallConversionFailure", "recordFlyerMessage", Log.getStackTraceString(ex));

        }

        try {
            // Because both calls share one try block, an exception in the timing report skips the
            // sale point step for this install.
            reportClickEvents(conversionData);
            // Must run before getCachedSalePoint below so the summary sees the freshly cached
            // value.
            recordResolvedSalePoint(conversionData);
        } catch (final Exception ex) {
            AnalyticsDispatcher.logEvent("Appsflyer_onInstallConversionFailure", "logAppsFlyerEvent", Log.getStackTraceString(ex));

        }

        try {
            final Map<String, String> parameters = new HashMap<>();
            // The af_-prefixed keys win and the plain keys are the fallback, the same order
            // buildAttributionInfo uses.
            String adsetId = conversionData.get(AF_ADSET_ID);
            if (TextUtils.isEmpty(adsetId)) {
                adsetId = conversionData.get(ADSET_ID);
            }
            if (!TextUtils.isEmpty(adsetId)) {
                parameters.put(ADSET_ID, adsetId);
            }
            String adset = conversionData.get(AF_ADSET);
            if (TextUtils.isEmpty(adset)) {
                adset = conversionData.get(ADSET);
            }
            if (!TextUtils.isEmpty(adset)) {
                parameters.put(ADSET, adset);
            }
            if (conversionData != null) {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Flattens the map to "{k1:v1,k2:v2}"; deleteCharAt drops the trailing comma,
                    // and an empty map gives "no value".
                    for (Map.Entry<String, String> entry : conversionData
                            .entrySet()) {
                        stringBuilder.append(entry.getKey() + ":"
                                + entry.getValue() + ",");
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        parameters.put("result", "{" + stringBuilder + "}");
                    } else {
                        parameters.put("result", "no value");
                    }
                } catch (Exception e) {
                }
            }

            // Each unknown field attaches the raw ad set, or "adset_null", under its own key, so
            // the event shows which names the parsers could not read.
            final String age = resolveAdSetAge(adset);
            if (UNKNOWN_VALUE.equals(age)) {
                BaseLog.info(LOG_TAG, "AdSet_Age_Unknown");
                parameters.put(ADSET_AGE, TextUtils.isEmpty(adset) ? "adset_null" : adset);
            }
            final AttributionUtils.AttributionInfo.Gender gender = resolveGender(adset);
            if (AttributionUtils.AttributionInfo.Gender.UNKNOWN == gender) {
                BaseLog.info(LOG_TAG, "AdSet_Gender_Unknown");
                parameters.put(ADSET_GENDER, TextUtils.isEmpty(adset) ? "adset_null" : adset);
            }
            final String salePoint = getCachedSalePoint();
            // "0" is what resolveSalePoint returns when no price is found, so it counts as unknown
            // here as well.
            if ("0".equals(salePoint) || TextUtils.isEmpty(salePoint)) {
                BaseLog.info(LOG_TAG, "AdSet_SalePoint_Unknown");
                parameters.put(ADSET_SALE_POINT, TextUtils.isEmpty(adset) ? "adset_null" : adset);
            }

            AnalyticsDispatcher.logEvent(CALLBACK_RESULT_EVENT, parameters);
        } catch (Exception ex) {
            AnalyticsDispatcher.logEvent("Appsflyer_onInstallConversionFailure", "logflurry", Log.getStackTraceString(ex));

        }

        // Set even after stage failures, so this install is not processed again.
        preferences.putBoolean(RECORDED_CACHE_KEY, true);

    }

    /**
     * Computes at most once, since any cached value, including "0", causes an early return. An
     * af_adset that is empty or the literal "null" (any case) falls back to adset. The result is
     * logged as ResolvedSalePoint and cached in the default preferences.
     */
    private void recordResolvedSalePoint(final Map<String, String> conversionData) {
        if (conversionData == null || conversionData.size() == 0) {
            return;
        }
        if (!TextUtils.isEmpty(getCachedSalePoint())) {
            return;
        }
        String adSet = conversionData.get(AF_ADSET);
        if (TextUtils.isEmpty(adSet) || NULL_STRING.equalsIgnoreCase(adSet)) {
            adSet = conversionData.get(ADSET);
        }
        if (TextUtils.isEmpty(adSet)) {
            return;
        }
        String salePoint = resolveSalePoint(adSet);
        final Map<String, String> parameters = new HashMap<>();
        parameters.put("AdSet", adSet);
        parameters.put("SalePoint", salePoint);
        AnalyticsDispatcher.logEvent("ResolvedSalePoint", parameters);

        CrossProcessPreferences.obtainDefault().putString(ADSET_SALE_POINT_CACHE_KEY, salePoint);
    }

    /**
     * Reads the run of digits and dots right after the first "prd" and keeps it only if the whole
     * run is digits separated by single dots. Example: "fb-prd4.99-US" gives the run "4.99", which
     * matches fully, so the result is "4.99". "prd1..2" gives "1..2", whose first match is only
     * "1", so the result is "0". No "prd", or no digits after it, also gives "0".
     */
    private String resolveSalePoint(final String adset) {
        final String start = "prd";
        final int startPosition = adset.indexOf(start);
        if (startPosition == -1) {
            return "0";
        }

        final String result = adset.substring(startPosition + start.length());
        String finalResult = "0";
        if (!TextUtils.isEmpty(result)) {
            final StringBuilder numbers = new StringBuilder();
            for (final char ch : result.toCharArray()) {
                if (ch >= '0' && ch <= '9' || ch == '.') {
                    numbers.append(ch);
                } else {
                    break;
                }
            }

            final String regex = "((\\d+\\.)+\\d+)|\\d+";
            final Pattern pattern = Pattern.compile(regex);
            final Matcher matcher = pattern.matcher(numbers.toString());
            if (matcher.find()) {
                if (numbers.toString().equals(matcher.group(0))) {
                    finalResult = numbers.toString();
                }
            }
        }
        return finalResult;
    }

    /**
     * Reports once per install under its own flag, which is set only after both events are logged;
     * any early return leaves it unset. Times are parsed as "yyyy-MM-dd HH:mm:ss" in the device's
     * default time zone.
     */
    private void reportClickEvents(final Map<String, String> conversionData) {
        if (conversionData == null || conversionData.size() == 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        final Preferences preferences = CrossProcessPreferences.obtainNamed(context, AppsFlyerTracker.PREFERENCE_NAME);
        final boolean recorded = preferences.getBooleanInterProcess("HasReportAppsflyerClickEvent", false);
        if (recorded) {
            return;
        }
        String clickTime = conversionData.get(CLICK_TIME);
        String installTime = conversionData.get(INSTALL_TIME);
        BaseLog.info(LOG_TAG, "ClickTime: " + clickTime);
        BaseLog.info(LOG_TAG, "InstallTime: " + installTime);
        if (TextUtils.isEmpty(clickTime) || TextUtils.isEmpty(installTime)) {
            return;
        }
        long firstInstallTime;
        try {
            PackageInfo packageInfo = LaunchInfoManager.getContext().getPackageManager()
                    .getPackageInfo(
                            LaunchInfoManager.getContext().getPackageName(),
                            0);
            firstInstallTime = packageInfo.firstInstallTime;
            firstInstallTime = AppConfigBase.normalizeTime(firstInstallTime);
            BaseLog.info(LOG_TAG, "FirstInstallTime: " + sdf.format(firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            BaseLog.info(LOG_TAG, "FirstInstallTime: No Value");
            e.printStackTrace();
            return;
        }

        // parse with a ParsePosition returns null instead of throwing, so both times are checked
        // and logged before giving up.
        Date clickDate = sdf.parse(clickTime, new ParsePosition(0));
        if (clickDate == null) {
            BaseLog.info(LOG_TAG, "ClickTimeNoResolved: " + clickTime);
        }

        Date installDate = sdf.parse(installTime, new ParsePosition(0));
        if (installDate == null) {
            BaseLog.info(LOG_TAG, "InstallTimeNoResolved: " + installTime);
        }

        if (clickDate == null || installDate == null) {
            return;
        }

        // Seconds from ad click to the install time AppsFlyer reports; for example, 90 s falls in
        // [60, 300) and is bucketed as "m_1-5".
        long clickToInstallTime = (installDate.getTime() - clickDate
                .getTime()) / 1000;


        // Uses the package manager's first install time after normalizeTime instead; a value
        // earlier than the click is negative and falls into "s_downlimit-0".
        long clickToDownloadTime = (firstInstallTime - clickDate
                .getTime()) / 1000;

        {
            String timeRange = matchTimeRange(clickToInstallTime, SALE_POINT_RANGES);
            if (TextUtils.isEmpty(timeRange)) {
                BaseLog.info(LOG_TAG, "ClickToInstallTime - empty: " + clickToInstallTime);
            } else {
                BaseLog.info(LOG_TAG, "ClickToInstallTime: " + timeRange);
            }
            Map<String, Object> values = new HashMap<>();
            // An empty bucket is still sent, as an empty string.
            values.put("clicktoinstall", timeRange);
            AnalyticsDispatcher.logAppsFlyerEvent("lib_1", values);
        }

        {
            String timeRange = matchTimeRange(clickToDownloadTime, DOWNLOAD_TIME_RANGES);
            if (TextUtils.isEmpty(timeRange)) {
                BaseLog.info(LOG_TAG, "ClickToDownloadTime - empty: " + clickToDownloadTime);
            } else {
                BaseLog.info(LOG_TAG, "ClickToDownloadTime: " + timeRange);
            }
            Map<String, Object> values = new HashMap<>();
            values.put("clicktodownloadtime", timeRange);
            AnalyticsDispatcher.logAppsFlyerEvent("lib_1", values);
        }


        preferences.putBoolean("HasReportAppsflyerClickEvent", true);
    }

    /**
     * Walks the ranges in order and returns the first bucket that contains time (in seconds), or
     * "" when none does. Unit s, m or d scales the bounds to seconds; min is inclusive and max
     * exclusive. A three-part range such as "30-uplimit-60" takes max from the third part but
     * labels the bucket with the first two. Example: 45 with SALE_POINT_RANGES passes s_20-30,
     * matches s_30-uplimit-60 (30 ≤ 45 < 60) and returns "s_30-uplimit".
     */
    private String matchTimeRange(long time, final String[] timeRanges) {
        for (String timeRange : timeRanges) {
            String[] expressions = timeRange.split("_");
            String[] range = expressions[1].split("-");
            // "downlimit" entries catch negative times only; non-negative times move on to the
            // next entry.
            if (range[0].equals("downlimit")) {
                if (time < 0) {
                    return timeRange;
                } else {
                    continue;
                }
            }

            long min = Long.valueOf(range[0]);
            long max = Long.valueOf(range.length == 2 ? range[1] : range[2]);
            if ("s".equals(expressions[0])) {
                if ((time >= min && time < max)) {
                    return expressions[0] + "_" + range[0] + "-" + range[1];
                }
            } else if ("m".equals(expressions[0])) {
                if ((time >= min * 60 && time < max * 60)) {
                    return expressions[0] + "_" + range[0] + "-" + range[1];
                }
            } else if ("d".equals(expressions[0])) {
                if ((time >= min * 60 * 60 * 24 && time < max * 60 * 60 * 24)) {
                    return expressions[0] + "_" + range[0] + "-" + range[1];
                }
            }
        }
        return "";
    }

    /**
     * Caches the whole conversion map as JSON before building the event, so the cache is written
     * even when none of the listed keys are present. Empty values are dropped, af_c_id falls back
     * to campaign_id and is reported as campaign_id, and no event is logged if nothing remains.
     */
    private void recordDeepLinkEvent(final Map<String, String> conversionData) {

        if (conversionData == null || conversionData.size() == 0) {
            return;
        }

        final Preferences preferences = CrossProcessPreferences.obtainNamed(context, PREFERENCE_NAME);

        JSONObject jsonObject = new JSONObject(conversionData);
        preferences.putStringInterProcess(CACHE_MESSAGE_KEY, jsonObject.toString());
        BaseLog.info(LOG_TAG, "Record message: " + jsonObject.toString());

        final Map<String, String> parameters = new HashMap<>();
        String afStatus = conversionData.get(AF_STATUS);
        if (!TextUtils.isEmpty(afStatus)) {
            parameters.put(AF_STATUS, afStatus);
        }

        String mediaSource = conversionData.get(MEDIA_SOURCE);
        if (!TextUtils.isEmpty(mediaSource)) {
            parameters.put(MEDIA_SOURCE, mediaSource);
        }

        String afCampaignId = conversionData.get(AF_CAMPAIGN_ID);
        if (TextUtils.isEmpty(afCampaignId)) {
            afCampaignId = conversionData.get(CAMPAIGN_ID);
        }
        if (!TextUtils.isEmpty(afCampaignId)) {
            parameters.put(CAMPAIGN_ID, afCampaignId);
        }


        String campaign = conversionData.get(CAMPAIGN);
        if (!TextUtils.isEmpty(campaign)) {
            parameters.put(CAMPAIGN, campaign);
        }


        String agency = conversionData.get(AGENCY);
        if (!TextUtils.isEmpty(agency)) {
            parameters.put(AGENCY, agency);
        }

        String siteId = conversionData.get(AF_SITE_ID);
        if (!TextUtils.isEmpty(siteId)) {
            parameters.put(AF_SITE_ID, siteId);
        }

        String channel = conversionData.get(AF_CHANNEL);
        if (!TextUtils.isEmpty(channel)) {
            parameters.put(AF_CHANNEL, channel);
        }

        if (parameters.size() > 0) {
            AnalyticsDispatcher.logEvent(DEEP_LINK_EVENT, parameters);
        }
    }

    /**
     * Rebuilds attribution from the JSON cached by recordDeepLinkEvent; with nothing cached or
     * unparsable JSON, it returns a fresh AttributionInfo with no fields set. Missing string keys
     * become "", missing booleans become false, and the sale point falls back to "0".
     */
    protected static AttributionUtils.AttributionInfo buildAttributionInfo(Context context) {
        final Preferences preferences = CrossProcessPreferences.obtainNamed(context, PREFERENCE_NAME);
        String messageData = preferences.getStringInterProcess(CACHE_MESSAGE_KEY, null);


        JSONObject jsonObject = null;
        if (messageData != null) {
            try {
                jsonObject = new JSONObject(messageData);
            } catch (JSONException e) {
            }
        }

        AttributionUtils.AttributionInfo info = new AttributionUtils.AttributionInfo();
        if (jsonObject != null) {
            AttributionUtils.AttributionInfo.AcquisitionType acquisitionType = resolveOrganicType(jsonObject.optString(AF_STATUS, ""));
            info.setAcquisitionType(acquisitionType);
            info.setMediaSource(jsonObject.optString(MEDIA_SOURCE, ""));

            String campaignID = jsonObject.optString(AF_CAMPAIGN_ID, "");
            if (TextUtils.isEmpty(campaignID)) {
                campaignID = jsonObject.optString(CAMPAIGN_ID, "");
            }
            info.setCampaignId(campaignID);
            info.setCampaign(jsonObject.optString(CAMPAIGN, ""));

            info.setAgency(jsonObject.optString(AGENCY, ""));

            // The resolved ad set feeds age and gender parsing and is also stored unchanged.
            String adset = jsonObject.optString(AF_ADSET, "");
            if (TextUtils.isEmpty(adset)) {
                adset = jsonObject.optString(ADSET, "");
            }

            info.setAdGroup(jsonObject.optString(ADGROUP, ""));
            info.setAdGroupId(jsonObject.optString(ADGROUP_ID, ""));
            info.setChannel(jsonObject.optString(AF_CHANNEL, ""));
            info.setPaid(jsonObject.optBoolean(IS_PAID, false));
            info.setFacebook(jsonObject.optBoolean(IS_FB, false));
            info.setAdSetAge(resolveAdSetAge(adset));
            info.setGender(resolveGender(adset));
            String salePoint = getCachedSalePoint();
            info.setSalePoint(TextUtils.isEmpty(salePoint) ? "0" : salePoint);

            String adId = jsonObject.optString(AF_AD_ID, "");
            if (TextUtils.isEmpty(adId)) {
                adId = jsonObject.optString(AD_ID, "");
            }
            info.setAdId(adId);
            info.setAdSet(adset);

            String adsetId = jsonObject.optString(AF_ADSET_ID, "");
            if (TextUtils.isEmpty(adsetId)) {
                adsetId = jsonObject.optString(ADSET_ID, "");
            }
            info.setAdSetId(adsetId);

            info.setRawData(jsonObject);

            // A channel of "search" or "uac_search", in any case, marks search traffic.
            info.setSearch("search".equalsIgnoreCase(jsonObject.optString(AF_CHANNEL)) || "uac_search".equalsIgnoreCase(jsonObject.optString(AF_CHANNEL)));
            info.setValid(false);
        }
        return info;
    }

    /**
     * Spaces are removed and the name is wrapped in dashes, so a number at either end still has
     * delimiters. A bracket block with three dash-separated parts yields its first two: "US
     * [18-24-F]" gives "18-24". Otherwise the first one- or two-digit number between - or + is
     * taken, dropping only the leading delimiter: "US-25-F" becomes "-US-25-F-", matches "-25-"
     * and returns "25-". No match, or empty input, gives "unknown".
     */
    private static String resolveAdSetAge(final String adset) {
        String adSetAge = UNKNOWN_VALUE;
        if (!TextUtils.isEmpty(adset)) {

            String matchCase = "-" + adset.replaceAll(" ", "") + "-";
            if (matchCase.contains("[") && matchCase.contains("]")) {
                final int bracketStartIndex = matchCase.indexOf("[");
                final int bracketEndIndex = matchCase.indexOf("]");
                String[] rets = matchCase.substring(bracketStartIndex + 1, bracketEndIndex).split("-");
                if (rets.length == 3) {
                    return rets[0] + "-" + rets[1];
                }
            }

            String regex = "(-|\\+)[0-9]{1,2}(-|\\+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(matchCase);
            if (matcher.find()) {
                matchCase = matcher.group(0);
                if (matchCase.startsWith("-") || matchCase.startsWith("+")) {
                    matchCase = matchCase.substring(1);
                }
                adSetAge = matchCase;
            }
        }

        return adSetAge;
    }

    /**
     * Empty until recordResolvedSalePoint has cached a value.
     */
    private static String getCachedSalePoint() {
        return CrossProcessPreferences.obtainDefault().getString(ADSET_SALE_POINT_CACHE_KEY, "");
    }

    private static AttributionUtils.AttributionInfo.Gender resolveGender(final String adset) {
        AttributionUtils.AttributionInfo.Gender gender = AttributionUtils.AttributionInfo.Gender.UNKNOWN;
        if (!TextUtils.isEmpty(adset)) {

            String matchCase = "-" + adset.replaceAll(" ", "") + "-";

            if (matchCase.contains("[") && matchCase.contains("]")) {
                final int bracketStartIndex = matchCase.indexOf("[");
                final int bracketEndIndex = matchCase.indexOf("]");
                String[] rets = matchCase.substring(bracketStartIndex + 1, bracketEndIndex).split("-");
                if (rets.length == 3) {
                    if ("F".equals(rets[2].toUpperCase())) {
                        return AttributionUtils.AttributionInfo.Gender.FEMALE;
                    } else if ("M".equals(rets[2].toUpperCase())) {
                        return AttributionUtils.AttributionInfo.Gender.MALE;
                    }
                }
            }
            String regex = "[^(a-zA-Z0-9\\u4e00-\\u9fa5)]";
            String stripped = matchCase.replaceAll(regex, "");
            if (stripped != null) {
                final String keyMale = "\u7537";
                final String keyFemale = "\u5973";
                if (stripped.contains(keyMale)) {
                    return AttributionUtils.AttributionInfo.Gender.MALE;
                } else if (stripped.contains(keyFemale)) {
                    return AttributionUtils.AttributionInfo.Gender.FEMALE;
                }
            }

            regex = "(-|\\+)(M|m|male|Male|MALE)(-|\\+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(matchCase);
            if (matcher.find()) {
                return AttributionUtils.AttributionInfo.Gender.MALE;
            }


            regex = "(-|\\+)(W|w|F|f|Female|female|FEMALE)(-|\\+)";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(matchCase);
            if (matcher.find()) {
                return AttributionUtils.AttributionInfo.Gender.FEMALE;
            }

        }
        return gender;
    }

    /**
     * Matching ignores case; any other value, including the "" used for a missing key, gives
     * UNKNOWN.
     */
    private static AttributionUtils.AttributionInfo.AcquisitionType resolveOrganicType(final String originValue) {
        AttributionUtils.AttributionInfo.AcquisitionType acquisitionType = AttributionUtils.AttributionInfo.AcquisitionType.UNKNOWN;
        if ("non-organic".equalsIgnoreCase(originValue)) {
            acquisitionType = AttributionUtils.AttributionInfo.AcquisitionType.NON_ORGANIC;
        } else if ("organic".equalsIgnoreCase(originValue)) {
            acquisitionType = AttributionUtils.AttributionInfo.AcquisitionType.ORGANIC;
        }
        return acquisitionType;
    }
}
