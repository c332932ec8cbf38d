/*
 * Consumes one in-app purchase through the billing service and reports the outcome to an optional
 * callback. A purchase whose SKU IabStateStore does not list as an in-app product is rejected
 * before any binding. Otherwise each call binds its own ServiceConnector, and on connection the
 * remote call runs on a handler tied to the looper of AppEnvironment.backgroundHandler. Every path
 * ends in notifySuccess or notifyError, which unbind that call's connector and deliver on the
 * resolved callback handler. No busy flag is kept, so several consumes may run at once.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

public class PurchaseConsumer {
    /**
     * Worker handler on the background looper; the remote consume call is made there.
     */
    private Handler handler;

    public PurchaseConsumer() {
        this.handler = new Handler(AppEnvironment.backgroundHandler.getLooper());
    }

    /**
     * Passes no callback, so the outcome is not delivered anywhere, because the notify methods
     * skip a null callback.
     */
    public void consume(PurchaseBase purchase) {
        consume(purchase, null, null);
    }

    public void consume(final PurchaseBase purchase, final ConsumeCallback callback,
                        Handler callbackHandler) {
        // Checked before binding, so a SKU that is not an in-app product never opens a connection;
        // the connector passed is null, so nothing is unbound.
        if (!IabStateStore.isInAppProduct(purchase.getSku())) {
            Logger2.log("LibIAP", "non-consumable:" + purchase);
            notifyError(purchase, -1010, "Items " + purchase.getSku() + " can't be consumed.", null,
                    callback, callbackHandler);
            return;
        }
        // A fresh connector for each call, captured by the callbacks, so each consume unbinds only
        // its own connection.
        final ServiceConnector connector = new ServiceConnector();
        connector.bindService(AppEnvironment.getBillingServiceIntent(),
                new ServiceConnector.ServiceCallback() {

                    @Override
                    public void onConnected(final IBinder binder) {
                        handler.post(new Runnable() {

                            public void run() {
                                IInAppBillingService billingService = IInAppBillingService.Stub.asInterface(binder);
                                // The item type must also be "inapp" (case-insensitive); this is
                                // checked after connecting, and a mismatch reports -1010 and
                                // unbinds.
                                if (!"inapp".equalsIgnoreCase(purchase.getItemType())) {
                                    notifyError(purchase, -1010,
                                            "Items of type '" + purchase.getItemType()
                                                    + "' can't be consumed.", connector, callback,
                                            callbackHandler);
                                    return;
                                }

                                try {
                                    String token = purchase.getToken();
                                    String sku = purchase.getSku();
                                    // A null or empty token cannot be consumed and yields -1007.
                                    if ((token == null) || (token.equals(""))) {
                                        Logger2.log("LibIAP", "Can't consume " + sku + ". No token.");
                                        notifyError(purchase, -1007, "PurchaseInfo is missing token for sku: " + sku + " " + purchase, connector, callback, callbackHandler);
                                        return;
                                    }

                                    Logger2.log("LibIAP", "Consuming sku: " + sku + ", token: " + token);
                                    int api_version = 3;
                                    String pName = MainApplication.getAppContext().getPackageName();
                                    // The returned int is read as a response code: 0 means
                                    // consumed, and any other value is passed to the callback
                                    // unchanged.
                                    int response = billingService.b(api_version, pName, token);
                                    if (response == 0) {
                                        Logger2.log("LibIAP", "Successfully consumed sku: " + sku);
                                        notifySuccess(purchase, connector, callback, callbackHandler);

                                    } else {
                                        Logger2.log("LibIAP", "Error consuming consuming sku " + sku + ". " + AppEnvironment.getErrorMessage(response));
                                        notifyError(purchase, response, "Error consuming sku " + sku + " " + purchase, connector, callback, callbackHandler);
                                    }
                                } catch (RemoteException e) {
                                    // A remote failure reports -1001 with the exception's message.
                                    notifyError(purchase, -1001, "Remote exception while consuming. Purchase: " + purchase + " err:" + e.getMessage(), connector, callback, callbackHandler);
                                }
                            }
                        });
                    }


                    @Override
                    public void onDisconnected() {
                        // A lost connection reports code 2 and unbinds this call's connector.
                        notifyError(purchase, 2, "Billing Service Unavailable", connector, callback,
                                callbackHandler);
                    }
                });

    }

    /**
     * Unbinds when a connector is given (it is null for the rejection made before binding), then
     * calls onConsumeFailed directly on the callback looper or posts it there; a null callback is
     * skipped.
     */
    private void notifyError(PurchaseBase purchase, int respCode, String message,
                             ServiceConnector connector, ConsumeCallback callback,
                             Handler callbackHandler) {
        if (connector != null) {
            connector.unbindService();
        }

        Handler resolveHandler = AppEnvironment.resolveHandler(callbackHandler);
        if (resolveHandler.getLooper() == Looper.myLooper()) {
            if (callback != null)
                callback.onConsumeFailed(purchase, respCode, message);
        } else {
            resolveHandler.post(new Runnable() {

                public void run() {
                    if (callback != null)
                        callback.onConsumeFailed(purchase, respCode, message);
                }
            });
        }
    }

    /**
     * Mirrors notifyError, calling onConsumed instead.
     */
    private void notifySuccess(final PurchaseBase purchase,
                               final ServiceConnector connector, final ConsumeCallback callback,
                               Handler callbackHandler) {
        if (connector != null) {
            connector.unbindService();
        }

        Handler resolveHandler = AppEnvironment.resolveHandler(callbackHandler);
        if (resolveHandler.getLooper() == Looper.myLooper()) {
            if (callback != null)
                callback.onConsumed(purchase);
        } else {
            resolveHandler.post(new Runnable() {

                public void run() {
                    if (callback != null)
                        callback.onConsumed(purchase);
                }
            });
        }
    }

    /**
     * Callbacks arrive on the handler that AppEnvironment.resolveHandler picks for the
     * callbackHandler passed to consume.
     */
    public interface ConsumeCallback {
        void onConsumed(PurchaseBase purchase);

        void onConsumeFailed(PurchaseBase purchase, int responseCode, String message);
    }
}
