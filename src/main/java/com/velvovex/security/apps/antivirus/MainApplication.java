/*
 * Sets up the process-wide state that other classes read statically. attachBaseContext stores the
 * application context, channel, launch records and logging flag before onCreate runs. onCreate
 * creates the installation id and runs the shared initializers and GDPR setup in every process.
 * Work limited to the main process starts the managers and the ad sampling on the first activity.
 * The GDPR consent state is pushed into the remote config and ad libraries at start and again on
 * each state change, and HS_APPLICATION_CREATED is posted last.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {
    private static final String shouldSendFlyerKey = "com.hs.should.send.flyer";

    /**
     * Copied from Logger2.isDebugging in attachBaseContext and also pushed into AppContext.
     */
    public static boolean loggingEnabled = false;

    private static MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

    /**
     * Set to this application in onCreate.
     */
    public static MainApplication instance;

    private static Context appContext;
    public static String appChannel;
    private static String installationUuid = null;
    /**
     * Parsed in attachBaseContext; each one is null when its launch record is empty or lacks a
     * required key.
     */
    private static AppInfo2 launchInfo, osInfo, buildInfo;
    private static String processName;
    /**
     * Null until isMainProcess first runs; afterwards cached for the life of the process.
     */
    private static Boolean mainProcess;

    /**
     * Activities created minus activities destroyed, so 0 means no activity is alive; it is
     * counted only in the main process.
     */
    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        com.velvovex.security.apps.antivirus.Logger2.log("HSApplication", "Application onCreate start, process name = " + getCachedProcessName());

        LaunchInfoManager.init(this);

        instance = this;
        initInstallationUuid();
        AppInitializer.init();
        // Runs in every process, so each process has a consent state and observers; it relies on
        // the context set in attachBaseContext.
        GdprConsentManager.init();
        if (isMainProcess()) { // Only in main process
            LaunchPriorityBoost.onAppLaunch();
            AppsManager.init();

            com.velvovex.security.apps.antivirus.TestAlertManager.getInstance().register();
            com.velvovex.security.apps.antivirus.RtotManager.getInstance().init();
            RtotAlertManager.getInstance().startListening(this);
            com.velvovex.security.apps.antivirus.ApplicationLifeCycleManager.onAppCreate();

            // Activity lifecycle callbacks exist from API 14, hence the version check.
            if (Build.VERSION.SDK_INT >= 14) {

                Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle odl) {
                        // Evaluated whenever no activity is alive. The draw happens only while the
                        // key is absent: a random number from 0 to 99 is compared with the
                        // configured percentage, which defaults to 100. With 30, a draw of 42
                        // stores false, and this path then never starts the ad SDK. Later launches
                        // reuse the stored answer.
                        if (startedActivityCount == 0) {
                            if (!SettingsManager.getInstance().contains(shouldSendFlyerKey)) {
                                int probablity = new Random(System.currentTimeMillis()).nextInt(100);
                                int pct = ScanServiceBase.getInteger(100, new String[]{"libCommons", "Analytics", "FlyerSendProbability"});
                                SettingsManager.getInstance().putBoolean(shouldSendFlyerKey, probablity < pct);
                            }
                            if (SettingsManager.getInstance().getBoolean(shouldSendFlyerKey, true)) {// first activity created
                                AdSdkHelper.init(appContext);
                            }
                        }
                        startedActivityCount++;

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        startedActivityCount--;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }
                };

                registerActivityLifecycleCallbacks(callbacks);
            }

            Logger2.log("main process application created");
        }
        // Applies the state computed by GdprConsentManager.init; UNKNOWN and TO_BE_CONFIRMED push
        // nothing until a later change.
        updateGdprConsent();

        // Registered in every process. Only the main process starts or stops the SDKs, and every
        // process then pushes the consent again through updateGdprConsent.
        GdprConsentManager.addStateListener(new GdprConsentManager.ConsentStateListener() {
            @Override
            public void onStateChanged(GdprConsentManager.ConsentState oldState, GdprConsentManager.ConsentState newState) {
                Logger2.log("HSGDPR", "HSApplication onGDPRStateChanged oldState=" + oldState + " newState=" + newState + " process=" + getCachedProcessName());
                if (isMainProcess()) {
                    // Accepting starts the ad SDK even when the sampling above stored false.
                    if (newState == GdprConsentManager.ConsentState.ACCEPTED) {
                        AdSdkHelper.init(MainApplication.getAppContext());
                        Analytics.onConsentAccepted();

                    } else if (newState == GdprConsentManager.ConsentState.DECLINED) {
                        // Declining stops AppsFlyer tracking in addition to informing analytics.
                        AppsFlyerLib.getInstance().stopTracking(true, MainApplication.getAppContext());

                        Analytics.onConsentDeclined();
                    }
                }
                updateGdprConsent();
            }
        });

        // Same value as FrameworkConstants.APPLICATION_CREATED_ACTION, posted last so receivers
        // see a fully set-up application.
        com.velvovex.security.apps.antivirus.EventBus.post("HS_APPLICATION_CREATED");

    }

    /**
     * The remote config consent is set only in the main process, while the ads manager is updated
     * in every process; states other than ACCEPTED and DECLINED leave both untouched.
     */
    private void updateGdprConsent() {
        GdprConsentManager.ConsentState gdprConsentState = GdprConsentManager.getConsentState();
        if (isMainProcess()) {
            if (gdprConsentState == GdprConsentManager.ConsentState.ACCEPTED) {
                setAutoPilotGdprConsent(true);
            } else if (gdprConsentState == GdprConsentManager.ConsentState.DECLINED) {
                setAutoPilotGdprConsent(false);
            }
        }

        if (gdprConsentState == GdprConsentManager.ConsentState.ACCEPTED) {
            setGdprConsentGranted(true);
        } else if (gdprConsentState == GdprConsentManager.ConsentState.DECLINED) {
            setGdprConsentGranted(false);
        }
    }

    /**
     * Passes 4 or 5 for the GDPR-user flag and 1 or 2 for the granted flag to the ads manager. A
     * missing ads library class is only logged. A missing method or any other error is rethrown
     * while debugging and otherwise ignored.
     */
    private void setGdprConsentGranted(boolean granted) {
        try {
            int gdprUserInt = (GdprConsentManager.isGdprUser() ? 4 : 5);
            int grantedInt = (granted ? 1 : 2);
            AdsManager.getInstance().setGdprStatus(gdprUserInt, grantedInt);
            Logger2.log("HSGDPR", "AcbAds setGdprConsentGranted " + granted + " setGdprInfo->gdprUser="+gdprUserInt+",gdprGranted="+grantedInt);
        }catch(NoClassDefFoundError e){
            Logger2.log("HSGDPR", "AcbAds not found");
        } catch(NoSuchMethodError e){
            if (Logger2.isDebugging()) {
                throw new RuntimeException("AcbAds should be upgraded to support GDPR", e);
            }
            //AcbAds not supported, should be upgraded
        }
        catch(Throwable e){
            if(Logger2.isDebugging())
                throw new RuntimeException(e);
        }
    }

    /**
     * Same error handling as setGdprConsentGranted, applied to the remote config library.
     */
    private static void setAutoPilotGdprConsent(boolean granted) {
        try {
            RemoteConfig.setGdprConsentGranted(getAppContext(), granted);
            Logger2.log("HSGDPR", "AutoPilot setGdprConsentGranted " + granted);
        }catch(NoClassDefFoundError e){
            Logger2.log("HSGDPR", "AutoPilot not found");
        } catch(NoSuchMethodError e){
            if (Logger2.isDebugging()) {
                throw new RuntimeException("AutoPilot version should be higher than 5.2.4 to support GDPR", e);
            }
            //AutoPilot not supported, should be upgraded to higher than 5.2.4
        }
        catch(Throwable e){
            if(Logger2.isDebugging())
                throw new RuntimeException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        AppContext.setAppContext(this);
        AdsAppContext.setContext(this);
        appChannel = getChannel();
        LaunchInfoManager.initWithChannel(this, appChannel);
        LaunchInfoManager.loadLaunchInfo(this);
        // The current launch feeds launchInfo, the first launch feeds buildInfo and the last
        // launch feeds osInfo; each record goes through its string form into AppInfo2.
        launchInfo = AppInfo2.parse(LaunchInfoManager.getCurrentLaunch().toString());
        buildInfo = AppInfo2.parse(LaunchInfoManager.getFirstLaunch().toString());
        osInfo = AppInfo2.parse(LaunchInfoManager.getLastLaunch().toString());

        loggingEnabled = Logger2.isDebugging();
        AppContext.loggingEnabled = loggingEnabled;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Only the first context is kept and later calls do nothing; attachBaseContext bypasses this
     * and assigns the field directly.
     */
    public static void setAppContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static String getInstallationUuid() {
        return installationUuid;
    }

    public static AppInfo2 getLaunchInfo() {
        return launchInfo;
    }

    public static AppInfo2 getOsInfo() {
        return osInfo;
    }

    public static AppInfo2 getBuildInfo() {
        return buildInfo;
    }

    public static int getAppId() {
        // Reads libCommons/AppID from the config, defaulting to 0.
        return ScanServiceBase.getInteger(0, new String[]{"libCommons", "AppID"});
    }

    public static String getCachedProcessName() {
        // An empty or null result is not cached, so a failed read is retried on the next call.
        if (TextUtils.isEmpty(processName)) {
            processName = readProcessName();
        }
        return processName;
    }

    public static boolean isMainProcess() {
        // An empty process name counts as the main process. Otherwise the name must equal the
        // package name, so a process named pkg:remote is not main. This needs appContext, and the
        // answer is cached once computed.
        if (mainProcess == null) {
            mainProcess = TextUtils.isEmpty(getCachedProcessName())
                    || TextUtils.equals(getCachedProcessName(), appContext.getPackageName());
        }
        return mainProcess;
    }

    /**
     * Looks only at the first signing certificate and reports debug-signed when its issuer name
     * contains "Android Debug"; any failure to read or parse the certificate also returns true.
     */
    protected boolean isDebugSigned() {
        boolean ret;
        try {
            byte[] signature = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate certificate = cf.generateCertificate(new ByteArrayInputStream(signature));
            X509Certificate x509Certificate = (X509Certificate) certificate;
            String dn = x509Certificate.getIssuerDN().toString();
            ret = dn.contains("Android Debug");
        } catch (RuntimeException e) {
            e.printStackTrace();
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ret = true;
        } catch (CertificateException e) {
            e.printStackTrace();
            ret = true;
        }
        return ret;
    }

    /**
     * Returns an empty channel unless a subclass overrides it; attachBaseContext reads it.
     */
    protected String getChannel() {
        return "";
    }

    /**
     * A random UUID is created and saved only when none is stored, so the id stays the same across
     * launches for as long as the setting survives.
     */
    private void initInstallationUuid() {
        installationUuid = SettingsManager.getInstance(appContext).readString("hs.app.application.installation_uuid", "");
        if (TextUtils.isEmpty(installationUuid)) {
            installationUuid = UUID.randomUUID().toString();
            SettingsManager.getInstance(appContext).saveString("hs.app.application.installation_uuid", installationUuid);
        }
    }

    /**
     * Reads /proc/<pid>/cmdline, whose first line is the process name padded with NUL characters;
     * trim removes them because they sort below space. Any read error, including the null line of
     * an empty file, falls through to matching this pid in the running-process list. Returns null
     * if both fail.
     */
    private static String readProcessName() {
        String processName = null;
        try {
            BufferedReader cmdlineReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            try {
                processName = cmdlineReader.readLine().trim();
            } finally {
                cmdlineReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(processName)) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (processInfos != null) {
                int currentPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == currentPid) {
                        processName = processInfo.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Snapshot of one launch, stored as JSON with the keys launchId, appVersionCode, appVersion
     * and osVersion.
     */
    public static class AppInfo2 {
        private static String launchIdKey = "launchId";
        private static String versionCodeKey = "appVersionCode";
        private static String versionNameKey = "appVersion";
        private static String osVersionKey = "osVersion";

        public int launchId;
        public int appVersionCode;
        public String appVersion;
        public String osVersion;

        /**
         * Returns null for an empty string or when launchId, appVersion or osVersion is missing;
         * appVersionCode is optional and becomes -1 when absent.
         */
        static AppInfo2 parse(String json) {
            AppInfo2 appInfo = null;

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    appInfo = new AppInfo2();
                    appInfo.launchId = jsonObject.getInt(launchIdKey);
                    appInfo.appVersionCode = jsonObject.optInt(versionCodeKey, -1);
                    appInfo.appVersion = jsonObject.getString(versionNameKey);
                    appInfo.osVersion = jsonObject.getString(osVersionKey);
                } catch (JSONException e) {
                    appInfo = null;
                }
            }

            return appInfo;
        }

        @Override
        public String toString() {
            String s = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(launchIdKey, launchId);
                jsonObject.put(versionCodeKey, appVersionCode);
                jsonObject.put(versionNameKey, appVersion);
                jsonObject.put(osVersionKey, osVersion);
                s = jsonObject.toString();
            } catch (JSONException e) {
            }
            return s;
        }
    }

}
