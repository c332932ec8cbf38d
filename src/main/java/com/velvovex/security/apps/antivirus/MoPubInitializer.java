/*
 * Starts the MoPub SDK once and keeps its consent state in step with the app's GDPR status.
 * initialize returns at once when the SDK is already started; otherwise, on SDK 16 or newer, it
 * posts the work to a main-looper handler. There, the initializing flag stops a second
 * initializeSdk while one is pending. The completion listener pushes consent, sets the flags,
 * broadcasts a finish notification and dispatches a state code. The callback goes back to the
 * caller's looper in every posted branch.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentData;
import com.mopub.common.privacy.PersonalInfoManager;

import net.vallara.ads.common.notificationcenter.AcbGlobalNotificationCenter;

public class MoPubInitializer {
    /**
     * Set only by the completion listener; initializing is true from the initializeSdk call until
     * that listener runs.
     */
    private static boolean initialized = false;
    private static boolean initializing = false;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initialize(final String appId, final Application application, final Runnable callback) {
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
        } else if (isSupportedVersion(application)) {
            // Bound to the calling thread's looper, which that thread must have.
            final Handler tempHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MoPubInitializer.initialized) {
                        if (callback != null) {
                            tempHandler.post(callback);
                        }
                        return;
                    }
                    // The callback below is posted in this branch too, so it can run before the
                    // pending start finishes.
                    if (MoPubInitializer.initializing) {
                        AdLog.logDebug("MopubCommonUtils","sdkIsInit Now");
                    } else {
                        // An empty app id only logs, leaving both flags false so a later call can
                        // try again.
                        if(!TextUtils.isEmpty(appId)){
                            AdLog.logDebug("MopubCommonUtils","MobileAds initialize");
                            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appId).build();
                            MoPubInitializer.initializing = true;
                            long startTime = System.currentTimeMillis();
                            MoPub.initializeSdk(application.getApplicationContext(),sdkConfiguration, new SdkInitializationListener() {
                                @Override
                                public void onInitializationFinished() {
                                    MoPubInitializer.refreshConsent(AdsManager.getInstance().isGdprConsentGranted());
                                    MoPubInitializer.initialized = true;
                                    MoPubInitializer.initializing = false;
                                    AcbGlobalNotificationCenter.sendNotification("net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH");
                                    PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                                    int consentState;
                                    // gdprApplies TRUE gives 4, FALSE gives 5, and a null answer
                                    // or a missing manager gives 6.
                                    if (manager != null && manager.gdprApplies() != null) {
                                        consentState = manager.gdprApplies() ? 4 : 5;
                                    } else {
                                        consentState = 6;
                                    }
                                    AdAdapterManager.getInstance().dispatchState(consentState);
                                }
                            });
                            // Measures only the initializeSdk call, since completion arrives later
                            // through the listener.
                            AdLog.logDebug("MopubCommonUtils","initialize use time:" + (System.currentTimeMillis() - startTime));
                        }else{
                            AdLog.logDebug("MopubCommonUtils","adUnitId is empty");
                        }
                    }
                    if (callback != null) {
                        tempHandler.post(callback);
                    }
                }
            });
        } else if (callback != null) {
            callback.run();
        }
    }

    /**
     * Posted to the main thread; it acts only when the SDK is started and a manager exists. When
     * GDPR applies, a consent status of 1 grants consent and any other status revokes it. When
     * GDPR does not apply or is unknown, consent is left unchanged and only logged.
     */
    public static void refreshConsent(final boolean consent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (MoPub.isSdkInitialized()) {
                    PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
                    if (personalInformationManager != null) {
                        // Testing for null first keeps the Boolean unboxing from throwing.
                        if (personalInformationManager.gdprApplies() != null && personalInformationManager.gdprApplies()) {
                            if (AdsManager.getInstance().getGdprConsentStatus() == 1) {
                                personalInformationManager.grantConsent();
                            } else {
                                personalInformationManager.revokeConsent();
                            }
                        }
                        ConsentData consentData = personalInformationManager.getConsentData();
                        AdLog.logDebug("MopubCommonUtils","Mopub is collect " + MoPub.canCollectPersonalInformation());
                        AdLog.logDebug("MopubCommonUtils",consentData.getCurrentPrivacyPolicyLink());
                        AdLog.logDebug("MopubCommonUtils",consentData.getCurrentVendorListLink());
                        return;
                    }
                    AdLog.logDebug("MopubCommonUtils","PersonalInfoManager is empty");
                    return;
                }
                AdLog.logDebug("MopubCommonUtils","Mopub is not initialized!!!");
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * SDK 15 returns false with an error log; SDK 16 or newer returns true.
     */
    private static boolean isSupportedVersion(Context context) {
        if (Build.VERSION.SDK_INT < 16) {
            AdLog.logError("Failed to Create Ad, The Android version wasn't supported! Mopub support version is 16");
            return false;
        }
        return true;
    }
}
