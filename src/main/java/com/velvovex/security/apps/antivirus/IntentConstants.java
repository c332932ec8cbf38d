/*
 * Gathers string and int constants for other classes to share: intent extra keys and values,
 * action strings, feature names, two int codes, a separator and a content URI string. It holds no
 * behaviour and no state; apart from one nested marker annotation, every member is a public static
 * final constant. Several feature names hold the same string under different constant names, so
 * code that compares them by value treats them as one name.
 */
package com.velvovex.security.apps.antivirus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Every field is initialised with a literal, which makes it a compile-time constant that Java
 * copies into each class reading it; after a value changes, every user must be rebuilt to see it.
 */
public class IntentConstants {

    /**
     * SOURCE retention drops this annotation after compilation, so reflection at run time never
     * sees it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceRetentionMarker { }

    /**
     * Bundle lookups match keys exactly, so the sender and the reader must use the identical
     * string; getStringExtra returns null for a key that is absent.
     */
    public static final String PackageNameExtra = "EXTRA_PACKAGE_NAME";

    public static final String AppLabelExtra = "EXTRA_APP_LABEL";

    public static final String PlacementNameExtra = "EXTRA_PLACEMENT_NAME";

    public static final String ContentNameExtra = "EXTRA_CONTENT_NAME";

    public static final String FunctionNameJumpToExtra = "EXTRA_KEY_FUNCTION_NAME_JUMP_TO";

    public static final String FromSessionEndNotificationExtra = "EXTRA_KEY_FROM_SESSION_END_NOTIFICATION";


    /**
     * Each string from MemoryExtraValue through AppLockThemesExtraValue is distinct, so an equals
     * test on one of them picks out a single entry.
     */
    public static final String MemoryExtraValue = "EXTRA_VALUE_MEMORY";

    public static final String AutoBoosterExtraValue = "EXTRA_VALUE_AUTO_BOOSTER";

    public static final String JunkExtraValue = "EXTRA_VALUE_JUNK";

    public static final String BigFilesExtraValue = "EXTRA_VALUE_BIG_FILES";

    public static final String DuplicatePhotosExtraValue = "EXTRA_VALUE_DUPLICATE_PHOTOS";

    public static final String SmartLockerWallpaperExtraValue = "EXTRA_VALUE_SMART_LOCKER_WALLPAPER";

    public static final String AppManagerExtraValue = "EXTRA_VALUE_APP_MANAGER";

    public static final String CleanWhatsAppExtraValue = "EXTRA_VALUE_CLEAN_WHATS_APP";

    public static final String CpuExtraValue = "EXTRA_VALUE_CPU";

    public static final String SettingToggleExtraValue = "EXTRA_VALUE_SETTING_TOGGLE";

    public static final String FullScanExtraValue = "EXTRA_VALUE_FULL_SCAN";

    public static final String SecurityExtraValue = "EXTRA_VALUE_SECURITY";

    public static final String AppLockExtraValue = "EXTRA_VALUE_APP_LOCK";

    public static final String PrivateMessageExtraValue = "EXTRA_VALUE_PRIVATE_MESSAGE";

    public static final String DataThievesExtraValue = "EXTRA_VALUE_DATA_THIEVES";

    public static final String NotificationOrganizerDetailExtraValue = "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL";

    public static final String ClipboardManagerExtraValue = "EXTRA_VALUE_CLIPBOARD_MANAGER";

    public static final String DonePageExtraValue = "EXTRA_VALUE_DONE_PAGE";

    public static final String CallIdleAlertExtraValue = "EXTRA_VALUE_CALL_IDLE_ALERT";

    public static final String OrganizerSpecificPeriodExtraValue = "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD";

    public static final String BatterySaveExtraValue = "EXTRA_VALUE_BATTERY_SAVE";

    public static final String WifiBoostExtraValue = "EXTRA_VALUE_WIFI_BOOST";

    public static final String WifiSpeedTestExtraValue = "EXTRA_VALUE_WIFI_SPEED_TEST";

    public static final String FeedFlowExtraValue = "EXTRA_VALUE_FEED_FLOW";

    public static final String AppLockThemesExtraValue = "EXTRA_VALUE_APP_LOCK_THEMES";

    /**
     * These four keys share one prefix but are separate Bundle entries; a reader that asks for
     * only some of them gets null for the others.
     */
    public static final String JumpToDonePageModuleNameKey = "EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME";

    public static final String JumpToDonePageToolbarTitleKey = "EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE";

    public static final String JumpToDonePageLabelTitleKey = "EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE";

    public static final String JumpToDonePageLabelSubtitleKey = "EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE";

