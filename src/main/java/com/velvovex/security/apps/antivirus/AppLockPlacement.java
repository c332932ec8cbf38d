/*
 * Decides what fills the app lock screen each time it opens: a full-screen ad, a native ad card,
 * or recommended content from registered AppLockContentFactory modules. handleShowOpportunity is
 * the entry point. It reads the locked app's package from AppLockProcessor, checks the exclusion
 * list and the ad-removal purchase, and asks the module registry whether an ad is due. It then
 * tries cached ads first, then ads it can fetch at once, and finally an asynchronous load. Ad
 * caches and in-flight loaders live on the one shared instance, so ads loaded for one opportunity
 * can be used by later ones. When no ad applies, content is built on the main thread and handed to
 * AppLockProcessor, and the content callback re-enters handleShowOpportunity to refill the screen.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppLockPlacement {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AppLockPlacement instance = null;

    /**
     * Placement name passed to the registry when asking whether an ad should be shown.
     */
    private static final String adPlacement = "Ad";
    private static final String logTag = "LockLog.AppLockPlacement";

    /**
     * Lock screens of these packages never get ads or recommended content; handleShowOpportunity
     * cancels the show for them.
     */
    private static final String[] BROWSER_PACKAGES = {
            // Google Browsers
            "com.android.vending",//google play
            "com.android.chrome",//google chrome

            // Samsung Browser
            "com.sec.android.app.sbrowser",

            // Android Default Browser
            "com.android.browser",

            // UC Browsers
            "com.uc.browser.en",
            "com.UCMobile.intl",

            // Opera Browsers
            "com.opera.mini.native",
            "com.opera.browser",

            // Other Browsers
            "org.mozilla.firefox",
            "com.ksmobile.cb",
            "mobi.mgeek.TunnyBrowser",
            "com.yandex.browser",
            "com.chrome.beta",
            "com.baidu.browser.inter",
    };

    /**
     * A non-null loader means a load is in flight; handleShowOpportunity starts a new load only
     * when the field is null, and each load callback clears it.
     */
    private AdLoader globalNativeAdLoader, globalFullAdLoader;
    /**
     * Ads that arrived after the opportunity that requested them; later opportunities prune the
     * expired ones and take from the front.
     */
    private List<NativeAdAdapter> globalNativeAds = new ArrayList<>();
    private List<NativeAdAdapter> globalFullNativeAds = new ArrayList<>();
    /**
     * Seeded from BROWSER_PACKAGES in the constructor; nothing in this class adds to it afterward.
     */
    private Set<String> excludedPackages = new HashSet<>();
    private ModuleRegistry<AppLockContentFactory> contentProvider;

    private AppLockPlacement() {
        // Modules are resolved against this configuration path under ContentRecommendRule.
        contentProvider = new ModuleRegistry<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "AppLock",
                "Priority"});
        excludedPackages.addAll(Arrays.asList(BROWSER_PACKAGES));
    }

    /**
     * Creates the singleton lazily; the second null check inside the lock stops two threads from
     * both constructing it.
     */
    public static AppLockPlacement getInstance() {
        if (instance == null) {
            synchronized (AppLockPlacement.class) {
                if (instance == null) {
                    instance = new AppLockPlacement();
                }
            }
        }
        return instance;
    }

    public void addModule(AppLockContentFactory appLockContentFactory) {
        contentProvider.registerContentCreator(appLockContentFactory);
    }

    public void removeModule(AppLockContentFactory appLockContentFactory) {
        contentProvider.unregisterContentCreator(appLockContentFactory);
    }

    public void handleShowOpportunity() {
        Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity()");
        // An excluded package or a purchased ad removal clears whatever ad or content is on screen
        // and shows nothing further, not even recommended content.
        if (excludedPackages.contains(AppLockProcessor.getInstance().getPackageName())
                || ProStatusManager.getInstance().isRemoveAdsPurchased()) {
            Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() "
                    + "Because this app is sensitive app, Stop And Return! ");
            AppLockProcessor.getInstance().clearAdAndContent();
            return;
        }

        boolean shouldDisplayAd;
        // For the system settings app, the registry query gets a list naming the SmartLock module;
        // createValidContent builds the same list, so the ad and content decisions for settings
        // match.
        if (TextUtils.equals(AppLockProcessor.getInstance().getPackageName(), "com.android.settings")) {
            List<String> filterModuleNameList = new ArrayList<>();
            filterModuleNameList.add("SmartLock");
            shouldDisplayAd = contentProvider.shouldDisplayAdExcluding(adPlacement, filterModuleNameList);
        } else {
            shouldDisplayAd = contentProvider.shouldDisplayAd(adPlacement);
        }
        Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() shouldDisplayAd = " + shouldDisplayAd);
        // When no ad is due, recommended content is shown instead, routed through the main thread.
        if (!shouldDisplayAd || ProStatusManager.getInstance().isRemoveAdsPurchased()) {
            scheduleRecommendContent();
            return;
        }

        // The full-screen path runs only when config enables it and the interval since the last
        // display has passed; if it finds no ready ad, control falls through to the native card
        // path below.
        if (shouldDisplayFullScreenAds()){
            Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() globalFullNativeAds.size() = " + globalFullNativeAds.size());
            if (globalFullNativeAds.size() > 0){

                // Expired ads are destroyed and dropped before one is chosen, so only a live ad
                // reaches the screen.
                for (Iterator<NativeAdAdapter> iterator = globalFullNativeAds.iterator(); iterator.hasNext(); ) {
                    NativeAdAdapter nativeAd = iterator.next();
                    if (nativeAd.isExpired()) {
                        nativeAd.destroy();
                        iterator.remove();
                    }
                }

                if (globalFullNativeAds.size() > 0){
                    AppLockProcessor.getInstance().showFullScreenAd(globalFullNativeAds.remove(0));
                    return;
                }
            }

            // Ads the factory can hand over at once are tried before a network load is started.
            List<NativeAdAdapter> fetchFullAdList = AdLoaderFactory.fetchAds("FreezeFull", 1);
            Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() fetchFullAdList.size() = " + fetchFullAdList.size());
            if (fetchFullAdList.size() > 0){
                AppLockProcessor.getInstance().showFullScreenAd(fetchFullAdList.remove(0));
                return;
            } else if (globalFullAdLoader == null) {
                globalFullAdLoader = AdLoaderFactory.createLoader("FreezeFull");
                globalFullAdLoader.load(1, new AdLoader.AdLoadListener() {
                    @Override
                    public void onNativeAdsLoaded(AdLoader adLoader, List<NativeAdAdapter> list) {
                        // Cleared first, so a later opportunity can start a fresh load whatever
                        // the outcome.
                        globalFullAdLoader = null;
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() FullScreen onAdReceived() Successfully");
                        globalFullNativeAds.addAll(list);
                    }

                    @Override
                    public void onNativeAdsFailed(AdLoader adLoader, CodedError hsError) {
                        globalFullAdLoader = null;
                        if (hsError != null) {
                            Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() FullScreen onAdFinished() hsError.toString() = " + hsError.toString());
                        }
                    }
                });
            }
        }

        // When ColorExtractor says to skip native ads, the method ends here and does not fall back
        // to recommended content.
        if (ColorExtractor.shouldSkipNativeAd()) {
            return;
        }

        if (globalNativeAds.size() > 0) {
            for (Iterator<NativeAdAdapter> iterator = globalNativeAds.iterator(); iterator.hasNext(); ) {
                NativeAdAdapter globalNativeAd = iterator.next();
                if (globalNativeAd.isExpired()) {
                    globalNativeAd.destroy();
                    iterator.remove();
                }
            }
            if (globalNativeAds.size() > 0) {
                AppLockProcessor.getInstance().showAdCard(globalNativeAds.remove(0));
                return;
            }
        }

        // Same order as the full-screen path: pruned cache, then an immediate fetch, then a single
        // background load.
        List<NativeAdAdapter> fetchAdList = AdLoaderFactory.fetchAds("Freeze", 1);
        Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() fetchAdList.size() = " + fetchAdList.size());
        if (fetchAdList.size() > 0) {
            NativeAdAdapter ad = fetchAdList.remove(0);
            AppLockProcessor.getInstance().showAdCard(ad);
        } else if (globalNativeAdLoader != null) {
            Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() globalNativeAdLoader is not null");
        } else {
            // The start time feeds the load-duration bucket that is logged on success.
            final long startTime = System.currentTimeMillis();
            globalNativeAdLoader = AdLoaderFactory.createLoader("Freeze");
            globalNativeAdLoader.load(1, new AdLoader.AdLoadListener() {
                @Override
                public void onNativeAdsLoaded(AdLoader adLoader, List<NativeAdAdapter> list) {
                    globalNativeAdLoader = null;
                    if (list == null || list.isEmpty()) {
                        return;
                    }

                    {
                        final long timeSpan = System.currentTimeMillis() - startTime;
                        AnalyticsFacade.logEventWithParams("AppLock_Ad_Time_Track", "AppLockAdLoadTime", formatElapsedTime(timeSpan));
                    }

                    Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() onAdReceived() list.size() = " + list.size());
                    globalNativeAds.addAll(list);
                    if (globalNativeAds.size() <= 0) {
                        return;
                    }

                    // A late ad is shown only if the lock screen is still up; otherwise it stays
                    // in globalNativeAds for the next opportunity.
                    if (AppLockProcessor.getInstance().isLockPageShowing()) {
                        AppLockProcessor.getInstance().showAdCard(globalNativeAds.remove(0));
                    }
                }

                @Override
                public void onNativeAdsFailed(AdLoader adLoader, CodedError hsError) {
                    globalNativeAdLoader = null;
                    if (hsError != null) {
                        Logger.debug("RR_PLACEMENT", "AppLockPlacement handleShowOpportunity() onAdFinished() hsError.toString() = " + hsError.toString());
                        // Recommended content replaces the ad only when an error is reported; a
                        // null error leaves the screen empty.
                        scheduleRecommendContent();
                    }
                }
            });
        }
    }

    /**
     * Returns content from the valid factory the registry picks, or null when none qualifies; the
     * settings app uses the SmartLock list, as handleShowOpportunity does.
     */
    @Nullable
    public AppLockContent createValidContent() {
        Logger.debug("RR_PLACEMENT", "AppLockPlacement createValidContent()");

        AppLockContentFactory factory;
        if (TextUtils.equals(AppLockProcessor.getInstance().getPackageName(), "com.android.settings")) {
            List<String> filterModuleNameList = new ArrayList<>();
            filterModuleNameList.add("SmartLock");
            factory = contentProvider.getValidContentCreatorIn(filterModuleNameList);
        } else {
            factory = contentProvider.getValidContentCreator();
        }

        if (factory == null) {
            Logger.debug("RR_PLACEMENT", "AppLockPlacement createValidContent() factory is null. Return!");
            return null;
        }

        Logger.debug("RR_PLACEMENT", "AppLockPlacement createValidContent() moduleName = " + factory.getModuleName());
        return factory.createContent3();
    }

    private void scheduleRecommendContent() {
        Logger.debug("RR_PLACEMENT", "AppLockPlacement showRecommendContent()");
        // Views must be created on the main thread, so callers on other threads, such as the ad
        // failure callback, post this work to the main looper.
        if (ThreadUtils.isMainThread()) {
            showRecommendContent();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showRecommendContent();
                }
            });
        }
    }

    private void showRecommendContent() {
        // Checked again at run time, because a posted call may run after the lock screen has
        // closed.
        if (!AppLockProcessor.getInstance().isLockPageShowing()) {
            return;
        }

        AppLockContent appLockContent = createValidContent();
        if (appLockContent == null) {
            Logger.debug("RR_PLACEMENT", "AppLockPlacement showRecommendContent() appLockContent is null, Return!");
            return;
        }

        // The content receives contentCallBack, through which it later reports a content key.
        final View view = appLockContent.createLockScreenView(contentCallBack);
        if (view == null) {
            Logger.debug("RR_PLACEMENT", "AppLockPlacement showRecommendContent() view is null, Return!");
            return;
        }


        // The content object is passed along with its view and key.
        String contentKey = appLockContent.getContentKey();
        AppLockProcessor.getInstance().showRecommendContent(view, contentKey, appLockContent);
        Logger.debug("RR_PLACEMENT", "AppLockPlacement showRecommendContent() To Show Recommend ContentView Success");
    }

    /**
     * When a content item reports a key while the lock screen is showing, the screen is cleared
     * and the whole selection runs again, so an ad or another content item can take its place.
     */
    private ActionCallback contentCallBack = new ActionCallback() {
        @Override
        public void onContentKey(String contentKey) {
            Logger.debug("RR_PLACEMENT", "AppLockPlacement IContentCallBack notifyProcessFinished() content = " + contentKey);
            if (AppLockProcessor.getInstance().isLockPageShowing()) {
                AppLockProcessor.getInstance().clearAdAndContent();
                handleShowOpportunity();
            }
        }


    };

    /**
     * Buckets load time for analytics: 0 or less gives "<=0s", 8000 ms or more gives ">8s", and
     * 3000 to 7999 ms rounds to whole seconds (4600 ms gives "5s"). Below 3000 it rounds to 0.2 s
     * steps: 1234 ms gives 6 steps, about 1.2 seconds.
     */
    private String formatElapsedTime(long mills) {
        if (mills <= 0) {
            return "<=0s";
        } else if (mills >= 8000) {
            return ">8s";
        } else if (mills >= 3000) {
            int ss = Math.round(mills / 1000f);
            return ss + "s";
        } else {
            float s = Math.round(mills / 200f) * 0.2f;
            return s + "s";
        }
    }

    /**
     * True only when the remote flag is on and more than IntervalHour hours (default 24, or
     * 86,400,000 ms) have passed since the stored last display time; with no stored time the
     * default of 0 lets the first check pass.
     */
    public boolean shouldDisplayFullScreenAds() {
        boolean shouldDisplayFullScreenAds;
        if (RemoteConfig.getBoolean(false, new String[]{"Application", "Modules", "AppLock", "FullScreenAds", "Enable"})) {
            double intervalHour = RemoteConfig.getInt(24, new String[]{"Application", "Modules", "AppLock", "FullScreenAds", "IntervalHour"});
            Logger.debug("RR_PLACEMENT", "AppLockPlacement shouldDisplayFullScreenAds() intervalHour = " + intervalHour);
            long preLastDisplayTime = SettingsManager.create(AppContext.getAppContext(),
                    "optimizer_app_lock").getLong("PREF_KEY_FULL_SCREEN_AD_LAST_DISPLAY_TIME", 0);
            long currTime = System.currentTimeMillis();
            // intervalHour is a double, so the product is computed in floating point and cannot
            // overflow int.
            shouldDisplayFullScreenAds = currTime - preLastDisplayTime > intervalHour * 60 * 60 * 1000L;
        } else {
            shouldDisplayFullScreenAds = false;
        }
        Logger.debug("RR_PLACEMENT", "AppLockPlacement shouldDisplayFullScreenAds() shouldDisplayFullScreenAds = " + shouldDisplayFullScreenAds);
        return shouldDisplayFullScreenAds;
    }

}
