/*
 * Adapts the CTService native ad SDK to the app's AdAdapter contract. initializeSDK first checks
 * the API level through initSDK, then posts the SDK setup to a Handler using a placement id read
 * from AdConfigReader. The static sdkInitialized flag is shared by every instance, and isAvailable
 * reports it. doLoad asks the SDK for one advance native ad for the first configured id, wraps the
 * result in a CTNativeAdAdapter and reports it through notifySuccess or notifyFailed. Later click
 * callbacks are forwarded to that wrapper.
 */
package net.vallara.ads.adadapter.YeahmobiedgeNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.velvovex.security.apps.antivirus.AdAdapter;
import com.velvovex.security.apps.antivirus.AdConfigReader;
import com.velvovex.security.apps.antivirus.AdError;
import com.velvovex.security.apps.antivirus.AdConfig;
import com.velvovex.security.apps.antivirus.AdLog;
import com.velvovex.security.apps.antivirus.CTNativeAdAdapter;

import java.util.ArrayList;
import java.util.List;

public class YeahmobiedgeNativeAdapter extends AdAdapter {

    /**
     * Tag used for this adapter's log lines in doLoad.
     */
    private String logTag = "YeahmobiedgeNativeAdapter";

    /**
     * Shared by all instances. It is set only after CTService.init returns without throwing, and
     * is read by both isAvailable and initializeSDK.
     */
    private static boolean sdkInitialized = false;

    public YeahmobiedgeNativeAdapter(Context context, AdConfig adItem) {
        super(context, adItem);
    }

    /**
     * Returns true only on API 15 or higher. On API 14, for example, it logs the error and returns
     * false, so initializeSDK then does nothing at all.
     */
    public static boolean initSDK(Context context) {
        boolean success;
        if (Build.VERSION.SDK_INT < 15) {
            success = false;
            AdLog.logError("Failed to Create Ad, The Android version wasn't supported! Yeahmobi support version is 15");
        } else {
            success = true;
        }
        return success;
    }

    /**
     * If the SDK is already initialized, the callback runs at once on the caller's thread.
     * Otherwise the setup is posted to a Handler bound to the calling thread's Looper, so the
     * caller needs one. When the API check fails, the callback is never run.
     */
    public static void initializeSDK(final Application application, final Runnable callback) {
        if (sdkInitialized) {
            if (callback != null) {
                callback.run();
            }
        } else if (initSDK(application)) {
            final Handler uiHandler = new Handler();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checks again because several posted runnables can be queued before the first
                    // one sets the flag.
                    if (!sdkInitialized) {
                        // An empty or missing placement skips CTService.init, so the flag stays
                        // false. The callback still runs.
                        String placement = AdConfigReader.getString(
                                "", new String[]{"adAdapter", "yeahmobiedgenative", "placementid"});
                        if (!TextUtils.isEmpty(placement)) {
                            AdLog.logDebug("AcbAdAdapterManager", "Yeahmobi init with placementid : " + placement);
                            try {
                                // A thrown exception leaves sdkInitialized false, so a later
                                // initializeSDK call tries again.
                                CTService.init(application.getApplicationContext(), placement);
                                sdkInitialized = true;
                            } catch (Exception exception) {
                            }
                        }
                    }
                    // The callback is posted, not called directly, so it runs after this runnable
                    // returns, whether setup succeeded or not.
                    if (callback != null) {
                        uiHandler.post(callback);
                    }
                }
            });
        }
    }

    @Override
    public boolean isAvailable() {
        return sdkInitialized;
    }

    @Override
    public void initAdapter() {
        adItem.recordEvent(600, 20, 1);
    }

    @Override
    public void doLoad() {

        // With no ids the request fails with error code 15 and the SDK is never called.
        if (adItem.getIds().length <= 0) {
            AdLog.logError(logTag, "onLoad must have plamentId");
            notifyFailed(AdError.createErrorByCode(15));
        } else {
            try {
                // Only the first configured id is used, and images are requested at the 19:10
                // ratio.
                CTService.getAdvanceNative(adItem.getIds()[0], context,
                        CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {

                    // Keeps the wrapper so onAdviewClicked can forward clicks. It stays null until
                    // a load succeeds, so earlier clicks are ignored.
                    CTNativeAdAdapter nativeAd;
                    @Override
                    public void onAdviewGotAdSucceed(final CTNative ctNative) {
                        // A success callback that carries no ad is reported as a failure with code
                        // 20.
                        if (ctNative == null) {
                            notifyFailed(AdError.createErrorByCode(20));

                        } else {
                            // The cast relies on getAdvanceNative delivering a CTAdvanceNative.
                            final CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ctNative;
                            // notifySuccess takes a list, which here always holds exactly one
                            // wrapped ad.
                            List nativeAdList = new ArrayList<>();
                            nativeAd = new CTNativeAdAdapter(context, adItem,
                                    ctAdvanceNative);
                            nativeAdList.add(nativeAd);
                            notifySuccess(nativeAdList);
                        }
                    }
                    @Override
                    public void onAdviewGotAdFail(CTNative ctNative) {
                        if (AdLog.isEnabled()) {
                            AdLog.logDebug(logTag, "load ads fail : " + ctNative.getErrorsMsg());
                        }
                        // The SDK's error message is passed on as a third-party error.
                        notifyFailed(AdError.thirdPartyError("Yeahmobi Native", ctNative.getErrorsMsg()));
                    }

                    // This callback and the other empty ones below take no action for native
                    // loads.
                    @Override
                    public void onAdviewIntoLandpage(CTNative ctNative) {

                    }

                    @Override
                    public void onAdviewDismissedLandpage(CTNative ctNative) {

                    }
                    @Override
                    public void onAdviewClicked(CTNative ctNative) {
                        if (nativeAd != null)
                            nativeAd.onAdClicked();
                    }
                    @Override
                    public void onInterstitialLoadSucceed(CTNative ctNative) {

                    }

                    @Override
                    public void onAdviewClosed(CTNative ctNative) {

                    }

                    @Override
                    public void onAdviewDestroyed(CTNative ctNative) {

                    }

                    @Override
                    public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {

                    }

                    @Override
                    public void onStartLandingPageFail(CTNative ctNative) {

                    }
                });
            } catch (Exception exception) {
                // An exception thrown while making the request becomes a third-party failure that
                // carries its message.
                notifyFailed(AdError.thirdPartyError("Yeahmobi Native", exception.getMessage()));
            }
        }
    }
}