    public static final String JumpToOrganizerDetailFromNotificationBarKey = "EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_IS_FROM_NOTIFICATION_BAR";

    public static final String JumpToOrganizerDetailOriginNameKey = "EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME";

    /**
     * Key only; the stored value is whatever string the sender puts under it.
     */
    public static final String ContentUriKey = "EXTRA_KEY_CONTENT_URI";


    public static final String WireExtFeature = "WireExt";

    public static final String HomeAppFeature = "HomeApp";

    public static final String InterstitialFeature = "Interstitial";

    public static final String DoneFeature = "Done";

    public static final String FastBoostFeature = "FastBoost";

    public static final String UninstallAlertFeature = "UninstallAlert";

    /**
     * Feature names are plain strings compared by value, and the match is case-sensitive, so
     * "SecurityPromote" does not equal "securityPromote".
     */
    public static final String SecurityPromoteFeature = "SecurityPromote";

    public static final String WiFiBoostFeature = "WiFiBoost";

    public static final String WiFiSpeedTestFeature = "WiFiSpeedTest";

    public static final String AutoBoosterFeature = "AutoBooster";

    public static final String FeedFlowFeature = "FeedFlow";

    public static final String SystemShortcutCenterFeature = "SystemShortcutCenter";

    public static final String FacebookAlertFeature = "FacebookAlert";

    public static final String GooglePlusAlertFeature = "GooglePlusAlert";

    public static final String BatteryRateAlertFeature = "BatteryRateAlert";

    public static final String JunkRateAlertFeature = "JunkRateAlert";

    public static final String BoostRateAlertFeature = "BoostRateAlert";

    public static final String CpuRateAlertFeature = "CpuRateAlert";

    public static final String SecurityRateAlertFeature = "SecurityRateAlert";

    public static final String ChargingReportFeature = "ChargingReport";


    public static final String UserQuestionnaireFeature = "UserQuestionnaire";

    public static final String BoostPromoteFeature = "BoostPromote";

    /**
     * The value starts with upper-case "CPU", so it does not equal a string spelled "CpuPromote".
     */
    public static final String CpuPromoteFeature = "CPUPromote";

    public static final String OrganizerPromoteFeature = "OrganizerPromote";


    public static final String UserPresentChargingReportFeature = "UserPresentChargingReport";

    public static final String UserPresentNotificationOrganizerBlockFeature = "UserPresentNotificationOrganizerBlock";

    public static final String UserPresentPrivateMessageFeature = "UserPresentPrivateMessage";

    public static final String UserPresentAutoBoosterFeature = "UserPresentAutoBooster";

    public static final String UserPresentScheduledScanFeature = "UserPresentScheduledScan";

    public static final String NotificationOrganizerSpecificPeriodFeature = "NotificationOrganizerSpecificPeriodOrganizer";


    public static final String IntruderSelfieFeature = "IntruderSelfie";

    public static final String DonePageFeature = "DonePage";

    public static final String NotificationOrganizerFeature = "NotificationOrganizer";

    public static final String AppManagerFeature = "AppManager";

    public static final String TabFourFeature = "TabFour";


    public static final String BannerExpressFeature = "BannerExpress";

    public static final String BannerFeature = "Banner";

    /**
     * Action strings must match exactly wherever an intent filter or an equals test checks them.
     */
    public static final String ChargingScreenOnDestroyAction = "ACTION_CHARGING_SCREEN_ON_DESTROY";

    /**
     * Key for an extra that travels with the action above; its absence yields the default value
     * that the reader passes.
     */
    public static final String ChargingScreenOnDestroyNormalExtra = "EXTRA_CHARGING_SCREEN_ON_DESTROY_NORMAL";


    public static final String InstalledApkDeletionFeature = "InstalledApkDeletion";

    public static final String AppLaunchFeature = "AppLaunch";

    public static final String MainBackLauncherFeature = "MainBackLauncher";

    public static final String DonePageAlertFeature = "DonePageAlert";

    public static final String DoneBackMainFeature = "DoneBackMain";

    public static final String MainExitFeature = "MainExit";

    public static final String UserPresentFeature = "UserPresent";

    public static final String AppInstallationFeature = "AppInstallation";

    public static final String AppUpgradeFeature = "AppUpgrade";

    public static final String WiFiConnectionFeature = "WiFiConnection";

    public static final String AccessibilityFeature = "Accessibility";

    public static final String AppBackToLauncherFeature = "AppBackToLauncher";

    public static final String TimePointFeature = "TimePoint";


