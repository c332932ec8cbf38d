/*
 * Loads a MoPub banner for one placement, either directly through a MoPubView or, when the
 * config's extra params hold a non-empty mediatedVendor list, by handing the load to nested
 * adapters built from those entries. The constructor builds the nested adapters once, and onLoad
 * picks the path from mediatedVendorMode. Both paths report through notifyAdsLoaded and
 * notifyLoadFailed. Every MoPubView step runs on the main looper through mainHandler. mopubView is
 * shared by the load, the loaded callback and release, and is nulled once it is wrapped in a
 * delivered ad.
 */
package net.vallara.ads.adadapter.MopubBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.velvovex.security.apps.antivirus.AdConfig;
import com.velvovex.security.apps.antivirus.AdErrors;
import com.velvovex.security.apps.antivirus.AdAdapter;
import com.velvovex.security.apps.antivirus.AdPlacementConfig;
import com.velvovex.security.apps.antivirus.AdTargetingParams;
import com.velvovex.security.apps.antivirus.BaseAd;
import com.velvovex.security.apps.antivirus.AdConfigReader;
import com.velvovex.security.apps.antivirus.ConfigUtils;
import com.velvovex.security.apps.antivirus.CodedError;
import com.velvovex.security.apps.antivirus.AdAdapterLog;
import com.velvovex.security.apps.antivirus.MoPubBannerAd;
import com.velvovex.security.apps.antivirus.MoPubInitializer;
import com.velvovex.security.apps.antivirus.ShowAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.AcbExpressAdapter;

public class MopubBannerAdapter extends AcbExpressAdapter {

    /**
     * Banner view for the load in progress; created on the main thread in loadBanner and cleared
     * either when handed to a MoPubBannerAd or when destroyed in release.
     */
    private MoPubView mopubView;

    private static final String[] requiredClasses = new String[]{"com.mopub.mobileads.MoPubView", "com.mopub.volley.RequestQueue"};
    private static final String TAG = MopubBannerAdapter.class.getSimpleName();
    /**
     * Nested adapters built from the mediatedVendor entries; set to a list, possibly empty, during
     * construction, and only the first one is ever loaded.
     */
    private List<AdAdapter> adapters;
    /**
     * True when extra params held a non-empty mediatedVendor list; onLoad uses it to choose
     * between delegating and loading a MoPubView itself.
     */
    private boolean mediatedVendorMode;

    /**
     * Bound to the main looper so that view creation, teardown and the loaded hand-off run on the
     * UI thread, whichever thread calls in.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MopubBannerAdapter(Context context, AdConfig adConfig) {
        super(context, adConfig);
        // The cast requires every config reaching this adapter to be a ShowAdConfig; any other
        // type throws ClassCastException here.
        ShowAdConfig nameConfig = (ShowAdConfig) adConfig;
        createAdapters(context, nameConfig);
    }

    private void createAdapters(Context context, ShowAdConfig config) {
        List<AdAdapter> adapters = new ArrayList<>();

        // A missing or empty list leaves the adapter in direct MoPub mode with no nested adapters.
        List<Map<String, Object>> verdorList = ConfigUtils.getList(config.getExtraParams(), "mediatedVendor");

        if (verdorList != null && verdorList.size() > 0) {
            mediatedVendorMode = true;

            for (int i = 0; i < verdorList.size(); i++) {
                Map<String, Object> ads = verdorList.get(i);
                // Each entry map is changed in place: it is tagged with the mediating vendor and
                // gets this config's first id appended to its ids list. The ids value must
                // therefore be a mutable List<String>, and getIds() must have at least one
                // element.
                ads.put("mediateVendor", "MOPUB");
                ((List<String>)ads.get("ids")).add(config.getIds()[0]);
                // The nested config reuses this placement's name, size and common settings; the
                // casts require getAdSize and getSettings to return those concrete types.
                ShowAdConfig nestedConfig = ShowAdConfig.createVendorConfig(ads, config.getPlacementName(), (ShowAdConfig.PreemptionRange)config.getAdSize(), (AdPlacementConfig.VendorCommonConfig)config.getSettings());
                AdAdapter adapter = AdAdapter.create(context, nestedConfig);
                if (adapter != null) {
                    // Nested results are forwarded unchanged: a non-null ad list with no error
                    // counts as success, and anything else is reported as a failure carrying the
                    // possibly null error.
                    adapter.setLoadCallback(new AdAdapter.AdapterLoadCallback() {
                        @Override
                        public void onLoadResult(AdAdapter adapter, List<BaseAd> ads, CodedError error) {
                            if (ads != null && error == null) {
                                // adapter succeeded load ads
                                notifyAdsLoaded(ads);
                            } else {
                                // adapter error load ads
                                notifyLoadFailed(error);
                            }

                        }
                    });
                    adapters.add(adapter);
                } else {
                    // A vendor the factory cannot build is logged and skipped, so adapters can be
                    // shorter than the vendor list, or even empty.
                    AdAdapterLog.error(TAG, nestedConfig.getPlacementId() + " create failed!");
                }
            }
        } else {
            mediatedVendorMode = false;
        }


        AdAdapterLog.error(TAG, "isMediatedVendorAdapter: " + mediatedVendorMode);

        this.adapters = adapters;
    }

    /**
     * Builds a fresh MoPubView on the main thread with auto-refresh off, so each call requests a
     * single ad. It applies any stored targeting keywords for the placement and starts the
     * request. The result arrives through the listener from createBannerListener.
     */
    private void loadBanner() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mopubView = new MoPubView(context);
                mopubView.setAdUnitId(vendorConfig.getIds()[0]);
                mopubView.setAutorefreshEnabled(false);
                String keywords = AdTargetingParams.readStoredValue(vendorConfig.getPlacementName());
                if (!TextUtils.isEmpty(keywords)) {
                    AdAdapterLog.debug("MopubBanner", "keywords" + keywords);

                    mopubView.setKeywords(keywords);
                }
                mopubView.setBannerAdListener(createBannerListener());

