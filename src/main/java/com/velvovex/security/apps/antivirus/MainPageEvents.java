/*
 * Sends main-page analytics. Each page and button report fans one user action out to several
 * sinks: an Analytics event, a topic tracker under two topic ids, EventStats and DialogController
 * ad logging. reportEvent runs topic and event initialisation lazily, once, before its first topic
 * log. reportIconTypeOnce keeps a preference flag so that its event is sent only on the first call
 * for that store.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * 封装首页上报事件
 */
public class MainPageEvents {

    /**
     * Process-wide flag that makes ensureInitialized run initAnalytics once, until the process
     * restarts.
     */
    private static boolean initialized;
    
    private static final String ICON_TYPE_PREFS_NAME = "icon_type_event_once_sp";
    
    private static final String ICON_TYPE_ONCE_KEY = "icon_type_event_once";

    public static void reportIconTypeOnce(Context context){
        SettingsManager settingsManager = SettingsManager.create(context,ICON_TYPE_PREFS_NAME);
        // The flag defaults to true, so the first call on a fresh store logs the event. The flag
        // is cleared before logging, so later calls skip the event whatever happens during
        // logging.
        if (settingsManager.getBoolean(ICON_TYPE_ONCE_KEY,true)){
            //只执行一次
            settingsManager.putBoolean(ICON_TYPE_ONCE_KEY,false);
            Analytics.logEvent("Icon_Type"
                ,"Type"
                , ScanServiceBase.getConfigString(
                    "Not_Configured"
                    , new String[]{
                        "LibAlphaClean", "IconType"}));
        }
    }

    public static void initAnalytics() {
        TopicInitializer.init();
        EventInitializer.init();
    }

    /**
     * reportEvent is called before the direct logTopic call, so the lazy initialisation has
     * already run before the first topic id is used. The button reports below keep the same order.
     */
    public static void reportMainPageShown() {
        Analytics.logEvent("MainShow");
        reportEvent("mainpage_viewed");
        AnalyticsTracker.logTopic("topic-1527043639578-271", "mainpage_viewed");
        EventStats.record("mainpage_viewed");
        DialogController.logAdEvent("mainpage_viewed");
    }

    public static void reportBoostClicked() {
        Analytics.logEvent("MainPage_Btn_Boost_Clicked");
        reportEvent("button_boost_clicked");
        AnalyticsTracker.logTopic("topic-1527043639578-271", "button_boost_clicked");
        EventStats.record("button_boost_clicked");
        DialogController.logAdEvent("btn_boost_clicked");
    }

    public static void reportBatteryClicked() {
        Analytics.logEvent("MainPage_Btn_Battery_Clicked");
        reportEvent("button_battery_clicked");
        AnalyticsTracker.logTopic("topic-1527043639578-271", "button_battery_clicked");
        EventStats.record("button_battery_clicked");
        DialogController.logAdEvent("btn_battery_clicked");
    }

    public static void reportCleanClicked(){
        Analytics.logEvent("MainPage_Btn_Clean_Clicked");
        reportEvent("button_clean_clicked");
        AnalyticsTracker.logTopic("topic-1527043639578-271", "button_clean_clicked");
        EventStats.record("button_clean_clicked");
        DialogController.logAdEvent("btn_clean_clicked");
    }

    public static void reportCpuClicked(){
        Analytics.logEvent("MainPage_Btn_CPU_Clicked");
        reportEvent("button_cpu_clicked");
        AnalyticsTracker.logTopic("topic-1527043639578-271", "button_cpu_clicked");
        EventStats.record("button_cpu_clicked");
        DialogController.logAdEvent("btn_cpu_clicked");
    }

    public static void reportSecurityClicked(){
        Analytics.logEvent("MainPage_Btn_Antivirus_Clicked");
        reportEvent("button_security_clicked");
        AnalyticsTracker.logTopic("topic-1527043639578-271", "button_security_clicked");
        EventStats.record("button_security_clicked");
        DialogController.logAdEvent("btn_security_clicked");
    }

    /**
     * Also backs each button report. It logs under a second topic id and first initialises the
     * trackers if this is the first call in the process.
     */
    public static void reportEvent(String value){
        ensureInitialized();
        AnalyticsTracker.logTopic("topic-1527649920799-283", value);
    }

    private static void ensureInitialized() {
        if (!initialized) {
            initAnalytics();
            initialized = true;
        }
    }

}
