package com.velvovex.security.apps.antivirus;

/**
 * Re-reads the owned products from the billing service; the query stores what it finds, so later
 * isOwned checks see it.
 */
public class PurchaseRefresher {

    public void refresh() {
        InAppBillingManager.getInstance().queryPurchases(new InAppBillingManager.RequestListener() {
            @Override
            public void onSuccess(Inventory inventory) {
                Logger.log("LibIAP", "purchases refreshed: " + inventory.getAllPurchases());
            }

            @Override
            public void onError(int errorCode, String errorDesc) {
                Logger.log("LibIAP", "purchase refresh failed: " + errorCode + " " + errorDesc);
            }
        });
    }
}