    /**
     * Holds "SmartLock", the same value as SmartLockFeature, so equals treats the two as one name
     * and a string switch cannot use both as case labels.
     */
    public static final String SmartLockTwoFeature = "SmartLock";

    public static final String MagicLockerFeature = "MagicLocker";

    public static final String ImportantNotificationFeature = "ImportantNotification";

    public static final String BatteryExternalLevelChangedLowBatteryFeature = "BatteryExternalLevelChangedLowBattery";

    public static final String BatteryExternalDelayedOverConsumedFeature = "BatteryExternalUserPresentDelaydeABatteryOverConsumed";

    public static final String WiFiExternalWiFiBoostFeature = "WiFiExternalWiFiBoost";


    public static final String LumenExpressFeature = "LumenExpress";

    public static final String AutomaticExpressFeature = "AutomaticExpress";

    public static final String MoreSpaceFeature = "MoreSpace";

    public static final String MainAlertFeature = "MainAlert";

    public static final String WifiBoosterFeature = "WifiBooster";

    public static final String ChargingFeature = "Charging";

    /**
     * Same value as ClipboardFeature; code cannot tell the two apart by value.
     */
    public static final String ClipboardThreeFeature = "Clipboard";

    /**
     * Same value as MessageAssistantFeature; equals treats them as one name.
     */
    public static final String MessageAssistantTwoFeature = "MessageAssistant";

    /**
     * Same value as BrowsingHistoryFeature.
     */
    public static final String BrowsingHistoryTwoFeature = "BrowsingHistory";

    /**
     * Same value as CallAssistantFeature and CallAssistantTwoFeature, so all three compare equal.
     */
    public static final String CallAssistantThreeFeature = "CallAssistant";


    public static final String AdFeature = "Ad";

    public static final String SmartChargingFeature = "SmartCharging";


    public static final String MessageAssistantFeature = "MessageAssistant";


    public static final String ManyInOneFeature = "ManyInOne";

    public static final String ManyInOneExpressFeature = "ManyInOneExpress";

    public static final String BoostDoneFeature = "BoostDone";

    public static final String CableFeature = "Cable";

    public static final String FuseFeature = "Fuse";

    public static final String AutomaticFeature = "Automatic";

    public static final String FeedFeature = "Feed";

    public static final String CenterFeature = "Center";

    public static final String RewardVideoFeature = "RewardVideo";


    public static final String SecurityReportFeature = "SecurityReport";

    /**
     * "AppLock" is also the value of AppLockSettingFeature, AppLockVirusFeature and
     * AppLockFourFeature, so a string switch can list only one of these four as a case label.
     */
    public static final String AppLockFeature = "AppLock";

    /**
     * Same value as SmartLockTwoFeature.
     */
    public static final String SmartLockFeature = "SmartLock";

    public static final String CallAssistantFeature = "CallAssistant";

    public static final String UsageAccessFeature = "UsageAccess";


    /**
     * Same value as ChargingReportFeature.
     */
    public static final String ChargingReportTwoFeature = "ChargingReport";

    public static final String InstallQuestionnaireFeature = "InstallQuestionnaire";

    public static final String ArticlePromotionFeature = "ArticlePromotion";


    public static final String UserPresentDelayedFeature = "UserPresentDelayed";

    public static final String BatteryLevelChangedFeature = "BatteryLevelChanged";

    /**
     * Same value as BatteryLevelChangedFeature.
     */
    public static final String BatteryLevelChangedTwoFeature = "BatteryLevelChanged";

    public static final String BatteryStatusChangedFeature = "BatteryStatusChanged";


    public static final String WiFiSpeedMonitorFeature = "WiFiSpeedMonitor";

    /**
     * Same value as WiFiSpeedMonitorFeature.
     */
    public static final String WiFiSpeedMonitorTwoFeature = "WiFiSpeedMonitor";


    public static final String AppLockSettingFeature = "AppLock";

    /**
     * Same value as NotificationOrganizerFeature and NotificationOrganizerTwoFeature.
     */
    public static final String NotificationOrganizerSettingFeature = "NotificationOrganizer";

    public static final String NotificationOrganizerDetailFeature = "NotificationOrganizerDetail";

    public static final String SnoozeFeature = "Snooze";

    public static final String PromoteCardFeature = "PromoteCard";

    public static final String FreezeFeature = "Freeze";

    public static final String FreezeExpressFeature = "FreezeExpress";

    public static final String FreezeFastFeature = "FreezeFast";

    public static final String FreezeFullFeature = "FreezeFull";

    public static final String FreezeFingerFeature = "FreezeFinger";

    public static final String CableReportFeature = "CableReport";

