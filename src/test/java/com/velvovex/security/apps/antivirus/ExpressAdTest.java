package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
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
    public void setUp() {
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
    }

    @Test
    public void cablePlacementShowsAMopubBannerThatIsClickedAndClosed() throws Exception {
        assertFalse(IapManager.getInstance().isRemoveAdsPurchased());
        assertTrue(Arrays.asList(AdManager.getInstance().getPlacements()).contains("Cable"));
        long deadline = System.currentTimeMillis() + 30000;
        while (AdConfigReader.getMapSafe("expressAds", "Cable").isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(AdConfigReader.getMapSafe("expressAds", "Cable").isEmpty());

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

        deadline = System.currentTimeMillis() + 30000;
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
