/*
 * Asks the billing service which items this app owns, can add price details, caches the owned list
 * and reports the result to one listener. A call to query claims the querying flag and binds the
 * service through a ServiceConnector. On connection, the work runs on the worker handler's looper,
 * first for "inapp" and then for "subs", depending on the query type. queryOwnedItems pages
 * through owned items and keeps those that pass the verification-mode check, and querySkuDetails
 * fetches details in batches of twenty. notifySuccess and notifyError clear the flag, unbind the
 * service and deliver on the callback handler, so only the first result of a query is reported.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class InventoryQuery {
    /**
     * Error code given to a listener whose query arrives while another query is still running.
     */
    public static final int ERROR_BUSY = -3000;
    private static final String ITEM_ID_LIST_KEY = "ITEM_ID_LIST";
    private static final String ITEM_TYPE_LIST_KEY = "ITEM_TYPE_LIST";
    /**
     * One connector serves every query; it is unbound when the running query reports its result.
     */
    private ServiceConnector billingConnection;
    /**
     * Handler on which the current query's result is delivered; it is set each time a query is
     * accepted.
     */
    private Handler callbackHandler;
    /**
     * True while a query is in flight; compareAndSet on it admits one query at a time and lets
     * only the first of success or error be reported.
     */
    private AtomicBoolean querying;
    /**
     * Listener of the query in flight; the next accepted query overwrites it.
     */
    private InAppBillingManager.RequestListener listener;
    /**
     * Runs the remote calls and the parsing of their results, on the looper given to the
     * constructor.
     */
    private Handler workerHandler;

    /**
     * The looper decides which thread makes the service calls.
     */
    public InventoryQuery(Looper looper) {
        this.querying = new AtomicBoolean(false);
        this.workerHandler = new Handler(looper);
        this.billingConnection = new ServiceConnector();
    }

    /**
     * Uses query type 0 (in-app and subscription items), no prices, and the handler that
     * AppEnvironment.resolveHandler picks for null.
     */
    public void query(InAppBillingManager.RequestListener listener) {
        query(0, false, listener, null);
    }

    public void query(InAppBillingManager.RequestListener listener, Handler callbackHandler) {
        query(0, false, listener, callbackHandler);
    }

    public void query(int queryType, boolean queryPrice,
                      InAppBillingManager.RequestListener listener) {
        query(queryType, queryPrice, listener, null);
    }

    /**
     * Values up to 2 include in-app items, and 3 or 0 include subscriptions, so 0 asks for both, 1
     * or 2 only in-app and 3 only subscriptions. With queryPrice set, details are fetched only for
     * a kind that has at least one owned item.
     */
    public void query(final int queryType, final boolean queryPrice,
                      final InAppBillingManager.RequestListener listener, Handler callbackHandler) {
        // If a query is already running, this caller gets ERROR_BUSY and the running query is left
        // untouched.
        if (!querying.compareAndSet(false, true)) {
            // Delivers at once when already on the callback looper, otherwise posts, so the
            // listener always runs on that handler's thread.
            if (AppEnvironment.resolveHandler(callbackHandler).getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onError(ERROR_BUSY, "Is querying");
                }
            } else {
                AppEnvironment.resolveHandler(callbackHandler).post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onError(ERROR_BUSY, "Is querying");
                        }
                    }
                });
            }
        } else {
            // notifySuccess and notifyError read these fields, so they must be set before binding
            // starts.
            this.listener = listener;
            this.callbackHandler = AppEnvironment.resolveHandler(callbackHandler);

            this.billingConnection.bindService(AppEnvironment.getBillingServiceIntent(),
                    new ServiceConnector.ServiceCallback() {
                        @Override
                        public void onConnected(final IBinder service) {
                            // Moves the service calls off the connection callback onto the worker
                            // handler.
                            InventoryQuery.this.workerHandler.post(new Runnable() {
                                public void run() {
                                    IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(service);
                                    try {
                                        Inventory inventory = new Inventory();
                                        // Example: queryType 0 passes this check and the next one,
                                        // queryType 2 passes only this one, and queryType 3 passes
                                        // only the next.
                                        if (queryType <= 2) {
                                            int response = queryOwnedItems(inventory, "inapp",
                                                    billingService);
                                            // Details are requested only when listing returned 0.
                                            if (response == 0) {
                                                if ((queryPrice) && (inventory.getPurchaseList(
                                                        "inapp").size() > 0)) {
                                                    response = querySkuDetails("inapp",
                                                            inventory, null, billingService);
                                                }
                                            }
                                        }
                                        if ((3 == queryType) || (queryType == 0)) {
                                            int response = queryOwnedItems(inventory, "subs",
                                                    billingService);
                                            if (response == 0) {
                                                if ((queryPrice) && (inventory.getPurchaseList(
                                                        "subs").size() > 0)) {
                                                    response = querySkuDetails("subs",
                                                            inventory, null, billingService);
                                                }
                                            }
                                        }
                                        Logger2.log("LibIAP", "query succeeded:" + inventory.getAllPurchases().size());
                                        // 将最新的查询结果存入缓存
                                        IabStateStore.saveOwnedProducts(inventory.getAllPurchases());
                                        // Success is reported whenever no exception was thrown;
                                        // the response codes above only decide whether details are
                                        // fetched.
                                        InventoryQuery.this.notifySuccess(inventory);
                                    } catch (Exception e) {
                                        Logger2.log("LibIAP", "Exception:" + e.getMessage());
                                        InventoryQuery.this.notifyError(-1002, e.getMessage());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDisconnected() {
                            // A lost connection ends the query with code 2; if a result was
                            // already reported, the flag is clear and this does nothing.
                            InventoryQuery.this.notifyError(2, "Billing Service Unavailable");
                        }
                    });
        }
    }

    /**
     * Pages through the owned items of one type, adding each kept purchase to inventory, until the
     * bundle carries no continuation token. Returns 0 on success, the bundle's own code when it is
     * non-zero, or -1002 when fields are missing or the remote call fails. Items added before a
     * failure stay in inventory.
     */
    private int queryOwnedItems(Inventory inventory, String itemType, IInAppBillingService service) {
        // Null on the first call asks for the first page.
        String continuationToken = null;
        String packageName = MainApplication.getAppContext().getPackageName();

        int response = 0;

        do {
            try {
                Bundle listOwnedBundle = service.a(3, packageName, itemType,
                        continuationToken);
                response = AppEnvironment.getResponseCode(listOwnedBundle);
                if (response != 0) {
                    return response;
                }

                // All three lists must be present, because they are read in parallel by index
                // below.
                if (!listOwnedBundle.containsKey("INAPP_PURCHASE_ITEM_LIST")
                        || !listOwnedBundle.containsKey("INAPP_PURCHASE_DATA_LIST")
                        || !listOwnedBundle.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                    Logger2.log("LibIAP",
                            "Bundle returned from getPurchases() doesn't contain required fields.");
                    return -1002;
                }

                ArrayList<String> ownedSkus = listOwnedBundle
                        .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                ArrayList<String> purchaseDataList = listOwnedBundle
                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                ArrayList<String> signatureList = listOwnedBundle
                        .getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                String continuationToken_tmp = null;

                if ((purchaseDataList == null) || (ownedSkus == null) || (signatureList == null)) {
                    Logger2.log("LibIAP", "err: ownedSkus:" + ownedSkus + " purchaseDataList:" + purchaseDataList + " signatureList:" + signatureList);
                    return -1002;
                }
                if (purchaseDataList.size() > 0) {
                    Logger2.log("LibIAP", "================= >>>>>>>> Querying owned items, " + itemType);
                    // Index i ties together the data, signature and item id of one purchase; a
                    // shorter signature or item list throws IndexOutOfBoundsException, which the
                    // caller's catch turns into -1002.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String tmpPurchaseItem = (String) purchaseDataList.get(i);
                        String tmpDataSignature = (String) signatureList.get(i);

                        // Built from the raw data and signature of entry i, with an empty string
                        // and 0L for the remaining arguments.
                        PurchaseInfo purchaseInfo = new PurchaseInfo(itemType, tmpPurchaseItem, tmpDataSignature, "", 0L);
                        // Mode 0 checks the signature here against the stored key and drops the
                        // item on failure; mode 1 adds it without a check; any other mode drops
                        // it.
                        if (purchaseInfo.getVerificationMode() == 0) {
                            Logger2.log("LibIAP", "verificationMode: VERIFICATION_ON_DEVICE (" + purchaseInfo.getVerificationMode() + ")");
                            String signatureKey = IabStateStore.getVerifySignatureKey();
                            if (!SignatureVerifier.verify(signatureKey, tmpPurchaseItem, tmpDataSignature)) {
                                Logger2.log("LibIAP", "Purchase signature verification **FAILED**. Not adding item. key:" + signatureKey);
                            } else {
                                Logger2.log("LibIAP", "Sku is owned: " + ((String) ownedSkus.get(i)));
                                // An empty token is only logged; the purchase is still added.
                                if (android.text.TextUtils.isEmpty(purchaseInfo.getToken())) {
                                    Logger2.log("LibIAP", "BUG: empty/null token!");
                                    Logger2.log("LibIAP", "Purchase data: " + tmpPurchaseItem);
                                }
                                inventory.addPurchase(purchaseInfo);
                                Logger2.log("LibIAP", "------------ >>" + (i + 1) + " " + purchaseInfo);
                            }
                        } else {
                            if (purchaseInfo.getVerificationMode() == 1) {
                                Logger2.log("LibIAP", "verificationMode: VERIFICATION_ON_SERVER (" + purchaseInfo.getVerificationMode() + ")");

                                inventory.addPurchase(purchaseInfo);
                                Logger2.log("LibIAP", "------------ >>" + (i + 1) + " " + purchaseInfo);
                            }
                        }
                    }
                }
                // A missing or empty token ends the loop, and a non-empty one fetches the next
                // page of the same type.
                continuationToken_tmp = listOwnedBundle.getString("INAPP_CONTINUATION_TOKEN");

                continuationToken = continuationToken_tmp;
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1002;
            }
        }
        while (!android.text.TextUtils.isEmpty(continuationToken));

        return 0;
    }

    /**
     * Fetches details for every owned SKU of itemType, plus any extra SKUs not already listed, in
     * batches of at most 20, and adds each parsed entry to inventory. Returns 0 when every batch
     * succeeds or there is nothing to ask for, otherwise the first error code; batches already
     * processed keep their results.
     */
    private int querySkuDetails(String itemType, Inventory inventory, List<String> moreItemSkus,
                                IInAppBillingService service) {
        Logger2.log("LibIAP", "Querying SKU details.------------>itemType:" + itemType);
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.addAll(inventory.getPurchaseList(itemType));
        if (moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }

        if (skuList.size() == 0) {
            Logger2.log("LibIAP", "queryPrices: nothing to do because there are no SKUs.");
            return 0;
        }
        // SKUs are requested in batches of 20
        int totalBatchNum = skuList.size() / 20;
        int remainder = skuList.size() % 20;

        ArrayList<ArrayList<String>> detailsListlist = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < totalBatchNum; i++) {
            List<String> bodybatch = skuList.subList(i * 20, i * 20 + 20);
            // Copied into a new ArrayList because subList returns a view typed as List, and
            // putStringArrayList needs an ArrayList.
            ArrayList<String> tmp = new ArrayList<String>();
            for (String item : bodybatch)
                tmp.add(item);

            detailsListlist.add(tmp);
        }

        if (remainder != 0) {
            List<String> bodybatch = skuList.subList(totalBatchNum * 20, totalBatchNum * 20 + remainder);
            ArrayList<String> tmp = new ArrayList<String>();
            for (String item : bodybatch)
                tmp.add(item);

            detailsListlist.add(tmp);
        }
        String packageName = MainApplication.getAppContext().getPackageName();
        for (ArrayList<String> iteminfo : detailsListlist) {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", iteminfo);
            try {
                Bundle skuDetails = service.a(3, packageName, itemType, querySkus);

                // A bundle without DETAILS_LIST is a failure: its own non-zero code is returned,
                // or -1002 when it reports 0.
                if (!skuDetails.containsKey("DETAILS_LIST")) {
                    int response = AppEnvironment.getResponseCode(skuDetails);
                    if (response != 0) {
                        Logger2.log("LibIAP",
                                "getSkuDetails() failed: " + AppEnvironment.getErrorMessage(response));

                        return response;
                    }
                    Logger2.log("LibIAP",
                            "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                    return -1002;
                }

                ArrayList<String> responseList = skuDetails
                        .getStringArrayList("DETAILS_LIST");
                if (responseList != null) {
                    SkuDetails d = null;

                    // An entry that fails to parse is logged and passed to addSkuDetails as null.
                    for (String thisResponse : responseList) {

                        try {
                            d = new SkuDetails(itemType, thisResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            d = null;
                        }
                        Logger2.log("LibIAP", "Got sku details: " + d);
                        inventory.addSkuDetails(d);
                    }
                } else {
                    // A DETAILS_LIST key that holds a null value counts as a failure.
                    return -1002;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1002;
            }
        }

        return 0;
    }

    /**
     * Reports only if the querying flag was still set, and clears it first, so a second result for
     * the same query, such as a disconnect after success, is dropped. Unbinds before delivering,
     * then calls the listener directly on the callback looper or posts to it.
     */
    private void notifyError(final int respCode, final String message) {
        if (querying.compareAndSet(true, false)) {
            this.billingConnection.unbindService();
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onError(respCode, message);
                }
            } else {
                callbackHandler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onError(respCode, message);
                        }
                    }
                });
            }
        }
    }


    /**
     * Same hand-off as notifyError, passing the inventory to onSuccess; the flag is cleared before
     * the listener runs, so the listener may start a new query from its callback.
     */
    private void notifySuccess(final Inventory inventory) {
        if (querying.compareAndSet(true, false)) {
            this.billingConnection.unbindService();
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onSuccess(inventory);
                }
            } else {
                callbackHandler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(inventory);
                        }
                    }
                });
            }
        }
    }
}
