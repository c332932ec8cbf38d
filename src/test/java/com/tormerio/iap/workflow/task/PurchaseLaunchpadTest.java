package com.tormerio.iap.workflow.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;
import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.AppEnvironment;
import com.velvovex.security.apps.antivirus.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A purchase started the way the billing manager starts it, against a store that takes no
 * payment: the flow binds the store, asks for a buy intent and reports the store's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseLaunchpadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();

    @Before
    public void bindStore() {
        // What MainApplication and InAppBillingManager set up when the app starts.
        AppContext.setAppContext(app);
        AppEnvironment.init();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(AppEnvironment.getBillingServiceIntent(),
                new ComponentName("com.android.vending", "InAppBillingService"), new LocalBillingService());
    }

    private final PurchaseLaunchpad.PurchaseListener listener = new PurchaseLaunchpad.PurchaseListener() {
        @Override
        public void onPurchaseSucceeded(String sku, PurchaseInfo purchase) {
            results.add("succeeded " + sku);
        }

        @Override
        public void onPurchaseFailed(String sku, int errorCode, String err) {
            results.add("failed " + sku + " " + errorCode + " " + err);
        }
    };

    private void waitForResults(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void unpaidStoreRefusesThePurchaseAndASecondFlowWaitsForTheFirst() throws InterruptedException {
        Handler main = new Handler(Looper.getMainLooper());
        PurchaseLaunchpad.launchPurchaseFlow("remove_ads", "inapp", null, "payload", listener, main);
        PurchaseLaunchpad.launchPurchaseFlow("other", "inapp", null, "payload", listener, main);
        assertEquals(1, results.size());
        assertEquals("failed other " + PurchaseLaunchpad.RESTORING_ERROR_CODE + " Is Restoring", results.get(0));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PurchaseLaunchpad.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(PurchaseLaunchpad.class, started).setup();
        waitForResults(2);

        assertEquals(2, results.size());
        assertEquals("failed remove_ads 3 Unable to buy item:3:Billing Unavailable", results.get(1));
    }
}
