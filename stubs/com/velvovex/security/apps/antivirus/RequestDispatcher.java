// Stand-in for the store's purchase flow: no purchase can be made here, so every request is answered unpaid, with an error on the caller's handler (the main thread when none is given).
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;

public class RequestDispatcher {

    /** The store's code for a billing service that is not available. */
    static final int BILLING_UNAVAILABLE = 3;

    public void purchase(int mode, final String productId, ArrayList<String> productList,
                         PurchaseInfo.PurchaseType purchaseType, JSONObject userInfo,
                         final InAppBillingManager.PurchaseCallback callback, Handler handler) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(productId, BILLING_UNAVAILABLE, "Billing service unavailable");
            }
        });
    }
}
