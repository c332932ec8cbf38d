/*
 * Loads a banner from the CT SDK into an inflated container view. SDK setup happens at most once
 * per process, through initializeSDK: it runs CTService.init on workerHandler, records success in
 * a static flag that isSdkInitialized reports, and posts the callback back to the caller's thread.
 * onLoad inflates a fresh container and requests a banner with a BannerRequestListener, which
 * fills bannerContainer and reports the result through this adapter.
 */
package net.vallara.ads.adadapter.YeahmobiedgeBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cloudtech.ads.core.CTService;
import com.velvovex.security.apps.antivirus.AdConfig;
import com.velvovex.security.apps.antivirus.AdResources;
import com.velvovex.security.apps.antivirus.AdConfigReader;
import com.velvovex.security.apps.antivirus.AdAdapterLog;

import net.vallara.ads.base.AcbExpressAdapter;

public class YeahmobiedgeBannerAdapter extends AcbExpressAdapter {

    /**
     * Set once CTService.init has completed without throwing for a non-empty placement id, and
     * never reset.
     */
    private static boolean initialized = false;

    /**
     * Replaced on every onLoad and read by BannerFillRunnable, which adds the ad view to it and
     * wraps it as the delivered ad.
     */
    ViewGroup bannerContainer;

    public YeahmobiedgeBannerAdapter(Context context, AdConfig adConfig) {
        super(context, adConfig);
    }

    /**
     * Only checks that the device is at least Ice Cream Sandwich MR1 (API 15), logging and
     * refusing older devices.
     */
    public static boolean initSDK(Context context) {
        boolean support = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            support = false;
            AdAdapterLog.error("Failed to Create Ad, The Android version wasn't supported! Yeahmobi support version is " + Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
            return support;
        }
        return support;
    }

    public static void initializeSDK(final Application context, final Runnable callback) {
        // Once initialized, the callback runs synchronously on the calling thread and nothing is
        // posted.
        if (initialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // On an unsupported device this returns without running the callback.
        if (!initSDK(context)) {
            return;
        }
        // The no-argument Handler binds to the calling thread's Looper, so the caller's thread
        // must have one, and the callback is posted back to that thread.
        final Handler handler = new Handler();
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker because several calls can be queued before the first
                // one finishes.
                if (!initialized) {
                    String yeahmobiPlacementId;
                    yeahmobiPlacementId = AdConfigReader.getString("", new String[]{"adAdapter", "yeahmobiedgebanner", "placementid"});
                    // An empty placement id skips init and leaves initialized false, so a later
                    // call tries again; the callback is still posted.
                    if (!TextUtils.isEmpty(yeahmobiPlacementId)) {
                        AdAdapterLog.info("AcbAdAdapterManager", "Yeahmobi init with placementid : " + yeahmobiPlacementId);
                        try {
                        CTService.init(context.getApplicationContext(), yeahmobiPlacementId);
                        initialized = true;
                        } catch (Exception e) {
                            AdAdapterLog.error("Yeahmobi init failed: " + e);
                        }
                    }
                }
                if (callback != null) {
                    handler.post(callback);
                }
            }
        });
    }

    @Override
    protected boolean isSdkInitialized() {
        return initialized;
    }

    @Override
    public void configureDefaults() {
        vendorConfig.recordEvent(600, 20, 1);
    }

    @Override
    public void onLoad() {
        // Inflates a new layout for each load and keeps only its banner_view child as the
        // container. The request then uses the first configured id, so getIds() must not be empty.
        bannerContainer = (ViewGroup) (((ViewGroup) LayoutInflater.from(context).inflate(AdResources.layout.item_yeahmobi_ad, null)).findViewById(AdResources.id.banner_view));
        CTService.getBanner(vendorConfig.getIds()[0], false, context, new BannerRequestListener(this));
    }
}
