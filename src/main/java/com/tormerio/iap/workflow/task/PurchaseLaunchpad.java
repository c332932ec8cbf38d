/*
 * Runs one in-app purchase at a time through an invisible activity that talks to the Play billing
 * service. launchPurchaseFlow claims a static in-progress flag, stores the listener and callback
 * handler in static fields, and starts this activity with the purchase details as extras. onCreate
 * reads those extras, binds the billing service and, on a worker thread, asks it for a buy intent,
 * which is launched for a result. onActivityResult, a failed setup step or a service disconnect
 * ends in deliverResult or deliverError, which clear the flag, unbind, report on the callback
 * handler and finish the activity.
 */
package com.tormerio.iap.workflow.task;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.AppEnvironment;
import com.velvovex.security.apps.antivirus.Logger;
import com.velvovex.security.apps.antivirus.PurchaseBase;
import com.velvovex.security.apps.antivirus.PurchaseInfo;
import com.velvovex.security.apps.antivirus.ServiceConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PurchaseLaunchpad extends Activity {

    /**
     * Receives the outcome of a flow; callbacks run on the handler given to launchPurchaseFlow, or
     * are made directly when the caller is already on that handler's looper.
     */
    public interface PurchaseListener {
        void onPurchaseSucceeded(String sku, PurchaseInfo purchase);

        void onPurchaseFailed(String sku, int errorCode, String err);
    }

    // Custom Error Codes
    public static final int RESTORING_ERROR_CODE = -2000;
    /**
     * Extra key of the last event id.
     */
    public static final String EXTRA_LAST_EVENT_ID =
            "com.google.android.finsky.analytics.LoggingContext.KEY_LAST_EVENT_ID";

    /**
     * Extra key of the account name.
     */
    public static final String EXTRA_ACCOUNT =
            "com.google.android.finsky.analytics.LoggingContext.KEY_ACCOUNT";

    /**
     * Extra key of the default logger flag.
     */
    public static final String EXTRA_USE_DEFAULT_LOGGER =
            "com.google.android.finsky.analytics.LoggingContext.KEY_USE_DEFAULT_LOGGER";
    /**
     * Tags the buy intent launched in startPurchase so onActivityResult can tell its own result
     * apart from others.
     */
    private static final int REQUEST_CODE_BUY = 10001;
    /**
     * Static so that it spans activity instances: true from a successful claim in
     * launchPurchaseFlow until the first deliverError or deliverResult clears it, which blocks
     * overlapping purchases.
     */
    private static AtomicBoolean inProgress = new AtomicBoolean(false);
    private String sku;
    private String itemType;
    private List<String> oldSkus;
    private String developerPayload;
    private ServiceConnector billingConnector;
    /**
     * Static because the system creates the activity instance and extras cannot carry a listener
     * or handler; a new launch overwrites them only after claiming the flag.
     */
    private static PurchaseListener listener;
    private static Handler callbackHandler;
    /**
     * Kept across activity instances and restarted only when missing or no longer alive, so later
     * purchases reuse one worker thread.
     */
    private static HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Launch Google Play Purchase UI.
     *
     * @param sku Item name.
     * @param listener Callback for purchase result.
     * @param handler Callback handler.
     */
    public static void launchPurchaseFlow(String sku, String itemType, ArrayList<String> oldSkus, String developerPayload, PurchaseListener listener, Handler handler) {
        // A failed claim means another flow is running; the caller gets RESTORING_ERROR_CODE and
        // its listener is not stored, so the running flow's listener stays in place.
        if (!inProgress.compareAndSet(false, true)){
            // There's another running purchase process.
            if (AppEnvironment.resolveHandler(handler).getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onPurchaseFailed(sku, RESTORING_ERROR_CODE, "Is Restoring");
                }
            }
            else{
                AppEnvironment.resolveHandler(handler).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPurchaseFailed(sku, RESTORING_ERROR_CODE, "Is Restoring");
                        }
                    }
                });
            }
        } else {
            // These statics must be set before startActivity, since onCreate and the deliver
            // methods read them.
            PurchaseLaunchpad.listener = listener;
            PurchaseLaunchpad.callbackHandler = AppEnvironment.resolveHandler(handler);
            Intent intent = new Intent(AppContext.getAppContext(), PurchaseLaunchpad.class);
            // NEW_TASK is required because the start comes from the application context, not from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("sku", sku);
            intent.putExtra("itemType", itemType);
            intent.putStringArrayListExtra("oldSkus", oldSkus);
            intent.putExtra("developerPayload", developerPayload);
            AppContext.getAppContext().startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title and a zero transition keep the activity from showing while the billing UI takes
        // over.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(0, 0);
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("GooglePurchaseThread");
            workerThread.start();
        }
        // Remote billing calls run on this worker thread instead of the main thread.
        workerHandler = new Handler(workerThread.getLooper());
        billingConnector = new ServiceConnector();

        // Used only in onCreate; a SINGLE_TOP relaunch would not restart the purchase because
        // onNewIntent is not overridden.
        startPurchase(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
        Logger.log("LibIAP", "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.log("LibIAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Any other request code still ends the current flow, since deliverError clears the
        // in-progress flag.
        if (requestCode != REQUEST_CODE_BUY) {
            // Not me.
            deliverError(sku, -1002, "requestCode not match");
            return;
        }

        // A null result intent cannot be parsed, so the flow is failed rather than left hanging.
        if (data == null) {
            Logger.log("LibIAP", "Null data in IAB activity result.");
            deliverError(sku, -1002, "Null data in IAB result");
            return;
        }

        // The billing response code travels in the extras and is checked together with the
        // activity result code below.
        int responseCode = AppEnvironment.getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        Logger.log("LibIAP", "handleActivityResult request Code=" + requestCode + " result Code=" + resultCode);
        Logger.log("LibIAP", "Data Extras:" + data.getExtras());
        Logger.log("LibIAP", "Data Extras - RESPONSE_CODE:" + responseCode);
        Logger.log("LibIAP", "Data Extras - RESPONSE_INAPP_PURCHASE_DATA:" + data.getStringExtra("INAPP_PURCHASE_DATA"));
        Logger.log("LibIAP", "Data Extras - RESPONSE_INAPP_SIGNATURE:" + data.getStringExtra("INAPP_DATA_SIGNATURE"));
        Logger.log("LibIAP", "Data Extras - KEY_ACCOUNT:" + data.getStringExtra(EXTRA_ACCOUNT));
        Logger.log("LibIAP", "Data Extras - KEY_LAST_EVENT_ID:" + data.getLongExtra(EXTRA_LAST_EVENT_ID, 0));
        Logger.log("LibIAP", "Data Extras - KEY_USE_DEFAULT_LOGGER:" + data.getStringExtra(EXTRA_USE_DEFAULT_LOGGER));
        Logger.log("LibIAP", "Expected item type: " + itemType);

        // Success needs both RESULT_OK and response code 0; for example, RESULT_OK with a nonzero
        // response code is still reported as a failure with that code.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            // Success!
            if (purchaseData == null || dataSignature == null) {
                Logger.log("LibIAP", "BUG: either purchaseData or dataSignature is null.");
                deliverError(sku, -1008, "IAB BUG: either purchaseData or dataSignature is null.");
                return;
            }
            PurchaseBase purchaseBase  = new PurchaseBase(itemType, purchaseData, dataSignature);
            // The account and last event id are optional extras; a missing event id defaults to 0.
            PurchaseInfo purchase = new PurchaseInfo(purchaseBase, data.getStringExtra(EXTRA_ACCOUNT), data.getLongExtra(EXTRA_LAST_EVENT_ID, 0));

            deliverResult(sku, purchase);
        } else {
            Logger.log("LibIAP", "Purchase failed: " + AppEnvironment.getErrorMessage(responseCode));
            deliverError(sku, responseCode, AppEnvironment.getErrorMessage(responseCode));
        }
    }

    /**
     * Copies the purchase details from the intent into fields that the worker runnable and
     * onActivityResult read later.
     */
    private void startPurchase(Intent intent) {
        this.sku = intent.getStringExtra("sku");
        this.itemType = intent.getStringExtra("itemType");
        this.oldSkus = intent.getStringArrayListExtra("oldSkus");
        this.developerPayload = intent.getStringExtra("developerPayload");

        Logger.log("LibIAP", "Purchasing sku:" + sku + " itemType:" + itemType + " oldSkus:" + oldSkus + " developerPayload:" + developerPayload);

        // The billing calls can only start once the binder arrives, so they are posted from
        // onConnected to the worker handler.
        billingConnector.bindService(AppEnvironment.getBillingServiceIntent(), new ServiceConnector.ServiceCallback() {
            @Override
            public void onConnected(final IBinder binder) {
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);

                        try {

                            Logger.log("LibIAP", "Constructing buy intent for " + PurchaseLaunchpad.this.sku + ", item type: " + PurchaseLaunchpad.this.itemType);
                            Bundle bundle;
                            // A non-empty oldSkus list turns the purchase into a replacement of
                            // those SKUs, passing API version 5; otherwise a plain buy intent with
                            // API version 3 is requested.
                            if (oldSkus != null && !oldSkus.isEmpty()) {
                                bundle = service.getBuyIntentToReplaceSkus(5, AppContext.getAppContext().getPackageName(), oldSkus, PurchaseLaunchpad.this.sku, PurchaseLaunchpad.this.itemType, developerPayload);
                                Logger.log("LibIAP", "buyIntentBundle:" + bundle.toString());
                            } else {
                                bundle = service.getBuyIntent(3, AppContext.getAppContext().getPackageName(), PurchaseLaunchpad.this.sku, PurchaseLaunchpad.this.itemType, developerPayload);
                                Logger.log("LibIAP", "buyIntentBundle:" + bundle.toString());
                            }

                            int responseCode = AppEnvironment.getResponseCode(bundle);
                            // A nonzero code in the buy-intent bundle means the service refused
                            // before any UI was shown.
                            if (responseCode != 0) {
                                Logger.log("LibIAP", "Unable to buy item, Error response: " + AppEnvironment.getErrorMessage(responseCode));
                                deliverError(PurchaseLaunchpad.this.sku, responseCode, "Unable to buy item:" + AppEnvironment.getErrorMessage(responseCode));
                            } else {
                                PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                                if(pendingIntent != null) {
                                    Logger.log("LibIAP", "Launching buy intent for " + PurchaseLaunchpad.this.sku);
                                    // The buy UI is launched from this activity so its result
                                    // comes back to onActivityResult under REQUEST_CODE_BUY.
                                    PurchaseLaunchpad.this.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                            REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
                                } else {
                                    Logger.log("LibIAP", "pendingIntent is null for sku " + PurchaseLaunchpad.this.sku);
                                    deliverError(PurchaseLaunchpad.this.sku, -1004, "pendingIntent is null.");
                                }
                            }

                        } catch (IntentSender.SendIntentException e) {
                            Logger.log("LibIAP", "SendIntentException while launching purchase flow for sku " + PurchaseLaunchpad.this.sku);
                            deliverError(PurchaseLaunchpad.this.sku, -1004, "Failed to send intent.");
                        } catch (RemoteException e) {
                            Logger.log("LibIAP", "RemoteException while launching purchase flow for sku " + PurchaseLaunchpad.this.sku);
                            deliverError(PurchaseLaunchpad.this.sku, -1001, "Remote exception while starting purchase flow");
                        } catch (Exception e) {
                            Logger.log("LibIAP", "Exception while launching purchase flow for sku " + PurchaseLaunchpad.this.sku + " err:" + e.getMessage());
                            deliverError(PurchaseLaunchpad.this.sku, -1008, "Exception while starting purchase flow");
                        }
                    }
                });
            }

            @Override
            public void onDisconnected() {
                // A disconnect fails the flow with code 2; if a result was already delivered, the
                // cleared flag makes this call do nothing.
                deliverError(PurchaseLaunchpad.this.sku, 2, "Billing Service Unavailable");
            }
        });

    }

    /**
     * Ends the flow with a failure; it may be called from the main thread, the worker thread or
     * the connector's callback.
     */
    private void deliverError(final String sku, final int responseCode, final String message) {
        // Only the first delivery after a launch acts; later error or result calls find the flag
        // already false and are ignored.
        if (inProgress.compareAndSet(true, false)) {
            // Unbinds before reporting, so the connection is released even if the listener is
            // missing.
            billingConnector.unbindService();
            // Avoids posting when already on the callback looper, so the callback runs before this
            // method returns.
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onPurchaseFailed(sku, responseCode, message);
                }
            }
            else{
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPurchaseFailed(sku, responseCode, message);
                        }
                    }
                });
            }
            // Closes the invisible activity once the outcome is reported, so it does not stay on
            // screen.
            finish();
        }
    }

    /**
     * Mirrors deliverError for a successful purchase and shares its single-delivery guard, so a
     * flow reports either success or failure, not both.
     */
    private void deliverResult(final String sku, final PurchaseInfo purchase) {
        if (inProgress.compareAndSet(true, false)) {
            billingConnector.unbindService();
            if (callbackHandler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onPurchaseSucceeded(sku, purchase);
                }
            }
            else{
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPurchaseSucceeded(sku, purchase);
                        }
                    }
                });
            }
            finish();
        }
    }
}