                try {
                    // A RuntimeException from the SDK's synchronous part becomes a load failure
                    // with code 9 and the stack trace, instead of escaping the posted runnable.
                    mopubView.loadAd();
                } catch (RuntimeException e) {
                    String msg = "Unexpected exception ";
                    if (e == null) {
                        msg += "exception=null";
                    } else {
                        msg += Log.getStackTraceString(e);
                    }
                    notifyLoadFailed(AdErrors.createError(9, msg));
                }
            }
        });
    }

    /**
     * Only checks that the device is at least Jelly Bean (API 16); older devices are logged and
     * refused, and no SDK setup happens here.
     */
    public static boolean initSDK(Context context) {
        boolean support = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            support = false;
            AdAdapterLog.error(TAG, "Failed to Create Ad, The Android version wasn't supported! Mopub support version is " + Build.VERSION_CODES.JELLY_BEAN);
            return support;
        }
        return support;
    }

    /**
     * Reads the app id under adAdapter/mopubbanner/appid and passes it, with the callback, to
     * MoPubInitializer.
     */
    public static void initializeSDK(Application context, Runnable callback) {
        MoPubInitializer.initialize(AdConfigReader.getString("", new String[]{"adAdapter", "mopubbanner", "appid"}),
                context, callback);
    }

    @Override
    protected boolean isSdkInitialized() {
        //检查sdk是否可用
        return MoPubInitializer.isInitialized();
    }

    @Override
    public void configureDefaults() {
        vendorConfig.recordEvent(3600, 20, 5);
    }

    @Override
    public void onLoad() {
        // loadBanner uses the first id as the ad unit id, so an empty id array fails at once with
        // code 15.
        if (vendorConfig.getIds().length <= 0) {
            AdAdapterLog.error(TAG, "onLoad() must have plamentId");
            notifyLoadFailed(AdErrors.createErrorByCode(15));
            return;
        }

        if( mediatedVendorMode ) {
            // Only the first nested adapter is loaded, and its result comes back through the
            // callback set in createAdapters; if no vendor could be built, the load fails with
            // code 17.
            if (adapters.size() > 0) {
                adapters.get(0).loadAd();
            } else {
                notifyLoadFailed(AdErrors.createErrorByCode(17));
            }
        } else {
            loadBanner();
        }
    }

    @Override
    public void release() {
        // Nested adapters are released at once. The view teardown is posted to the main thread,
        // the same thread that created the view.
        super.release();

        for (int i = 0; i < adapters.size(); i++) {
            AdAdapter adapter = adapters.get(i);
            adapter.release();
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A view already delivered was nulled in onBannerLoaded, so only a view still
                // loading is destroyed here, and the delivered MoPubBannerAd keeps its view.
                if (mopubView != null) {
                    mopubView.destroy();
                    mopubView.setBannerAdListener(null);
                    mopubView = null;
                }
            }
        });
    }

    /**
     * Only the failed and loaded callbacks act; click, expand and collapse events are ignored.
     */
    protected MoPubView.BannerAdListener createBannerListener() {
        return new MoPubView.BannerAdListener() {

            @Override
            public void onBannerClicked(MoPubView moPubView) {
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
            }

            @Override
            public void onBannerExpanded(MoPubView moPubView) {
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                // The MoPub error code's string form becomes the message of a third-party error.
                notifyLoadFailed(
                        AdErrors.thirdPartyError(
                                "Mopub Banner",
                                moPubErrorCode.toString()));
            }

            @Override
            public void onBannerLoaded(final MoPubView moPubView) {
                // The hand-off is posted to the main thread so that it runs in order with any
                // posted release, which would already have nulled mopubView.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field rather than the callback argument, so a load that
                        // release already cleared is reported as cancelled. Nulling the field
                        // after wrapping passes ownership to the MoPubBannerAd, so a later release
                        // does not destroy a delivered banner.
                        if (mopubView != null) {
                            List<BaseAd> adapterList = new ArrayList<>();
                            adapterList.add(new MoPubBannerAd(vendorConfig, mopubView));
                            mopubView = null;
                            notifyAdsLoaded(adapterList);
                        } else {
                            notifyLoadFailed(AdErrors.createError(0, "Already cancelled, MoPubView is null"));
                        }
                    }
                });

            }
        };
    }
}