    public static final String SplashFeature = "Splash";

    public static final String WireFeature = "Wire";

    public static final String WireFastFeature = "WireFast";

    public static final String GameBoostFeature = "GameBoost";


    /**
     * The same string as OptimizerConstants.CancelSecurityReportAction, so an intent built with
     * either constant matches a filter built with the other.
     */
    public static final String CancelSecurityReportAction = "ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION";

    public static final String WiFiExternalWiFiSpeedTestFeature = "WiFiExternalWiFiSpeedTest";

    public static final String SecurityExternalSecurityFeature = "SecurityExternalSecurity";

    public static final String SecurityExternalBrowsingHistoryFeature = "SecurityExternalBrowsingHistory";

    public static final String SecurityExternalClipboardFeature = "SecurityExternalClipboard";

    public static final String ExternalCpuFeature = "ExternalCpu";


    public static final String AppLockExternalFeature = "AppLockExternal";

    public static final String ExternalPrivateMessageFeature = "ExternalPrivateMessage";

    public static final String FullScanExternalFeature = "FullScanExternal";

    public static final String ExternalFeedFlowFeature = "ExternalFeedFlow";

    public static final String ExternalCallLogClearFeature = "ExternalCallLogClear";


    /**
     * Keys for values carried from an external notification; each is a separate entry, so a reader
     * must request each one by its own key.
     */
    public static final String IsFromExternalNotificationExtra = "INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION";

    public static final String PackageNameFromExternalNotificationExtra = "INTENT_EXTRA_PACKAGE_NAME_FROM_EXTERNAL_NOTIFICATION";

    public static final String PlacementNameFromExternalNotificationExtra = "INTENT_EXTRA_PLACEMENT_NAME_FROM_EXTERNAL_NOTIFICATION";

    public static final String AppLabelFromExternalNotificationExtra = "INTENT_EXTRA_APP_LABEL_FROM_EXTERNAL_NOTIFICATION";

    /**
     * Key whose possible values are the ENTRANCE_VALUE_ strings below; the six values are
     * distinct, so an equals test picks out one entry point.
     */
    public static final String EntranceExtra = "INTENT_EXTRA_ENTRANCE";

    public static final String MainTabEntranceValue = "ENTRANCE_VALUE_MAIN_TAB";

    public static final String SideBarEntranceValue = "ENTRANCE_VALUE_SIDE_BAR";

    public static final String DoneFullPageEntranceValue = "ENTRANCE_VALUE_DONE_FULL_PAGE";

    public static final String DoneCardListEntranceValue = "ENTRANCE_VALUE_DONE_CARD_LIST";

    public static final String SecurityIssueListEntranceValue = "ENTRANCE_VALUE_SECURITY_ISSUE_LIST";

    public static final String OtherEntranceValue = "ENTRANCE_VALUE_OTHER";


    public static final String ChargingScreenOnCreateAction = "ACTION_CHARGING_SCREEN_ON_CREATE";


    public static final String JunkExternalJunkFoundFeature = "JunkExternalJunkFound";

    public static final String JunkExternalLongTimeNoCleanFeature = "JunkExternalLongTimeNoClean";

    public static final String JunkExternalSpecificJunkFoundFeature = "JunkExternalSpecificJunkFound";


    public static final String DataThievesExternalFeature = "DataThievesExternal";


    public static final String BoostExternalUserPresentAppBoostFeature = "BoostExternalUserPresentAppBoost";

    public static final String BoostExternalUserPresentRamBoostFeature = "BoostExternalUserPresentRamBoost";

    public static final String BoostExternalUserPresentMemoryBoostFeature = "BoostExternalUserPresentMemoryBoost";


    /**
     * If these are used as request codes with FragmentActivity, they fit within its 16-bit limit,
     * since 1000 and 1001 are both below 65536; being distinct, they let a result handler tell the
     * two apart.
     */
    public static final int FirstRequestCode = 1000;

    public static final int SecondRequestCode = 1001;


    public static final String RealTimeProtectionFeature = "RealTimeProtection";

    public static final String WiFiSpeedMonitorAlertFeature = "WiFiSpeedMonitorAlert";

    public static final String MemoryBoostFeature = "MemoryBoost";

    /**
     * Same value as JunkCleanFeature and JunkCleanThreeFeature.
     */
    public static final String JunkCleanTwoFeature = "JunkClean";

    /**
     * Same value as SecurityFeature and SecurityThreeFeature, so all three compare equal.
     */
    public static final String SecurityTwoFeature = "Security";

