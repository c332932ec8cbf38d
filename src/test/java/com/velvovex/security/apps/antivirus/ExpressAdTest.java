package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cloudtech.ads.core.CTNative;
import com.mopub.mobileads.MoPubView;

import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The lock screen's express placement "Cable": the app's start reads the bundled ad config and,
 * with remove-ads unpaid on an install not upgraded from the old locker, keeps the placement on;
 * an ad view built as the lock screen builds it loads a banner through the adapter registry (MoPub
 * banner adapter, stand-in SDK, no network), shows it, hears its click and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdTest {

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Earlier tests' applications leave the ads singletons started; this test's start is
        // repeated on its own application.
        ReflectionHelpers.setField(AdsManager.getInstance(), "initialized", false);
        ReflectionHelpers.setStaticField(AdManager.class, "expressInstance", null);
        ReflectionHelpers.setField(IapManager.getInstance(), "removeAdsPurchased", false);
        // An install that did not come from the old locker: the app keeps "Cable" on for it.
        SettingsManager.create(app, "optimizer_smart_locker_upgrade")
                .putBoolean("PREF_KEY_IS_UPGRADED_FROM_OLD_SMART_LOCKER", false);
        AdsManager.getInstance().initialize(app);
        ReflectionHelpers.callInstanceMethod(app, "updateBoostAds");
        // The ad config is read on the ads' own thread.
        long deadline = System.currentTimeMillis() + 30000;
        while (AdConfigReader.getMapSafe("expressAds", "Cable").isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(AdConfigReader.getMapSafe("expressAds", "Cable").isEmpty());
    }

    @Test
    public void cablePlacementShowsAMopubBannerThatIsClickedAndClosed() throws Exception {
        assertFalse(IapManager.getInstance().isRemoveAdsPurchased());
        assertTrue(Arrays.asList(AdManager.getInstance().getPlacements()).contains("Cable"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final AtomicInteger shown = new AtomicInteger();
        final AtomicInteger clicked = new AtomicInteger();
        ExpressAdView adView = new ExpressAdView(AppContext.getAppContext(), "Cable");
        adView.setAutoSwitchAd(0);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView view) {
                shown.incrementAndGet();
            }

            @Override
            public void onAdClicked(ExpressAdView view) {
                clicked.incrementAndGet();
            }
        });
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.switchAdNow();

        long deadline = System.currentTimeMillis() + 30000;
        while (shown.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shown.get());
        MoPubView banner = find(adView, MoPubView.class);
        assertNotNull(banner);
        assertEquals("cable-banner", banner.getAdUnitId());

        banner.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked.get());

        adView.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, banner.getChildCount());
    }

    /**
     * The shipped config switches the home's banner on, so the home builds it for its placement
     * (which the app's start keeps disabled in the main process, so no ad fills it).
     */
    @Test
    public void theHomeBuildsItsBannerAsTheShippedConfigSwitchesIt() {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        ExpressAdView banner = ReflectionHelpers.getField(home, "bannerAd");
        assertEquals("BannerExpress", ReflectionHelpers.getField(banner, "placementName"));
    }

    /**
     * A MoPub banner vendor that lists a mediated vendor hands its load to that vendor's adapter,
     * made by the registry with the MoPub id added to its ids, and reports the child's banner as
     * its own; a click on the banner reaches the ad.
     */
    @Test
    public void mopubBannerHandsItsLoadToTheMediatedYeahmobiBanner() throws Exception {
        Map<String, Object> mediated = new HashMap<>();
        mediated.put("adType", "yeahmobiedgebanner");
        mediated.put("ids", new ArrayList<String>());
        Map<String, Object> vendor = bannerVendor("cable-banner");
        vendor.put("mediatedVendor", new ArrayList<>(Collections.singletonList(mediated)));

        AdAdapter adapter = AdAdapter.create(RuntimeEnvironment.getApplication(), ShowAdConfig.create(vendor, "Cable", null));
        assertTrue(adapter instanceof MopubBannerAdapter);
        assertEquals("MOPUB", mediated.get("mediateVendor"));
        assertEquals(Collections.singletonList("cable-banner"), mediated.get("ids"));
        Object[] result = load(adapter);
        assertNull(result[1]);
        List<BaseAd> ads = (List<BaseAd>) result[0];
        assertEquals(1, ads.size());
        ContainerViewAd ad = (ContainerViewAd) ads.get(0);
        CTNative banner = find(ad.createView(RuntimeEnvironment.getApplication()), CTNative.class);
        assertNotNull(banner);

        final AtomicInteger clicked = new AtomicInteger();
        ad.setExpireListener(new BaseAdView.ClickListener() {
            @Override
            public void onClicked(BaseAdView clickedAd) {
                clicked.incrementAndGet();
            }
        });
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicked.get());
    }

    /** A banner vendor without an id fails its load with code 15, before any SDK call. */
    @Test
    public void aBannerVendorWithoutAnIdFails() throws Exception {
        AdAdapter adapter = AdAdapter.create(RuntimeEnvironment.getApplication(), ShowAdConfig.create(bannerVendor(), "Cable", null));
        Object[] result = load(adapter);
        assertNull(result[0]);
        assertEquals(15, ((CodedError) result[1]).getErrorCode());
    }

    private static Map<String, Object> bannerVendor(String... ids) {
        Map<String, Object> vendor = new HashMap<>();
        vendor.put("adType", "mopubbanner");
        vendor.put("ids", new ArrayList<>(Arrays.asList(ids)));
        return vendor;
    }

    /** The adapter's ads and error, once it reports. */
    private static Object[] load(AdAdapter adapter) throws InterruptedException {
        final Object[] result = new Object[3];
        adapter.setLoadCallback(new AdAdapter.AdapterLoadCallback() {
            @Override
            public void onLoadResult(AdAdapter loaded, List<BaseAd> ads, CodedError error) {
                result[0] = ads;
                result[1] = error;
                result[2] = Boolean.TRUE;
            }
        });
        adapter.loadAd();
        long deadline = System.currentTimeMillis() + 30000;
        while (result[2] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(result[2]);
        return result;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
