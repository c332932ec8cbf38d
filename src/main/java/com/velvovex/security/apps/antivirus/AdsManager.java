/*
 * Process-wide singleton that starts the ad stack and holds the settings it shares: GDPR status,
 * classification and log level. initialize reads the bundled app config, builds a ConfigManager
 * from it, rejects packages not listed under bundle_id, then starts the adapter, loader, tracker
 * and sampling modules. initializeWithClassifier instead installs an AssetConfigProvider and
 * starts the same modules. GDPR values can be set before or after start-up: before, they are only
 * stored and picked up by initModules; after, each change is also written to the ads provider and
 * pushed to the adapters. Most setters forward to adConfig, which only a successful loadConfig
 * assigns.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

import net.vallara.AcbAdsProvider;
import net.vallara.canary.Canary;

import org.json.JSONObject;

/**
 * 广告管理类
 */
public class AdsManager {

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final String DEFAULT_CLASSIFICATION = "unknow";
    public static final String RATING_G = "G";
    public static final String RATING_PG = "PG";
    public static final String RATING_T = "T";
    public static final String RATING_MA = "MA";
    public static final String RATING_NONE = "none";

    public static final String LOG_INFO = "info";
    public static final String LOG_DEBUG = "debug";

    /**
     * Static, so setEventListener replaces it for every caller.
     */
    public static AdsManager.EventListener eventListener;

    /**
     * Map form of the app config, read only by checkBundleId.
     */
    private Map<String, ?> config;
    private ConfigManager adConfig;
    private AssetConfigProvider classifier;

    private boolean initialized = false;

    /**
     * Defaults 3 and 6 make isGdprConsentGranted true and isGdprUser false until setGdprStatus
     * changes them.
     */
    private volatile int gdprConsentGranted = 3;
    private volatile int gdprUser = 6;
    private volatile String classification = DEFAULT_CLASSIFICATION;
    private volatile String logLevel = LOG_INFO;