    /**
     * Same value as CpuCoolerTwoFeature.
     */
    public static final String CpuCoolerFeature = "CpuCooler";

    /**
     * Same value as BatterySaverTwoFeature.
     */
    public static final String BatterySaverFeature = "BatterySaver";

    /**
     * Same value as ScanFileTwoFeature.
     */
    public static final String ScanFileFeature = "ScanFile";

    public static final String PowerBoostFeature = "PowerBoost";

    /**
     * Same value as NotificationOrganizerFeature.
     */
    public static final String NotificationOrganizerTwoFeature = "NotificationOrganizer";

    public static final String WifiBoostFeature = "WifiBoost";

    public static final String SpeedTestFeature = "SpeedTest";

    /**
     * Same value as DataThievesFeature.
     */
    public static final String DataThievesTwoFeature = "DataThieves";

    public static final String ClipboardManagerTwoFeature = "ClipboardManager";

    /**
     * Same value as AutoBoosterFeature, AutoBoosterThreeFeature and AutoBoosterFourFeature.
     */
    public static final String AutoBoosterTwoFeature = "AutoBooster";

    /**
     * Same value as CallAssistantFeature.
     */
    public static final String CallAssistantTwoFeature = "CallAssistant";


    /**
     * Joining values with this comma and splitting on it gives back the same values only when none
     * of them contains a comma; for example, "a" and "b" join to "a,b" and split back cleanly.
     */
    public static final String ValueSeparator = ",";


    public static final String VirusAppFeature = "VirusApp";

    public static final String VirusApkFeature = "VirusApk";

    /**
     * Same value as AppLockFeature.
     */
    public static final String AppLockVirusFeature = "AppLock";


    public static final String LowBatteryFeature = "LowBattery";


    public static final String ClipboardFeature = "Clipboard";


    public static final String BrowsingHistoryFeature = "BrowsingHistory";

    public static final String ScheduledScanFeature = "ScheduledScan";


    public static final String JunkFeature = "Junk";

    public static final String BatteryFeature = "Battery";

    public static final String DataThievesFeature = "DataThieves";

    public static final String JunkCleanFeature = "JunkClean";

    public static final String NewGameBoostNotificationFeature = "NewGameBoostNotification";

    public static final String PrivacyRiskFeature = "PrivacyRisk";

    public static final String AppSecurityInspectionFeature = "AppSecurityInspection";

    /**
     * Same value as SecurityReportFeature.
     */
    public static final String SecurityReportTwoFeature = "SecurityReport";

    public static final String ResidualJunkFeature = "ResidualJunk";

    public static final String InstalledApkFileDeletionFeature = "InstalledApkFileDeletion";

    public static final String SafeAppToastFeature = "SafeAppToast";

    public static final String BatterySaverTwoFeature = "BatterySaver";

    public static final String AutoBoosterThreeFeature = "AutoBooster";

    public static final String CpuCoolerTwoFeature = "CpuCooler";

    public static final String JunkCleanThreeFeature = "JunkClean";

    public static final String GameBoosterFeature = "GameBooster";

    public static final String MemoryBoosterFeature = "MemoryBooster";

    public static final String PowerBoosterFeature = "PowerBooster";

    public static final String OrganizerFeature = "Organizer";

    public static final String SecurityFeature = "Security";

    public static final String AppLockFourFeature = "AppLock";

    /**
     * Same value as AppManagerFeature.
     */
    public static final String AppManagerTwoFeature = "AppManager";

    public static final String PhotoManagerFeature = "PhotoManager";

    public static final String DataMonitorFeature = "DataMonitor";

    public static final String SecurityThreeFeature = "Security";


    public static final String DeviceInfoFeature = "DeviceInfo";


    public static final String ScanFileTwoFeature = "ScanFile";


    public static final String MessageSecurityFeature = "MessageSecurity";


    public static final String AutoBoosterFourFeature = "AutoBooster";


    public static final String BackButtonFeature = "BackButton";

    public static final String OrganizerDetailFeature = "OrganizerDetail";


    public static final String PrivateMessageFeature = "PrivateMessage";

    /**
     * Same value as PrivateMessageFeature.
     */
    public static final String PrivateMessageTwoFeature = "PrivateMessage";


    /**
     * A content-scheme URI held as a string; any code that compares it as text needs the exact
     * same characters, including the authority, which has no separator before MainActivity.
     */
    public static final String MainActivityCloseUri = "content://com.velvovex.security.apps.antivirusMainActivity/close";

    public static final String WebProtectionFeature = "WebProtection";

    public static final String CpuFeature = "Cpu";

    public static final String MemoryFeature = "Memory";
}
