package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.LocalBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ownership as the billing manager queries it from the store: an unpaid store owns nothing, and a
 * purchase whose signature does not verify against the app's key does not count as owned.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalBillingService store = new LocalBillingService();
    private final List<String> results = new ArrayList<>();

    @Before
    public void bindStore() {
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        AppEnvironment.init();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(AppEnvironment.getBillingServiceIntent(),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        InAppBillingManager.getInstance().setProductLists(Collections.singletonList("remove_ads"), new ArrayList<String>());
    }

    private void query() throws InterruptedException {
        int before = results.size();
        InAppBillingManager.getInstance().queryPurchases(new InAppBillingManager.RequestListener() {
            @Override
            public void onSuccess(Inventory inventory) {
                results.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                results.add("error " + errorCode + " " + errorDesc);
            }
        });
        for (int i = 0; i < 500 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(results.toString(), results.size() > before && results.get(before).equals("ok"));
    }

    @Test
    public void unpaidStoreAndUnverifiedPurchaseOwnNothing() throws InterruptedException {
        query();
        assertFalse(InAppBillingManager.getInstance().isOwned("remove_ads"));

        store.addPurchase("remove_ads", "inapp",
                "{\"productId\":\"remove_ads\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "bm90LWEtc2lnbmF0dXJl", "t1");
        query();
        assertFalse(IabStateStore.getOwnedProducts().contains("remove_ads"));
        assertFalse(InAppBillingManager.getInstance().isOwned("remove_ads"));
    }
}
