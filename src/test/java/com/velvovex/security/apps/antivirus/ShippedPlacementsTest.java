package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shipped config's placements offer the highest-ranked content that has something to offer. */
@RunWith(RobolectricTestRunner.class)
public class ShippedPlacementsTest {

    private static String donePage(Activity feature) {
        PromoteUtil.startPromoteActivity(feature, "BatterySaver", "Battery", "Extended", "by 20 min");
        return shadowOf(feature).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void donePagesOfferTheChargingReportThenTheNextContentByPriority() {
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(ChargingDoneActivity.class.getName(), donePage(feature));
        // Once the report is on, the notification organizer, ranked next, is offered.
        AppSettings.setChargingReportSwitch(feature, true);
        assertEquals(NotificationOrganizerPromoteActivity.class.getName(), donePage(feature));
    }

    @Test
    public void theThirdLaunchOffersTheCallAssistantToAUserWhoScannedAndLocked() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // The offers ranked above it have nothing to offer: a clean scan, a lock pattern, the
        // notification access granted.
        SecurityProvider.setLastScanTime(app, System.currentTimeMillis());
        AppLockProvider.setUnlockGesture("0124");
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationOrganizerService.class).flattenToString());

        Intent launch = new Intent(app, MainPageActivity.class).putExtra(MainPageActivity.EXTRA_STARTED_FROM_ENTER_ACTIVITY, true);
        for (int i = 1; i <= 3; i++) {
            MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, new Intent(launch)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent offer = shadowOf(home).getNextStartedActivity();
            assertEquals(i == 3 ? CallAssistantPromoActivity.class.getName() : null,
                    offer == null ? null : offer.getComponent().getClassName());
        }
    }
}
