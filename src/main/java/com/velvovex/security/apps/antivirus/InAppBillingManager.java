/*
 * Provides a process-wide singleton that tracks whether the platform billing service is present
 * and which billing kinds it accepts, and routes purchases and ownership queries to helper
 * objects. A main-looper Handler serialises two triggers. MSG_REFRESH_SERVICE is sent at
 * construction and on every account change; it binds the service just long enough to probe it,
 * updates three volatile flags and reports them to the registered StateListener. MSG_NOTIFY_STATE
 * is sent on the session-start bus event and runs a purchase refresh. Purchases go to
 * RequestDispatcher, each inventory query runs in a fresh InventoryQuery on the background looper,
 * and isOwned reads the owned-id cache in IabStateStore.
 */
package com.velvovex.security.apps.antivirus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.IInAppBillingService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InAppBillingManager {
    private static final String TAG = "LibIAP";
    /**
     * Handled on the main looper by connectBillingService. Sent once from the constructor and
     * again on each account update.
     */
    private static final int MSG_REFRESH_SERVICE = 100;
    /**
     * Despite its name, this message runs refreshPurchases, not notifyStateChanged.
     */
    private static final int MSG_NOTIFY_STATE = 200;
    public static final int DELAY_MS = 1000;

    public static final int CODE_400 = 400;
    public static final int CODE_201 = 201;

    /**
     * MODE_NONE is the mode used for inventory queries. MODE_ONE is what the purchase overloads
     * without an explicit mode pass on.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public static final int FLAG_ONE = 1;
    public static final int FLAG_ZERO = 0;

    /**
     * Response codes. Within this class only RESULT_OK is compared, against each probe result in
     * connectBillingService.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_DEVELOPER_ERROR = 5;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class. JVM class
     * initialisation makes that construction happen once, even under concurrent first calls.
     */
    static class  InstanceHolder{
        private static final InAppBillingManager INSTANCE = new InAppBillingManager();

        private InstanceHolder() {}
    };
    public static InAppBillingManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set from the binder when the probe connection comes up, and cleared in onDisconnected.
     */
    private volatile IInAppBillingService billingService;
    /**
     * These flags are volatile because they are written from the service-connection callback and
     * read through the getters from other threads.
     */
    private volatile boolean inAppSupported = false;
    private volatile boolean subscriptionsSupported = false;
    private volatile boolean subscriptionUpdateSupported = false;
    private StateListener stateListener;
    /**
     * Resolved through AppEnvironment.resolveHandler in both setStateListener and
     * notifyStateChanged, so state callbacks run on whatever looper that call yields.
     */
    private Handler callbackHandler;

    private Handler handler;
    private RequestDispatcher requestDispatcher;
    private PurchaseRefresher refresher;
    /**
     * Only posts MSG_NOTIFY_STATE, so the refresh runs on the main looper rather than on the bus's
     * calling thread.
     */
    private MessageListener sessionListener = new MessageListener() {
        @Override
        public void onMessage(String event, BusMessage msg) {
            Logger3.log("event:" + event + " hsBundle:" + msg);
            handler.sendEmptyMessage(MSG_NOTIFY_STATE);
        }
    };

    /**
     * AppEnvironment.init runs first so that its mainHandler exists for the Handler below and its
     * backgroundHandler exists for later inventory queries.
     */
    private InAppBillingManager() {
        Logger3.logSection("HSIAPManager");
        AppEnvironment.init();
        handler = new Handler(AppEnvironment.mainHandler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_REFRESH_SERVICE:
                        connectBillingService();
                        break;
                    case MSG_NOTIFY_STATE:
                        refreshPurchases();
                        break;
                }
            }
        };
        AccountManager.get(MainApplication.getAppContext()).addOnAccountsUpdatedListener(new OnAccountsUpdateListener() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                Logger.log(TAG, "accounts:" + accounts.length);
                for (Account account : accounts) {
                    Logger.log(TAG, "account:" + account.name + " type:" + account.type + " " + account);
                }
                handler.sendEmptyMessage(MSG_REFRESH_SERVICE);
            }
        }, handler, false);
        // This first probe runs when the main looper next processes messages, not inside this
        // constructor.
        handler.sendEmptyMessage(MSG_REFRESH_SERVICE);
        requestDispatcher = new RequestDispatcher();
        refresher = new PurchaseRefresher();

        // Registered after requestDispatcher and refresher are built, so a session-start event
        // finds both already set.
        EventBus.register("hs.app.session.SESSION_START", sessionListener);
        // Both flags start as plain service presence, a provisional answer until the probe
        // overwrites them. subscriptionUpdateSupported stays false until then.
        inAppSupported = isServiceAvailable();
        subscriptionsSupported = isServiceAvailable();
    }

    /**
     * A list replaces the stored one only when it is non-null and non-empty. For example, (null,
     * ["s1"]) keeps the in-app list and sets the subscriptions to ["s1"].
     */
    public void setProductLists(List<String> inAppProductList, List<String> subProductList) {
        if (inAppProductList != null && inAppProductList.size() > 0) {
            IabStateStore.inAppProducts.clear();
            IabStateStore.inAppProducts.addAll(inAppProductList);
        }
        if (subProductList != null && subProductList.size() > 0) {
            IabStateStore.subscriptionProducts.clear();
            IabStateStore.subscriptionProducts.addAll(subProductList);
        }
    }

    public boolean isServiceAvailable() {
        // Asks PackageManager which services answer the billing intent. The query is re-run on
        // every call, including each state notification.
        List<ResolveInfo> list = MainApplication.getAppContext().getPackageManager().queryIntentServices(AppEnvironment.getBillingServiceIntent(), 0);
        return list != null && !list.isEmpty();
    }

    public boolean isInAppPurchaseSupported() {
        return inAppSupported;
    }

    public boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    public boolean isSubscriptionUpdateSupported() {
        return subscriptionUpdateSupported;
    }

    public void setStateListener(StateListener stateListener) {
        setStateListener(stateListener, null);
    }

    /**
     * Replaces any earlier listener and pushes the current flags to it at once, so a late
     * subscriber does not wait for the next probe.
     */
    public void setStateListener(StateListener stateListener, Handler handler) {
        this.stateListener = stateListener;
        this.callbackHandler = AppEnvironment.resolveHandler(handler);
        //刷新状态
        notifyStateChanged();
    }

    public void enableDebugLogging() {
        Logger3.debugEnabled = true;
    }

    //*******************Start Purchase
    public void purchase(@NonNull String productId, @NonNull PurchaseCallback callback) {
        purchase(MODE_ONE, productId, null, null, null, callback, null);
    }

    /**
     * Overloads without a mode use MODE_ONE. Every overload fills its unused arguments with null
     * and ends in the seven-argument form.
     */
    public void purchase(@NonNull String productId, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(MODE_ONE, productId, null, null, null, callback, handler);
    }

    public void purchase(@NonNull String productId, @NonNull ArrayList<String> productList, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(MODE_ONE, productId, productList, null, null, callback, handler);
    }

    public void purchase(@NonNull String productId, @NonNull PurchaseInfo.PurchaseType purchaseType, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(MODE_ONE, productId, null, purchaseType, null, callback, handler);
    }

    public void purchase(@NonNull String productId, @NonNull JSONObject userInfo, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(MODE_ONE, productId, null, null, userInfo, callback, handler);
    }

    public void purchase(@NonNull String productId, @Nullable PurchaseInfo.PurchaseType purchaseType, @Nullable JSONObject userInfo, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(MODE_ONE, productId, null, purchaseType, userInfo, callback, handler);
    }

    public void purchase(@NonNull String productId, @Nullable ArrayList<String> productList, @Nullable PurchaseInfo.PurchaseType purchaseType, @Nullable JSONObject userInfo, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(MODE_ONE, productId, productList, purchaseType, userInfo, callback, handler);
    }

    public void purchase(int mode, @NonNull String productId, @NonNull PurchaseCallback callback) {
        purchase(mode, productId, null, null, null, callback, null);
    }

    public void purchase(int mode, @NonNull String productId, @NonNull PurchaseCallback callback, @NonNull Handler handler) {
        purchase(mode, productId, null, null, null, callback, handler);
    }

    public void purchase(int mode, @NonNull String productId, ArrayList<String> productList, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(mode, productId, productList, null, null, callback, handler);
    }

    public void purchase(int mode, @NonNull String productId, @NonNull PurchaseInfo.PurchaseType purchaseType, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(mode, productId, null, purchaseType, null, callback, handler);
    }

    public void purchase(int mode, @NonNull String productId, @NonNull JSONObject userInfo, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(mode, productId, null, null, userInfo, callback, handler);
    }

    public void purchase(int mode, @NonNull String productId, @Nullable PurchaseInfo.PurchaseType purchaseType, @Nullable JSONObject userInfo, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        purchase(mode, productId, null, purchaseType, userInfo, callback, handler);
    }

    /**
     * Hands all arguments to RequestDispatcher unchanged; no support flag is checked here.
     */
    public void purchase(int mode, @NonNull String productId, @Nullable ArrayList<String> productList, @Nullable PurchaseInfo.PurchaseType purchaseType, @Nullable JSONObject userInfo, @NonNull PurchaseCallback callback, @Nullable Handler handler) {
        requestDispatcher.purchase(mode, productId, productList, purchaseType, userInfo, callback, handler);
    }
    
    public void refreshPurchases() {
        if (refresher != null) {
            refresher.refresh();
        }
    }
    //*******************End Purchase

    //*******************Start Owned
    public boolean isOwned(String productId) {
        return isOwned(productId, null);
    }

    public boolean isOwned(String productId, ProductCheckListener listener) {
        return isOwned(productId, listener, null);
    }

    /**
     * Answers from the cached owned list immediately, then checks again in the background and
     * calls the listener only if the answer changed.
     */
    public boolean isOwned(final String productId, final ProductCheckListener listener, @Nullable Handler handler) {
        final Handler resultHandler = AppEnvironment.resolveHandler(handler);
        // Captured before the query so the later result can be compared with what the caller was
        // told.
        final boolean isOwned = IabStateStore.getOwnedProducts().contains(productId);
        // The query runs even when listener is null; its result is then unused here.
        dispatchRequest(MODE_NONE, false, new RequestListener() {
            @Override
            public void onSuccess(Inventory inventory) {
                if (listener != null) {
                    final boolean isChecked = IabStateStore.getOwnedProducts().contains(productId);
                    // Example: the cached value is false and the store reads true after the query,
                    // so the listener receives (productId, true) on resultHandler. If both reads
                    // are false, nothing is posted.
                    if (isChecked != isOwned) {
                        resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProductChecked(productId, isChecked);
                            }
                        });
                    }
                }
            }

            // Query errors are swallowed, so the caller keeps the synchronous answer and gets no
            // further callback.
            @Override
            public void onError(int errorCode, String errorDesc) {

            }
        }, null);
        return isOwned;
    }

    public void queryPurchases(RequestListener requestListener) {
        dispatchRequest(MODE_NONE, false, requestListener, null);
    }

    public void queryPurchases(RequestListener requestListener, @NonNull Handler handler) {
        dispatchRequest(MODE_NONE, false, requestListener, handler);
    }

    /**
     * Each call builds a new InventoryQuery on the background looper, so separate requests do not
     * share a query object.
     */
    public void dispatchRequest(int mode, boolean filterInvalid, RequestListener requestListener, @Nullable Handler handler) {
        new InventoryQuery(AppEnvironment.backgroundHandler.getLooper()).query(mode, filterInvalid, requestListener, handler);
    }
    //*******************End Owned

    //*******************Start Billing Service
    private void connectBillingService() {
        Logger3.logSection("refreshInAppBillingServiceState");
        // A fresh connector is created for each probe and unbound in the finally block, so the
        // service stays bound only for these checks.
        final ServiceConnector connector = new ServiceConnector();
        connector.bindService(AppEnvironment.getBillingServiceIntent(), new ServiceConnector.ServiceCallback() {

            @Override
            public void onConnected(IBinder service) {
                // Wraps the binder in the AIDL interface for the probe calls below.
                billingService = IInAppBillingService.Stub.asInterface(service);
                String packageName = MainApplication.getAppContext().getPackageName();
                try {
                    Logger.log(TAG, "Checking for in-app billing 3 support.");
                    // Three calls to a run in a chain: (3, "inapp"), then (3, "subs"), then (5,
                    // "subs"). Each later call happens only if the earlier one returned RESULT_OK,
                    // and every branch sets all three flags and logs one analytics event per flag.
                    int response = billingService.a(3, packageName, "inapp");
                    if (response == RESULT_OK) {
                        inAppSupported = true;
                        Analytics.logEvent("IAP_InAppPurchaseSupported", "support", "true");
                        Logger.log(TAG, "In-app billing version 3 supported for " + packageName);

                        response = billingService.a(3, packageName, "subs");
                        if (response == RESULT_OK) {
                            subscriptionsSupported = true;
                            Analytics.logEvent("IAP_SubscriptionsSupported", "support", "true");

                            Logger.log(TAG, "Subscriptions supported.");
                            int subUpdateResp = billingService.a(5, packageName, "subs");
                            if (subUpdateResp == RESULT_OK) {
                                subscriptionUpdateSupported = true;
                                Analytics.logEvent("IAP_SubscriptionUpdateSupported", "support", "true");
                                Logger.log(TAG, "Subscription re-signup AVAILABLE.");
                            } else {
                                Analytics.logEvent("IAP_SubscriptionUpdateSupported", "support", "false");
                                subscriptionUpdateSupported = false;
                                Logger.log(TAG, "Subscription re-signup not available.");
                            }
                        } else {
                            Logger.log(TAG, "Subscriptions NOT AVAILABLE. Response: " + response);
                            subscriptionsSupported = false;
                            subscriptionUpdateSupported = false;
                            Analytics.logEvent("IAP_SubscriptionsSupported", "support", "false");
                            Analytics.logEvent("IAP_SubscriptionUpdateSupported", "support", "false");
                        }
                    } else {
                        Logger.log(TAG, "in-app purchases aren't supported");
                        inAppSupported = false;
                        subscriptionsSupported = false;
                        subscriptionUpdateSupported = false;
                        Analytics.logEvent("IAP_InAppPurchaseSupported", "support", "false");
                        Analytics.logEvent("IAP_SubscriptionsSupported", "support", "false");
                        Analytics.logEvent("IAP_SubscriptionUpdateSupported", "support", "false");
                    }
                    // Runs only when the probes finish without throwing. An exception leaves the
                    // previous flags in place and sends no notification.
                    notifyStateChanged();
                    Logger3.logInfo("init Finished");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Unbinds on every path, including when a probe throws.
                    connector.unbindService();
                }
            }

            @Override
            public void onDisconnected() {
                billingService = null;
            }
        });
    }

    private void notifyStateChanged() {
        Logger.log(TAG, "onIAPStateChanged,isAvailable:" + isServiceAvailable() + " isInAppPurchaseSupported:" + inAppSupported + " isSubscriptionsSupported:" + subscriptionsSupported + " isSubscriptionUpdateSupported:" + subscriptionUpdateSupported);
        // Resolved again here because this method can run before any setStateListener call, while
        // callbackHandler is still null.
        callbackHandler = AppEnvironment.resolveHandler(callbackHandler);
        // When already on the target looper, the listener is called synchronously. Otherwise the
        // call is posted, and stateListener is read again when the Runnable runs.
        if (callbackHandler.getLooper() == Looper.myLooper()) {
            if (stateListener != null) {
                stateListener.onStateChanged(isServiceAvailable(), inAppSupported, subscriptionsSupported, subscriptionUpdateSupported);
            }
        } else {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onStateChanged(isServiceAvailable(), inAppSupported, subscriptionsSupported, subscriptionUpdateSupported);
                    }
                }
            });
        }
    }
    //*******************End Billing Service

    public interface StateListener {
        /**
         * Receives service presence first, then the three probe flags in that order.
         */
        void onStateChanged(boolean isAvailable, boolean isInAppPurchaseSupported, boolean isSubscriptionsSupported, boolean isSubscriptionUpdateSupported);
    }

    public interface ProductCheckListener {
        void onProductChecked(String productId, boolean isOwned);
    }

    /**
     * Four outcome callbacks, each carrying the product id.
     */
    public interface PurchaseCallback {
        void onSuccess(String productId, JSONObject purchaseInfo);

        void onCancelled(String productId);

        void onError(String productId, int errorCode, String errorDesc);

        void onFailure(String productId, int errorCode, String errorDesc);
    }

    /**
     * Delivers an Inventory on success, or an error code and description on failure.
     */
    public interface RequestListener {
        void onSuccess(Inventory inventory);

        void onError(int errorCode, String errorDesc);
    }

    /**
     * Source-retention annotations with no members; they are dropped at compile time and perform
     * no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResultCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestCode {
    }
}
