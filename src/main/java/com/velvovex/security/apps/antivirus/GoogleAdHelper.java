/*
 * Starts the Google ads SDK at most once, using the first non-empty app id among the native,
 * banner, interstitial and rewarded-video config entries. Huawei devices without GDPR consent skip
 * startup and are reported as initialized. Work runs on the given main handler, and the callback
 * is posted back to the calling thread's looper. A stored mute setting is applied once startup
 * finishes.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import net.vallara.ads.common.notificationcenter.AcbNotificationConstant;

public class GoogleAdHelper {
    private static volatile boolean initialized = false;
    /**
     * True for brand Huawei, or for manufacturer Huawei with a brand other than Google, ignoring
     * case: brand "Honor" with manufacturer "HUAWEI" gives true, while brand "google" gives false.
     */
    public static final boolean isHuawei = "Huawei".equalsIgnoreCase(Build.BRAND) || !"Google".equalsIgnoreCase(Build.BRAND) && "Huawei".equalsIgnoreCase(Build.MANUFACTURER);
    /**
     * Kept so that a setMuted call made before startup is applied once startup finishes.
     */
    private static volatile boolean muted;

    public static synchronized void initialize(final Application application, final Runnable callback, final Handler mainHandler) {
        if (initialized || (!AdsManager.getInstance().isGdprConsentGranted() && isHuawei)) {
            if (callback != null) {
                callback.run();
            }
        } else {
            // Bound to the calling thread's looper, so initialize must be called from a thread
            // that has one.
            final Handler tempHandler = new Handler();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because another queued initialize may have finished first.
                    if (GoogleAdHelper.initialized) {
                        if (callback != null) {
                            tempHandler.post(callback);
                        }
                        return;
                    }
                    try {
                        String appId = AdConfigReader.getString("", new String[]{"adAdapter", "admobnative", "appid"});
                        if (TextUtils.isEmpty(appId)) {
                            appId = AdConfigReader.getString("", new String[]{"adAdapter", "admobbanner", "appid"});
                        }
                        if (TextUtils.isEmpty(appId)) {
                            appId = AdConfigReader.getString("", new String[]{"adAdapter", "admobinterstitial", "appid"});
                        }
                        if (TextUtils.isEmpty(appId)) {
                            appId = AdConfigReader.getString("", new String[]{"adAdapter", "admobrewardedvideo", "appid"});
                        }
                        // Finding no app id in any entry still marks the helper initialized, so
                        // later calls return at once without starting the SDK.
                        if (TextUtils.isEmpty(appId)) {
                            GoogleAdHelper.initialized = true;
                        } else {
                            AdLog.logDebug("GoogleAdCommon", "MobileAds initialize");
                            long startTime = System.currentTimeMillis();
                            GoogleAdSdk.initialize(application.getApplicationContext(), appId);
                            AdLog.logDebug("GoogleAdCommon", "initialize use time:" + (System.currentTimeMillis() - startTime));
                            Intent intent = new Intent();
                            intent.setAction("net.vallara.ads.adadapter.ADMOB_INITIALIZESDK_FINISH");
                            application.sendBroadcast(intent, AcbNotificationConstant.getSecurityPermission(application.getApplicationContext()));
                            GoogleAdHelper.initialized = true;
                            GoogleAdSdk.setMuted(GoogleAdHelper.muted);
                            GoogleAdSdk.setVolume(GoogleAdHelper.muted ? 0.0f : 1.0f);
                        }
                        if (callback != null) {
                            tempHandler.post(callback);
                        }
                    } catch (Throwable e) {
                        if (callback != null) {
                            tempHandler.post(callback);
                        }
                    }
                }
            });
        }
    }

    public static synchronized void setMuted(boolean mute) {
        // Applied to the SDK only when isInitialized reports true; the value is stored in every
        // case.
        if (isInitialized()) {
            AdLog.logDebug("GoogleAdCommon", "is muted" + mute);
            GoogleAdSdk.setVolume(mute ? 0.0f : 1.0f);
            GoogleAdSdk.setMuted(mute);
        }
        muted = mute;
    }

    public static synchronized boolean isInitialized() {
        // Huawei devices without consent are treated as initialized so that the SDK is never started there
        boolean result = true;
        if (AdsManager.getInstance().isGdprConsentGranted() || !isHuawei) {
            result = initialized;
        }
        return result;
    }
}