    /**
     * Class initialization runs once, so every caller gets the same instance, created on the first
     * getInstance call.
     */
    static class InstanceHolder {
        private static final AdsManager instance = new AdsManager();
    }

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return InstanceHolder.instance;
    }

    // 验证包名
    private boolean checkBundleId(Context context) {
        // Never returns false: a package missing from bundle_id, or an absent list, ends in a
        // RuntimeException that escapes loadConfig and initialize.
        String bundid = context.getPackageName();
        ArrayList bundidAgList = (ArrayList) ConfigUtils.getValue(config, "bundle_id");
        if (bundidAgList != null && bundidAgList.contains(bundid)) {
            return true;
        } else {
            AdLog.logError("not support the app!");
            throw new RuntimeException("not support the app!");
        }
    }

    private void initModules(Application application) {
        try {
            // Any Throwable here is swallowed so the rest of start-up still runs.
            Canary.install(application, "1.8.0.special01", 1534230292391L);
        } catch (Throwable e) {
        }

        AdAdapterManager.init(application);
        // Adapters are initialized before the stored consent is pushed to them; this is how a GDPR
        // status set before start-up takes effect.
        AdAdapterManager.updateGdprConsent(isGdprConsentGranted());

        AdLoaderFactory.getInstance().init(application);
        AdManager.getInstance().init(application);
        ActivityTracker.getInstance().init(application);
        RewardAdLoaderFactory.getInstance().init(application);

        FlurrySampler.initDeviceSampling();
    }

    private boolean loadConfig(Application application) {
        // A null result makes initialize treat start-up as failed.
        byte[] configBytes = ConfigLoader.readConfig(application, Endpoints.EndpointKey.app, true);
        if (configBytes == null) {
            return false;
        }
        // The same bytes are parsed twice: into a map for the bundle_id check, and below as a
        // JSONObject for ConfigManager.
        this.config = JsonConfigParser.parseToMap(new String(configBytes));
        try {
            JSONObject adConfigJson = new JSONObject(new String(configBytes));
            // Debug builds use url_debug, others url_release; a missing key, or a goldeneye_id or
            // capacity_id that is not an Integer, throws here and is caught below as false.
            adConfig = new ConfigManager(
                    application,
                    "adconfig",
                    Endpoints.EndpointKey.adconfig,
                    adConfigJson.get(AdLog.isDebugBuild() ? "url_debug" : "url_release").toString(),
                    adConfigJson.get("signature").toString(),
                    adConfigJson.get("sig_kv").toString(),
                    (Integer) adConfigJson.get("goldeneye_id"),
                    (Integer) adConfigJson.get("capacity_id"),
                    adConfigJson.get("build_number").toString(),
                    adConfigJson.getJSONObject("placements")
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Called outside the try, so its exception is not turned into false.
        checkBundleId(application);

        // adConfig starts disabled; enableTestMode sets it to true.
        adConfig.setEnabled(false);
        AdConfigReader.setProvider(adConfig);

        // counts started activities; when the app comes back to the foreground the config is refreshed
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    // -1 marks that no activity has started yet. Trace: the first start sets 1,
                    // stopping it gives 0, the next start brings it back to 1 and sets adConfig
                    // disabled again; the very first start skips that because loadConfig has just
                    // done it.
                    int startedActivities = -1;
                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        if (startedActivities < 0) {
                            startedActivities = 1;
                        } else {
                            startedActivities += 1;
                            if (startedActivities == 1) {
                                adConfig.setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // The count reaches 0 only once every started activity has stopped.
                        startedActivities -= 1;
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                }
        );


        return true;
    }

    private void syncGdprPreference() {
        Bundle params = new Bundle();
        params.putBoolean("isGdprUser", isGdprUser());
        params.putBoolean("isGdprConsentGranted", isGdprConsentGranted());
        // Sends the two derived booleans, not the raw status numbers, to the ads content provider.
        EventBridge.callProvider(AdsAppContext.getContext(), AcbAdsProvider.getContentUri(AdsAppContext.getContext()), "METHOD_WRITE_IAB_GDPR_PREFERENCE", null, params);
    }

    public MainThreadCallback createCallback(MainThreadCallback.Listener listener) {
        MainThreadCallback mainThreadCallback = new MainThreadCallback();
        mainThreadCallback.attach(listener);
        return mainThreadCallback;
    }

    public void setPlacementLimit(int i) {
        // Dereferences adConfig, as most setters here do.
        adConfig.saveInt(i);

    }

    public synchronized void setGdprStatus(int isGdprUser, int consentGranted) {
        // Repeating the current pair is a no-op, so nothing is logged or re-sent.
        if (gdprConsentGranted == consentGranted && gdprUser == isGdprUser) {
            return;
        }

        this.gdprConsentGranted = consentGranted;
        this.gdprUser = isGdprUser;

        AdLog.logInfo("gdpr", "ACBADS  gdprUser   " + isGdprUser);
        AdLog.logInfo("gdpr", "ACBADS  gdprGranted   " + consentGranted);
        AdLog.logInfo("gdpr", "ACBADS  isGdprConsentGranted   " + isGdprConsentGranted());

        // Before start-up only the fields change.
        if (initialized) {
            AdLog.logInfo("gdpr", "AcbAdAdapterManager  updateGdprConsentGranted     " + isGdprConsentGranted());
            syncGdprPreference();

            AdAdapterManager.updateGdprConsent(isGdprConsentGranted());
        }
    }

    public synchronized void initialize(Application application) {
        if (initialized) {
            return;
        }
        AdsAppContext.init(application);

        // On failure initialized stays false, so a later initialize tries again; debug builds
        // throw instead.
        if (!loadConfig(application)) {
            if (AdLog.isDebugBuild()) {
                throw new RuntimeException("GoldenEye Init AdConfig Error");
            }
            return;
        }

        initModules(application);
        initialized = true;
    }

    public synchronized void initializeIfNeeded(Application application, String classification) {
        if (initialized) {
            return;
        }
        // The check above guards only this entry point; initializeWithClassifier itself runs
        // initModules again each time it is called.
        initializeWithClassifier(application, classification);
    }

    public void setEventListener(AdsManager.EventListener listener) {
        eventListener = listener;
    }

    public void setInstallInfo(InstallInfo data) {
        adConfig.setInstallInfo(data);
    }

    public synchronized void setLogLevel(String level) {
        logLevel = level;
    }

    public void setTestDevices(String... strings) {
        adConfig.configureChildProcessSupport(strings);
    }

    public void setSampleRate(int percentage) {
        // Only 0 through 99 are forwarded; 100 and anything outside that range is ignored.
        if (percentage >= 0 && percentage < 100) {
            adConfig.removeIntOverride(percentage);

        }
    }

    public synchronized void initializeWithClassifier(Application application, String classification) {
        AdsAppContext.init(application);
        // The provider is created and registered once; later calls only load a new tag into it.
        if (classifier == null) {
            classifier = new AssetConfigProvider();
            AdConfigReader.setProvider(classifier);
        }
        applyClassifierTag(classification);
        initModules(application);
        initialized = true;
    }

    //分类
    public void setClassification(String classification) {
        this.classification = classification;
        AdLog.logDebug("classification", "Admob Classification =====> " + this.classification);
    }

    public synchronized boolean isGdprConsentGranted() {
        // Granted unless gdprUser is 4; with gdprUser 4 it needs gdprConsentGranted 1. Example:
        // setGdprStatus(4, 0) gives false, while (4, 1) or (5, 0) gives true.
        return gdprUser != 4 || gdprConsentGranted == 1;
    }

    public String getClassification() {
        return classification;
    }

    public void setCacheSize(int size) {
        AdCacheSettings.getInstance();
        AdCacheSettings.setCacheSize(size);

    }

    public void applyClassifierTag(String asset) {
        // Does nothing until initializeWithClassifier creates the provider; loads are serialized
        // on the provider object.
        if (classifier != null) {
            synchronized (classifier) {
                classifier.loadConfig(asset);
            }
        }
    }

    public synchronized String getLogLevel() {
        return logLevel;
    }

    public void setCustomData(String customData) {
        adConfig.removeStringOverride(customData);
    }

    public synchronized int getGdprConsentStatus() {
        return this.gdprConsentGranted;
    }

    public void setKeyword(String keyword) {
        adConfig.saveString(keyword);
    }

    public void setMediationKey(String key) {
        adConfig.saveStringValue(key);
    }

    public synchronized boolean isGdprUser() {
        return this.gdprUser == 4;
    }

    public void enableTestMode() {
        adConfig.setEnabled(true);
    }

    public int getPlacementLimit() {
        return adConfig.getPlacementLimit();
    }

    public void refreshPlacements() {
        adConfig.refreshPlacements();
    }

    public int getCapacity() {
        return adConfig.getTestPercentage();
    }

    public interface EventListener {
        void onEvent(String eventName, Bundle params);
    }
}
