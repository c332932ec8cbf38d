/*
 * Sets up the app's Application object in each process it runs in. onCreate first does the shared
 * startup: theme, crash guard, session tracking, attribution user id, remote config, SDK bootstrap
 * and the permanent service with its notification. It then branches on the process name: the main
 * process runs initInstallationUuid, the ":work" process runs readProcessName, and any other
 * process gets only the shared part. Each branch registers placements, ad switches, observers and
 * broadcast receivers that stay live for the process. Ad placements are recomputed from the
 * remove-ads purchase state at startup and on every IapManager change.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.cyroza.engine.core.SdkSettings;
import com.tormerio.device.monitor.topapp.HSCompetitorStatisticsManager;
import com.tormerio.device.permanent.PermanentService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OptimizerApplication extends MainApplication {

    /**
     * Preferences file and key that hold the last analytics session id seen; onSessionStart
     * compares against it to tell a new session from a repeated start.
     */
    public static final String SESSION_PREFS = "optimizer_session";
    public static final String SESSION_ID_KEY = "PREF_KEY_SESSION_ID";

    private static final String LOG_TAG = "OPTIMIZER_APPLICATION";
    /**
     * Assigned in onCreate only after the crash guard, session tracking, remote config and first
     * debug log calls, so getInstance returns null to any code that runs before that assignment.
     */
    private static OptimizerApplication instance;
    /**
     * Wall-clock millis taken when initInstallationUuid starts; getUsageDurationRange measures
     * from it. Only the main-process branch sets it, so in other processes it stays 0.
     */
    private static long startTime;
    private Locale locale;
    /**
     * The default handler in place before initInstallationUuid replaced it; the replacement
     * forwards every uncaught exception here, so the earlier crash handling still runs after the
     * remote fetch attempt.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Per-process flag that is not persisted: reportAgencyInfo runs at most once per process
     * lifetime, however many attribution results arrive.
     */
    private boolean mediaSourceReported;

    public static OptimizerApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        setTheme(R.style.di);
        super.onCreate();

        CrashGuard.installOnce();

        SessionTrackingStarter.start(this);

        // The same installation id feeds both the AppsFlyer customer user id and the remote config
        // load, so both are keyed to one id.
        String installationUuid = MainApplication.getInstallationUuid();

        AppsFlyerLib.getInstance().setCustomerUserId(installationUuid);

        RemoteConfig.loadConfig(this, "autopilot.json", installationUuid);

        Logger2.logDebug(LOG_TAG, "onCreate(): Process.myPid() = " + android.os.Process.myPid() + ", " +
                "getProcessName() = " + getCachedProcessName());

        instance = this;

        SdkSettings.setDebugMode(true);

        SdkBootstrap.init(this, new SdkListener());

        Logger2.logInfo("OptimizerApplication", "Application.onCreate() getProcessName() = " + getCachedProcessName());

        // The first argument is the AutoActive module flag, false when not configured. The third
        // is the uninstall questionnaire web address only when its WhetherShow flag is true;
        // otherwise it is the empty string, which is also the default when the address is missing.
        PermanentServiceStarter.start(
                ScanServiceBase.getBooleanConfig(false, "Application", "Modules", "AutoActive"),
                true,
                ScanServiceBase.getBooleanConfig(false, "Application", "Questionnaire", "UninstallQuestionnaire", "WhetherShow") ?
                        ScanServiceBase.getStringConfig("", "Application", "Questionnaire", "UninstallQuestionnaire", "WebAddress")
                        : "",
                new PermanentService.NotificationProvider() {
                    @Override
                    public Notification getNotification() {
                        // Returns null while the notification toggle setting is off. Otherwise it
                        // returns the toggle manager's current notification, whose id getNotificationId() reports.
                        if (!AppSettings.isNotificationToggleOpened(MainApplication.getAppContext())) {
                            return null;
                        }

                        return NotificationToggleManager.getInstance().getNotification();
                    }

                    @Override
                    public int getNotificationId() {
                        return NotificationToggleManager.getInstance().getNotificationId();
                    }

                    @Override
                    public void onServiceDestroyed() {
                    }
                });

        // Process-specific setup: the main process and the ":work" process
        if (getCachedProcessName().equalsIgnoreCase(getPackageName())) {
            initInstallationUuid();
        } else if (getCachedProcessName().equals(getPackageName() + ":work")) {
            readProcessName();
        }

        locale = LanguageProvider.applyLocale();

        // With a null Handler, onChange runs on whichever thread delivers the change instead of
        // being posted to the main thread; it re-applies the locale each time the language setting
        // key changes.
        SettingsManager.registerObserver(
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        locale = LanguageProvider.applyLocale();
                    }
                },
                "optimizer_setting_language",
                "PREF_KEY_LANGUAGE_COUNTRY");
    }

    /**
     * Returns the locale from the last LanguageProvider.applyLocale() call, or null before onCreate
     * reaches that call.
     */
    public Locale updateGdprConsent() {

        return locale;
    }

    /**
     * Main-process setup. The crash handler is chained first, so failures in the rest of this
     * method already pass through it. updateBoostAds runs once before its observer is registered,
     * so the placements are set even if no purchase change ever fires. IapManager.init is called
     * only after that observer and the session listener are registered. Several receivers follow,
     * then registerModules fills the main-process placements and menus.
     */
    private void initInstallationUuid() {
        startTime = System.currentTimeMillis();

        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // The remote fetch is wrapped so that a second exception inside the crash path
                // cannot stop the saved handler from receiving the original one.
                try {
                    RemoteConfigFacade.fetchRemote(true);
                } catch (Exception ignored) {
                }
                defaultExceptionHandler.uncaughtException(thread, e);
            }
        });

        AdsManager.getInstance().initialize(this);

        ExternalAdsConfig.markExternalAdsNewUser();

        updateBoostAds();
        // new Handler() binds to the looper of the thread running onCreate, which is the main
        // thread, so each purchase-state change posts updateBoostAds there.
        IapManager.getInstance().registerObserver(new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                updateBoostAds();
            }
        });

        // The analytics session runs with the app's session. A stored id of -1 (nothing saved yet)
        // or a different id means a new session. The id is stored and the whitelist is reset to
        // inactive with the default packages. A repeated start with the same id changes nothing.
        new SessionObserver(this, new SessionObserver.SessionListener() {
            @Override
            public void onSessionStart(final int sessionId) {
                // activate runs on every session start, even for a repeated id; only the whitelist
                // reset depends on the stored id differing.
                AnalyticsFacade.activate();
                SettingsManager sessionPrefs = SettingsManager.create(getAppContext(), SESSION_PREFS);
                if (sessionPrefs.readInt(SESSION_ID_KEY, -1) != sessionId) {
                    sessionPrefs.saveInt(SESSION_ID_KEY, sessionId);
                    AppWhitelistManager.setSessionActive(false);
                    AppWhitelistManager.setPackages(MemoryBoostConfig.getInstance().getDefaultPackages());
                }
            }

            // The whitelist session is cleared only if it was active, and it is marked inactive
            // first, so a second end event in a row only deactivates analytics.
            @Override
            public void onSessionEnd(int sessionId) {
                AnalyticsFacade.deactivate();
                if (AppWhitelistManager.isSessionActive()) {
                    AppWhitelistManager.setSessionActive(false);
                    AppWhitelistManager.clearSession();
                }
            }
        }).register(null);
        IapManager.getInstance().init();

        BatteryStatusProvider.init();

        PermissionDialogs.create();
        PermissionManager.init();

        AppLabelProvider.init();

        // The receiver is registered only while the leave hint has not been shown. The flag is
        // read again inside onReceive because the receiver stays registered for the process after
        // the toast, and the flag is set right after showing, so the toast appears at most once.
        if (!SettingsManager.create(getAppContext(), "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    // ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons; only the "homekey"
                    // reason triggers the hint, and isEmpty also covers a missing extra.
                    if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                        if (!SettingsManager.create(getAppContext(), "optimizer_guide").getBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", false)) {
                            ToastUtils.show(getAppContext().getString(R.string.kr, getAppContext().getString(R.string.a6s)));
                            SettingsManager.create(getAppContext(), "optimizer_guide").putBoolean("PREF_KEY_HAVE_SHOWED_USER_LEAVE_TOAST_HINT", true);
                        }
                    }
                }
            }, intentFilter);
        }

        // Registered with the framework permission and a null scheduler: only senders holding that
        // permission reach this receiver, and onReceive runs on the main thread.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hs.app.session.SESSION_START");
        intentFilter.addAction("hs.app.session.SESSION_END");
        intentFilter.addAction("hs.app.appsflyer.result");
        intentFilter.addAction("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
        registerReceiver(new BroadcastReceiver() {
            // Preferences name and key that record whether the one-time module state event has
            // been handled.
            private static final String MODULE_STATE_PREFS = "optimizer_module_open_state";
            private static final String HAS_RECORDED_MODULE_STATE_KEY = "PREF_KEY_HAS_RECORDED_MODULE_STATE";

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
                    IapManager.getInstance().queryOwnedProducts();
                    TopGamesProvider.startProcess();
                    SessionEvents.onSessionStart();
                    Analytics.logEvent("App_Started");
                    // This Handler is created inside onReceive on the main thread, so the startup
                    // stats report runs there 10000 ms (10 s) after the session starts.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceInfoReporter.reportStartupStats();
                        }
                    }, 10000L);
                    // Same Cable rule as updateBoostAds, applied only when applyForceState returns
                    // true: Cable is disabled exactly when remove-ads is not purchased and the
                    // user upgraded from the old locker; otherwise it is enabled.
                    if (SmartLockPrefs.applyForceState()) {
                        if (!IapManager.getInstance().isRemoveAdsPurchased() && SmartLockPrefs.isUpgradedFromOldLocker()) {
                            AdManager.getInstance().disablePlacements("Cable");
                        } else {
                            AdManager.getInstance().enablePlacements("Cable");
                        }
                    }
                } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
                    DeviceUtils.trySystemGC();

                    // NoSuchMethodError is caught so that a clearMemory method missing at runtime
                    // prints a trace instead of ending the process.
                    try {
                        GlideRegistry.getInstance(OptimizerApplication.this).clearMemory();
                    } catch (NoSuchMethodError e) {
                        e.printStackTrace();
                    }
                } else if ("hs.app.appsflyer.result".equals(intent.getAction())) {
                    AdSdkHelper.AttributionData attributionData = AdSdkHelper.getAttributionData(OptimizerApplication.this);
                    Logger2.logDebug("onReceive event HS_APPSFLYER_RESULT, publish data = " + attributionData);

                    // A null result logs nothing. Example: NON_ORGANIC with media source "x" and
                    // an empty campaign gives {af_status=non-organic, media_source=x}; null or
                    // empty fields are left out, and any status other than the two named maps to
                    // "unknown".
                    if (attributionData != null) {
                        AdSdkHelper.AttributionData.OrganicStatus organicStatus = attributionData.getOrganicStatus();
                        String afStatus;
                        switch (organicStatus) {
                            case NON_ORGANIC:
                                afStatus = "non-organic";
                                break;
                            case ORGANIC:
                                afStatus = "organic";
                                break;
                            default:
                                afStatus = "unknown";
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("af_status", afStatus);

                        String mediaSource = attributionData.getMediaSource();
                        if (!TextUtils.isEmpty(mediaSource)) {
                            params.put("media_source", mediaSource);
                        }

                        String campaignId = attributionData.getCampaignId();
                        if (!TextUtils.isEmpty(campaignId)) {
                            params.put("campaign_id", campaignId);
                        }

                        String campaign = attributionData.getCampaign();
                        if (!TextUtils.isEmpty(campaign)) {
                            params.put("campaign", campaign);
                        }

                        String agency = attributionData.getAgency();
                        if (!TextUtils.isEmpty(agency)) {
                            params.put("agency", agency);
                        }

                        Analytics.logEvent("App_Media_Source", params);
                        if (!mediaSourceReported) {
                            mediaSourceReported = true;
                            reportAgencyInfo();
                        }

                        MainPageEvents.reportIconTypeOnce(OptimizerApplication.this);
                        // The key's presence, not its value, marks this done, and it is written
                        // before the call assistant check, so UserLevel_CallAss_Invisible is
                        // logged at most once and only if the assistant was off at that moment.
                        SettingsManager moduleState = SettingsManager.create(getAppContext(), MODULE_STATE_PREFS);
                        if (!moduleState.contains(HAS_RECORDED_MODULE_STATE_KEY)) {
                            moduleState.putBoolean(HAS_RECORDED_MODULE_STATE_KEY, true);
                            if (!BlockedNumberStore.isCallAssistantEnabled()) {
                                Analytics.logEvent("UserLevel_CallAss_Invisible");
                            }
                        }
                    }
                }
            }
        }, intentFilter, FrameworkConstants.getFrameworkPermission(this), null);
        // Called after the receivers are registered; within it, each placement receives its
        // entries in the order written there.
        registerModules();

        // The returned notifier is not kept; the call is made only so the instance gets created.
        VirusDatabaseUpdateNotifier.getInstance();

        PromoteForecaster.init();

        DeviceInfoReporter.recordInstallationDate();

        PhoneEventReporter.reportSimCardPresence(this);
        PhoneEventReporter.reportContactCount(this);
    }

    /**
     * ":work" process setup. Monitors and managers are initialized first, then ad switches, then
     * placements through registerSecondaryModules, then the broadcast receivers.
     * AppLockController.init runs before updateCableAds, so the first updateCableAds call already
     * sees whether the app lock is inited when it decides on the Freeze placements. updateCableAds
     * runs once before its IAP observer is registered and again on every purchase change.
     */
    private void readProcessName() {
        BatteryAppUsageLoader.getInstance().startMobileMonitor();
        BatteryAppUsageLoader.getInstance().startAppMonitor();
        BatteryAppUsageLoader.getInstance().setMobileStealMonitor(true);

        HSCompetitorStatisticsManager.getInstance();

        BatteryStatusProvider.init();

        AppLabelProvider.init();

        TopGamesDbManager.init();

        AppLockController.init();

        ProcessBoostManager.init();

        BatteryMonitorStarter.ensureInstance();

        ChargingReportManager.getInstance();

        NotificationToggleManager.init();

        NotificationOrganizerBarManager.init();

        AppActionMonitorManager.init();

        ExitPopupManager.getInstance();

        RecentAppApi.setRecentWindow(3);

        initCallAssistant();

        SmsReminderManager.init();

        AdsManager.getInstance().initialize(this);

        updateCableAds();
        // The app lock page's full-screen ad (AppLockPlacement) loads from this placement.
        AdLoaderFactory.getInstance().enablePlacements("FreezeFull");

        // A scheduled scan with default settings is set up only when the external ads config says
        // ScheduledScan should not be shown externally.
        if (!ExternalAdsConfig.shouldShowExternalAds("ScheduledScan")) {
            ScanScheduler.schedule(this, ScanSettings.getDefault());
        }

        IapManager.getInstance().registerObserver(new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                updateCableAds();
            }
        });

        // While the app lock runs, Freeze is off, and FreezeExpress is off too when ColorExtractor
        // is enabled; onStop re-enables both without checking the purchase state.
        AppLockController.getInstance().setCallback(new AppLockController.Listener() {
            @Override
            public void onStart() {
                AdLoaderFactory.getInstance().disablePlacements("Freeze");
                if (ColorExtractor.isEnabled()) {
                    AdManager.getInstance().disablePlacements("FreezeExpress");
                }
            }

            @Override
            public void onStop() {
                AdLoaderFactory.getInstance().enablePlacements("Freeze");
                AdManager.getInstance().enablePlacements("FreezeExpress");
            }
        });

        registerSecondaryModules();

        ColorExtractor.init();

        // NETWORK_STATE_CHANGED_ACTION is sticky, so registering delivers the last cached
        // broadcast at once; isInitialStickyBroadcast skips that one, so only later changes that
        // reach CONNECTED are logged.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isInitialStickyBroadcast()) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        Analytics.logEvent("WiFiSwitched");
                    }
                }
            }
        }, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        final SettingsManager flurryPrefs = SettingsManager.create(getAppContext(), "optimizer_notification_flurry");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each session end starts a min-priority thread. The event is logged at most once
                // per calendar day, and only while the notification listener is enabled; the
                // stored time reads as 0 when it has never been written.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (TimeUtils.isSameDay(flurryPrefs.getLong("PREF_KEY_LAST_FLURRY_TIME", 0L)) || !NotificationAccessUtils.isNotificationListenerEnabled(getAppContext())) {
                            return;
                        }
                        // The last argument is "true" when AuthorizationState.isEnabled() returns
                        // false.
                        Analytics.logEvent(
                                "NotificationAuthority_Enabled",
                                "NotificationOrganizer_Off",
                                String.valueOf(!AuthorizationState.isEnabled())
                        );
                        // The time is stored only after logging, so a run that returns early
                        // leaves the day open for a later session end.
                        flurryPrefs.putLong("PREF_KEY_LAST_FLURRY_TIME", System.currentTimeMillis());
                    }
                });
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();


            }
        }, new IntentFilter("hs.app.session.SESSION_END"));

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Analytics.logEvent("Phone_Charging");
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));

        // The lock screen: on power-connected with smart charging on (start type 1), on screen-off
        // while smart charging charges (0) or with the smart lock on (2).
        IntentFilter lockScreenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        lockScreenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean screenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
                // && binds tighter than ||, and charging needs smart charging on plus either a
                // power-connected event or a plugged battery at screen-off. Examples: screen off,
                // smart charging on and plugged gives type 0; screen off, smart charging off and
                // smart locker on gives type 2; power connected with smart charging off starts
                // nothing, even with the smart locker on.
                boolean charging = AppSettings.isSmartChargingOpened(context) && (!screenOff || BatteryMonitor.getInstance().isPlugged());
                if (charging || screenOff && AppSettings.isSmartLockerOpened(context)) {
                    startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("EXTRA_START_TYPE", screenOff ? (charging ? 0 : 2) : 1));
                }
            }
        }, lockScreenFilter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so test mode is set on ScanServiceBase before
        // any of the config reads in onCreate, including those passed to PermanentServiceStarter.
        super.attachBaseContext(base);
        ScanServiceBase.setTestMode(true);

        BaseContextHelper.install(this);
    }

    @Override
    protected String getChannel() {
        return "config-r.ya";
    }

    @Override
    protected boolean isDebugSigned() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applied after every configuration change, so locale always holds the result of the
        // latest apply.
        locale = LanguageProvider.applyLocale();
    }

    /**
     * Main-process ad switch. Purchased: the four AdLoaderFactory placements, Wire and Cable are
     * enabled. Not purchased: those four and Wire are disabled, and Cable is disabled only if the
     * user also upgraded from the old locker. BannerExpress is disabled in both cases.
     */
    private void updateBoostAds() {
        boolean purchase = IapManager.getInstance().isRemoveAdsPurchased();
        if (purchase) {
            AdLoaderFactory.getInstance().enablePlacements("BoostDone", "RewardVideo", "ManyInOne", "HomeApp");
            ActivityTracker.getInstance().enablePlacements("Wire");
        } else {
            AdLoaderFactory.getInstance().disablePlacements("BoostDone", "RewardVideo", "ManyInOne", "HomeApp");
            ActivityTracker.getInstance().disablePlacements("Wire");
        }

        if (!purchase && SmartLockPrefs.isUpgradedFromOldLocker()) {
            AdManager.getInstance().disablePlacements("Cable");
        } else {
            AdManager.getInstance().enablePlacements("Cable");
        }
        AdManager.getInstance().disablePlacements("BannerExpress");
    }

    /**
     * ":work" process ad switch. Purchased: every listed placement, Freeze included, is enabled.
     * Not purchased: PromoteCard, CableReport, LumenExpress and AutomaticExpress are disabled.
     * Freeze is disabled only while AppLockController is inited, and FreezeExpress only then and
     * with ColorExtractor enabled; otherwise Freeze keeps its current state.
     */
    private void updateCableAds() {
        if (IapManager.getInstance().isRemoveAdsPurchased()) {
            AdLoaderFactory.getInstance().enablePlacements("PromoteCard", "Freeze", "CableReport");
            AdManager.getInstance().enablePlacements("LumenExpress", "FreezeExpress");
        } else {
            AdLoaderFactory.getInstance().disablePlacements("PromoteCard", "CableReport");
            boolean activePlacementInProcess = AppLockController.getInstance().isInited();
            Logger2.logInfo(LOG_TAG,"updateWorkProcessAdSwitch() haveAppLockTurnON is "+activePlacementInProcess);

            if(activePlacementInProcess){
                AdLoaderFactory.getInstance().disablePlacements("Freeze");
                if (ColorExtractor.isEnabled()) {
                    AdManager.getInstance().disablePlacements("FreezeExpress");
                }
                Logger2.logInfo(LOG_TAG,"updateWorkProcessAdSwitch() activePlacementInProcess FREEZE ");

            }

            AdManager.getInstance().disablePlacements("LumenExpress", "AutomaticExpress");
        }
    }

    /**
     * Main-process registration. Some objects, such as organizerDialog, appLockRecommendation,
     * assistDialog, usageAccessDialog, securityPromoteEntry and organizerModule, are single
     * instances registered with several placements, so any state they hold is shared by those
     * placements. The rest are created once per registration. Menu sections are added in the order
     * they appear here.
     */
    private void registerModules() {
        OrganizerContentCreator organizerModule = new OrganizerContentCreator();
        AppLockContentCreator appLockModuel = new AppLockContentCreator();
        AccessibilityContentCreator assistModule = new AccessibilityContentCreator();
        UsageAccessContentCreator usageAccessModule = new UsageAccessContentCreator();
        OrganizerDetailContentCreator notificationModule = new OrganizerDetailContentCreator();
        ClipboardContentCreator clipboardModule = new ClipboardContentCreator();
        BrowsingHistoryContentCreator browsingHistoryModule = new BrowsingHistoryContentCreator();
        SecurityContentCreator securityModule = new SecurityContentCreator();
        CpuContentCreator cpuModule = new CpuContentCreator();
        OrganizerDialogContent organizerDialog = new OrganizerDialogContent();
        AppLockRecommendation appLockRecommendation = new AppLockRecommendation();
        AccessibilityDialogContent assistDialog = new AccessibilityDialogContent();
        UsageAccessDialogContent usageAccessDialog = new UsageAccessDialogContent();
        SecurityPromoteEntry securityPromoteEntry = new SecurityPromoteEntry();

        SmartLockPlacementManager.getInstance().addRule(appLockModuel);
        SmartLockPlacementManager.getInstance().addRule(new BatteryContentCreator());
        SmartLockPlacementManager.getInstance().addRule(new MemoryContentCreator());
        SmartLockPlacementManager.getInstance().addRule(notificationModule);
        SmartLockPlacementManager.getInstance().addRule(new JunkContentRule());
        SmartLockPlacementManager.getInstance().addRule(cpuModule);
        SmartLockPlacementManager.getInstance().addRule(clipboardModule);
        SmartLockPlacementManager.getInstance().addRule(browsingHistoryModule);
        SmartLockPlacementManager.getInstance().addRule(securityModule);
        SmartLockPlacementManager.getInstance().addRule(new DataThievesContentCreator());
        SmartLockPlacementManager.getInstance().addRule(new ImportantNotificationContentCreator());


        AppLaunchPlacement.getInstance().register(new CallAssistantContentCreator());
        AppLaunchPlacement.getInstance().register(organizerDialog);
        AppLaunchPlacement.getInstance().register(appLockRecommendation);
        AppLaunchPlacement.getInstance().register(assistDialog);
        AppLaunchPlacement.getInstance().register(usageAccessDialog);
        AppLaunchPlacement.getInstance().register(new AppLaunchChargingTrigger());
        AppLaunchPlacement.getInstance().register(securityPromoteEntry);

        DoneBackMainPlacement.getInstance().register(organizerDialog);
        DoneBackMainPlacement.getInstance().register(appLockRecommendation);
        DoneBackMainPlacement.getInstance().register(assistDialog);
        DoneBackMainPlacement.getInstance().register(usageAccessDialog);
        DoneBackMainPlacement.getInstance().register(securityPromoteEntry);
        DoneBackMainPlacement.getInstance().register(new BoostRateAlertRule());
        DoneBackMainPlacement.getInstance().register(new CpuRateAlertPolicy());
        DoneBackMainPlacement.getInstance().register(new BatteryRateAlertRule());
        DoneBackMainPlacement.getInstance().register(new JunkRateAlertContent());

        DonePageAlertPlacement.getInstance().addContent(new JunkRateDonePageAlertContent());
        DonePageAlertPlacement.getInstance().addContent(new SecurityRateAlertChecker());
        DonePageAlertPlacement.getInstance().addContent(new BatteryRateAlertDurationRule());

        MainBackLauncherPlacement.getInstance().addContent(organizerDialog);
        MainBackLauncherPlacement.getInstance().addContent(appLockRecommendation);
        MainBackLauncherPlacement.getInstance().addContent(assistDialog);
        MainBackLauncherPlacement.getInstance().addContent(usageAccessDialog);
        MainBackLauncherPlacement.getInstance().addContent(new SecurityRecommendEntry());

        ContentPlacementManager.getInstance().addFactory(organizerModule);
        ContentPlacementManager.getInstance().addFactory(assistModule);

        DonePagePlacement.getInstance().registerContent(organizerModule);
        DonePagePlacement.getInstance().registerContent(new MessageAssistantContentCreator());
        DonePagePlacement.getInstance().registerContent(new AutoBoosterContentValidator());
        DonePagePlacement.getInstance().registerContent(new ChargingDonePageProvider());
        DonePagePlacement.getInstance().registerContent(new WiFiSpeedMonitorRecommendRule());

        SecurityCardManager.getInstance().registerIssueProvider(new DangerIssueProvider());
        SecurityCardManager.getInstance().registerIssueProvider(new AppLockIssueSource());
        SecurityCardManager.getInstance().registerIssueProvider(new BrowsingHistoryIssue());
        SecurityCardManager.getInstance().registerIssueProvider(new CallAssistantCardProvider());
        SecurityCardManager.getInstance().registerIssueProvider(new ClipboardIssue());
        SecurityCardManager.getInstance().registerIssueProvider(new RealTimeProtectionIssueProvider());
        SecurityCardManager.getInstance().registerIssueProvider(new MessageAssistantCardProvider());
        SecurityCardManager.getInstance().registerIssueProvider(new AutoBoosterCardFactory());
        SecurityCardManager.getInstance().registerIssueProvider(new ChargingReportDangerItem());
        SecurityCardManager.getInstance().registerIssueProvider(new WiFiSpeedMonitorCardProvider());
        SecurityCardManager.getInstance().registerIssueProvider(new NotificationIssueProvider());
        SecurityCardManager.getInstance().registerIssueProvider(new StorageIssueProvider());
        SecurityCardManager.getInstance().registerSafeCardProvider(new BrowsingHistorySafeFactory());
        SecurityCardManager.getInstance().registerSafeCardProvider(new RealTimeProtectionSafeCardProvider());
        SecurityCardManager.getInstance().registerSafeCardProvider(new ClipboardSafeCardProvider());
        SecurityCardManager.getInstance().registerSafeCardProvider(new ChargingReportSafeCardProvider());

        DonePageListManager.getInstance().registerProducer(new ScanCardFactory());
        DonePageListManager.getInstance().registerProducer(new BatteryCardFactory());
        DonePageListManager.getInstance().registerProducer(new CpuCoolerCardFactory());
        DonePageListManager.getInstance().registerProducer(new DataMonitorCardProvider());
        DonePageListManager.getInstance().registerProducer(new DoneAdCardCreator());
        DonePageListManager.getInstance().registerProducer(new MemoryCardFactory());
        DonePageListManager.getInstance().registerProducer(new SecurityCardFactory());
        DonePageListManager.getInstance().registerProducer(new JunkCleanCardFactory());
        DonePageListManager.getInstance().registerProducer(new ScheduledScanCardFactory());
        DonePageListManager.getInstance().registerProducer(new AppLockItemProducer());
        DonePageListManager.getInstance().registerProducer(new ResidualJunkCardFactory());
        DonePageListManager.getInstance().registerProducer(new SecurityCardFactoryProvider());
        DonePageListManager.getInstance().registerProducer(new SmartChargingCreatorFactory());
        DonePageListManager.getInstance().registerProducer(new AutoBoosterDoneCardFactory());

        MenuSection callSection = new MenuSection(R.string.zd);
        callSection.addItem(new CallReminderItem());
        callSection.addItem(new BlockReminderItem());
        callSection.addItem(new MessageReminderItem());
        MenuRegistry.getInstance().addSection(callSection);

        MenuSection notificationSection = new MenuSection(R.string.a0b);
        notificationSection.addItem(new NotificationToggleItem());
        notificationSection.addItem(new NotificationOrganizerCard());
        notificationSection.addItem(new FeedbackItem());
        MenuRegistry.getInstance().addSection(notificationSection);

        MenuSection settingsSection = new MenuSection(R.string.a0q);
        settingsSection.addItem(new ScheduledScanCard());
        settingsSection.addItem(new ActionDialogItem());
        settingsSection.addItem(new ToggleSwitchItem());
        settingsSection.addItem(new SwitchPrefItem());
        settingsSection.addItem(new SecuritySettingsLinkItem());
        settingsSection.addItem(new DialogSwitchItem());
        settingsSection.addItem(new WiFiSpeedMonitorSwitchProvider());
        MenuRegistry.getInstance().addSection(settingsSection);

        MenuSection miscSection = new MenuSection(R.string.ga);
        miscSection.addItem(new ActivityLinkItem());
        miscSection.addItem(new AppInstallSettingItem());
        miscSection.addItem(new AppUninstalledSettingItem());
        MenuRegistry.getInstance().addSection(miscSection);

        MenuSection promotionSection = new MenuSection(R.string.z4);
        promotionSection.addItem(new AutoBoosterSettingsItem());
        promotionSection.addItem(new BatteryOptionCard());
        MenuRegistry.getInstance().addSection(promotionSection);

        MenuSection promotionSection2 = new MenuSection(R.string.z1);
        promotionSection2.addItem(new BatteryPromoCardFactory());
        MenuRegistry.getInstance().addSection(promotionSection2);

        MenuSection promotionSection3 = new MenuSection(R.string.a1j, false);
        promotionSection3.addItem(new SmartLockCloseToggleItem());
        promotionSection3.addItem(new SmartChargingToggleItem());
        promotionSection3.addItem(new SmartLockerToggleItem());
        promotionSection3.addItem(new SmartLockerAltToggleItem());
        promotionSection3.addItem(new SettingsEntryCardFactory());
        MenuRegistry.getInstance().addSection(promotionSection3);

        MenuSection moreSection = new MenuSection(R.string.a8q);
        moreSection.addItem(new AppVersionItem());
        moreSection.addItem(new LibraryCItem());
        moreSection.addItem(new LibraryAItem());
        MenuRegistry.getInstance().addSection(moreSection);

    }

    /**
     * ":work" process registration. Its organizer, accessibility, usage-access and app-lock
     * creators are new instances, separate from the ones in registerModules, and each is shared
     * across the FastBoost, ResidualJunk and AppLock placements here.
     * ExternalBrowsingHistoryContent, ExternalSpecificJunkFoundContent and
     * UserPresentChargingHandler get a fresh instance for each registration.
     */
    private void registerSecondaryModules() {
        OrganizerContentCreator organizerModule = new OrganizerContentCreator();
        AccessibilityContentCreator assistModule = new AccessibilityContentCreator();
        UsageAccessContentCreator usageAccessModule = new UsageAccessContentCreator();
        AppLockContentCreator appLockContentCreator = new AppLockContentCreator();

        FastBoostPlacement.getInstance().addModule(appLockContentCreator);
        FastBoostPlacement.getInstance().addModule(organizerModule);
        FastBoostPlacement.getInstance().addModule(assistModule);
        FastBoostPlacement.getInstance().addModule(usageAccessModule);

        ResidualJunkPlacement.getInstance().addContentFactory(organizerModule);
        ResidualJunkPlacement.getInstance().addContentFactory(appLockContentCreator);
        ResidualJunkPlacement.getInstance().addContentFactory(assistModule);
        ResidualJunkPlacement.getInstance().addContentFactory(usageAccessModule);

        AppLockPlacement.getInstance().addModule(organizerModule);
        AppLockPlacement.getInstance().addModule(assistModule);
        AppLockPlacement.getInstance().addModule(new AppLockModuleFactory());
        AppLockPlacement.getInstance().addModule(new CpuContentCreator());

        UserPresentPlacement.getInstance().registerContent(new UserPresentChargingHandler());
        UserPresentPlacement.getInstance().registerContent(new UserPresentBlockOrganizer());
        UserPresentPlacement.getInstance().registerContent(new ExternalBrowsingHistoryContent());
        UserPresentPlacement.getInstance().registerContent(new ExternalSpecificJunkFoundContent());
        UserPresentPlacement.getInstance().registerContent(new SpecificPeriodOrganizer());
        UserPresentPlacement.getInstance().registerContent(new AutoBoosterUserPresentTrigger());
        UserPresentPlacement.getInstance().registerContent(new ExternalAppLockUserPresentContent());

        ExitPopupManager.getSharedInstance().addPopup(new ExternalSpecificJunkFoundContent());
        ExitPopupManager.getSharedInstance().addPopup(new ExternalBrowsingHistoryContent());

        DelayedPlacementManager.getInstance().registerContent(new ExternalJunkFoundContent());
        DelayedPlacementManager.getInstance().registerContent(new ExternalLongTimeNoCleanContent());
        DelayedPlacementManager.getInstance().registerContent(new AppBoostExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new MemoryBoostExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new RamBoostExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new DataThievesExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new SecurityExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new ClipboardExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new CpuExternalContent());
        DelayedPlacementManager.getInstance().registerContent(new ExternalBrowsingHistoryContent());
        DelayedPlacementManager.getInstance().registerContent(new BatteryOverConsumedExternalContent());

        InstallationPlacement.getInstance().addListener(new AppSecurityInspector());
        InstallationPlacement.getInstance().addListener(new PrivacyRiskInstallHandler());
        InstallationPlacement.getInstance().addListener(new SafeAppToastPlacement());
        InstallationPlacement.getInstance().addListener(new InstalledApkFileChecker());
        InstallationPlacement.getInstance().addListener(new SecurityReportHandler());

        UninstallationPlacement.getInstance().addListener(new ResidualJunkContent());
        BatteryStatusChangedPlacement.getInstance().addListener(new ChargingAlertTrigger());
        BatteryStatusChangedPlacement.getInstance().addListener(new SmartChargingAlertTrigger());
        BatteryDisconnectedPlacement.getInstance().addListener(new UserPresentChargingHandler());
        BatteryLevelChangedPlacement.getInstance().addListener(new BatteryLevelChangedExternalContent());

        WifiPlacementManager.getInstance().register(new WifiSpeedMonitorAlertContent());
    }

    /**
     * Call state monitoring starts only if the call assistant is enabled when the ":work" process
     * starts; this method is not called again later.
     */
    private void initCallAssistant() {
        if (BlockedNumberStore.isCallAssistantEnabled()) {
            CallStateMonitor.init();
        }
    }

    /**
     * Seconds since startTime, truncated by integer division, placed in 3-second buckets whose
     * lower bound is inclusive. Examples: 7500 ms gives 7 and "6-9"; 9000 ms gives 9 and "9-12";
     * 120 s or more gives "120-ever". With startTime still 0 the difference is the full epoch
     * time, which also lands in "120-ever".
     */
    private String getUsageDurationRange() {
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        String tag;

        if (duration < 3) {
            tag = "0-3";
        } else if (duration < 6) {
            tag = "3-6";
        } else if (duration < 9) {
            tag = "6-9";
        } else if (duration < 12) {
            tag = "9-12";
        } else if (duration < 15) {
            tag = "12-15";
        } else if (duration < 18) {
            tag = "15-18";
        } else if (duration < 21) {
            tag = "18-21";
        } else if (duration < 24) {
            tag = "21-24";
        } else if (duration < 27) {
            tag = "24-27";
        } else if (duration < 30) {
            tag = "27-30";
        } else if (duration < 33) {
            tag = "30-33";
        } else if (duration < 36) {
            tag = "33-36";
        } else if (duration < 39) {
            tag = "36-39";
        } else if (duration < 42) {
            tag = "39-42";
        } else if (duration < 45) {
            tag = "42-45";
        } else if (duration < 48) {
            tag = "45-48";
        } else if (duration < 51) {
            tag = "48-51";
        } else if (duration < 54) {
            tag = "51-54";
        } else if (duration < 57) {
            tag = "54-57";
        } else if (duration < 60) {
            tag = "57-60";
        } else if (duration < 63) {
            tag = "60-63";
        } else if (duration < 66) {
            tag = "63-66";
        } else if (duration < 69) {
            tag = "66-69";
        } else if (duration < 72) {
            tag = "69-72";
        } else if (duration < 75) {
            tag = "72-75";
        } else if (duration < 78) {
            tag = "75-78";
        } else if (duration < 81) {
            tag = "78-81";
        } else if (duration < 84) {
            tag = "81-84";
        } else if (duration < 87) {
            tag = "84-87";
        } else if (duration < 90) {
            tag = "87-90";
        } else if (duration < 93) {
            tag = "90-93";
        } else if (duration < 96) {
            tag = "93-96";
        } else if (duration < 99) {
            tag = "96-99";
        } else if (duration < 102) {
            tag = "99-102";
        } else if (duration < 105) {
            tag = "102-105";
        } else if (duration < 108) {
            tag = "105-108";
        } else if (duration < 111) {
            tag = "108-111";
        } else if (duration < 114) {
            tag = "111-114";
        } else if (duration < 117) {
            tag = "114-117";
        } else if (duration < 120) {
            tag = "117-120";
        } else {
            tag = "120-ever";
        }

        return tag;
    }

    /**
     * Fetches the attribution data again and logs Agency_Info only when isValid() is false.
     * install_type is the enum constant name, such as ORGANIC, not the lowercase af_status text.
     * user_level falls back to "not_configured" when the config has no UserLevel.
     */
    private void reportAgencyInfo() {
        AdSdkHelper.AttributionData attributionData = AdSdkHelper.getAttributionData(this);
        if (!attributionData.isValid()) {
            String installType = attributionData.getOrganicStatus().name();
            String duration = getUsageDurationRange();
            EventLogger.logEventWithParams(
                    "Agency_Info",
                    "install_type", installType,
                    "duration", duration,
                    "user_level", "" + ScanServiceBase.getConfigValue("not_configured", "UserLevel"));
            Logger2.logDebug("OptimizerApplication", "Agency_Info: install_type = " + installType + ", duration = " + duration
                    + ", user_level = " + ScanServiceBase.getConfigValue("not_configured", "UserLevel"));
        }
    }
}
