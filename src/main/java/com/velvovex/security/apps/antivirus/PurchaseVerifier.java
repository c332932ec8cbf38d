/*
 * Checks one purchase, either locally against the stored signature key or by posting its receipt
 * to a verification URL, and reports success or error at most once to a VerifyCallback. verify
 * claims the verifying flag, records the listener and callback handler, and runs the chosen path
 * on a worker handler tied to the background looper. Both paths end in notifySuccess or
 * notifyError, which clear the flag and deliver on the callback handler. A verified in-app
 * product, and one the server rejects with 400, is then handed to PurchaseConsumer.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {
    private static final String APP_ID_KEY = "app_id";
    private static final String BUNDLE_ID_KEY = "bundle_id";
    private static final String CODE_KEY = "code";
    private static final String DATA_KEY = "data";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String ERROR_TYPE_KEY = "error_type";
    private static final String GOOGLE_ACCOUNT_KEY = "google_account";
    private static final String GOOGLE_EVENT_ID_KEY = "google_event_id";
    private static final String META_KEY = "meta";
    private static final String MID_KEY = "mid";
    private static final String PLATFORM_KEY = "platform";
    private static final String PRODUCT_ID_KEY = "product_id";
    private static final String RECEIPT_DATA_KEY = "receipt_data";
    private static final String RECEIPT_KEY = "receipt";
    private static final String RECEIPT_SIGNATURE_KEY = "receipt_signature";
    private static final int RESULT_OK = 0;
    private static final String SOURCE_KEY = "source";
    private static final String SUCCESS_TYPE_KEY = "success_type";
    private static final String TYPE_KEY = "type";
    private static final String USER_INFO_KEY = "user_info";
    /**
     * Handler of the verification in flight; each accepted call overwrites it and the listener
     * below.
     */
    private Handler callbackHandler;
    private VerifyCallback listener;
    /**
     * True while a verification runs; compareAndSet admits one call at a time and lets only its
     * first result be reported.
     */
    private AtomicBoolean verifying;
    private Handler workerHandler;

    public PurchaseVerifier() {
        this.verifying = new AtomicBoolean(false);
        this.workerHandler = new Handler(AppEnvironment.backgroundHandler.getLooper());
    }

    /**
     * Verification mode 0 selects the on-device path, and any other value goes to the server.
     */
    public void verify(final PurchaseInfo purchase, final VerifyCallback callback,
                       Handler callbackHandler) {
        // A call made while busy gets onError with code 0 and does not replace the running
        // listener.
        if (!this.verifying.compareAndSet(false, true)) {
            if (AppEnvironment.resolveHandler(callbackHandler).getLooper() == Looper.myLooper()) {
                if (callback != null) {
                    callback.onError(purchase.getSku(), 0, "Is Verifying");
                }
            } else {
                AppEnvironment.resolveHandler(callbackHandler).post(new Runnable() {

                    public void run() {
                        if (callback != null) {
                            callback.onError(purchase.getSku(), 0, "Is Verifying");
                        }
                    }
                });
            }
        } else {
            // Stored before the work is posted, because the notify methods read these fields.
            this.callbackHandler = AppEnvironment.resolveHandler(callbackHandler);
            this.listener = callback;
            this.workerHandler.post(new Runnable() {
                public void run() {
                    if (purchase.getVerificationMode() == 0) {
                        Logger2.log("LibIAP", "verifyOnDevice:" + purchase);
                        verifyOnDevice(purchase);
                    } else {
                        Logger2.log("LibIAP", "verifyOnServer:" + purchase);
                        verifyOnServer(purchase);
                    }
                }
            });
        }
    }

    /**
     * Needs a non-empty key from IabStateStore; a missing key or a bad signature both report error
     * code 400.
     */
    private void verifyOnDevice(PurchaseInfo purchase) {
        String signaturePublicKey = IabStateStore.getVerifySignatureKey();
        Logger2.log("LibIAP", "signaturePublicKey:" + signaturePublicKey);

        if (TextUtils.isEmpty(signaturePublicKey)) {
            notifyError(purchase, 400, "signaturePublicKey is null");
            return;
        }
        if (!SignatureVerifier.verify(signaturePublicKey, purchase.getSignedData(), purchase.getSignature())) {
            Logger2.log("LibIAP", "Purchase signature verification FAILED for sku " + purchase.getSku());
            notifyError(purchase, 400, "Signature verification failed for sku " + purchase.getSku());
        } else {
            Logger2.log("LibIAP", "Purchase signature verification Succeed for sku " + purchase.getSku());
            // Passes false to setUploadedToIhs before reporting; the server path does the same on
            // meta codes 200 and 400.
            IabStateStore.setUploadedToIhs(purchase, false);
            // Success carries an empty JSON object, since no server data exists on this path.
            notifySuccess(purchase, new JSONObject());
            // Consumption starts after the callback was delivered or posted, and its result never
            // reaches this listener, because consume passes no callback.
            if (IabStateStore.isInAppProduct(purchase.getSku())) {
                Logger3.log("充值成功，直接 consume");
                consume(purchase);
            }
        }
    }

    /**
     * Builds a JSON body that nests the receipt (signed data, SKU, signature) under "receipt" next
     * to app and purchase fields, posts it, and maps the server's meta.code. A 200 succeeds unless
     * meta.success_type is NeedRetry, a 400 fails with code 400 and consumes in-app products, and
     * a 500 fails with 201.
     */
    private void verifyOnServer(PurchaseInfo purchase) {
        Map<String, Object> receipt = new HashMap<>();
        receipt.put(RECEIPT_DATA_KEY, purchase.getSignedData());
        receipt.put(PRODUCT_ID_KEY, purchase.getSku());
        receipt.put(RECEIPT_SIGNATURE_KEY, purchase.getSignature());
        JSONObject receiptObj = new JSONObject(receipt);

        JSONObject postData = new JSONObject();

        try {
            postData.put(APP_ID_KEY, Integer.valueOf(IabStateStore.getVerifyAppId()));
            postData.put(DEVICE_ID_KEY, "");
            postData.put(GOOGLE_ACCOUNT_KEY, purchase.getPayload());
            postData.put(GOOGLE_EVENT_ID_KEY, purchase.getPurchaseTime());
            postData.put(PLATFORM_KEY, "Android");
            postData.put(SOURCE_KEY, "google");
            postData.put(RECEIPT_KEY, receiptObj);
            postData.put(BUNDLE_ID_KEY, MainApplication.getAppContext().getPackageName());
            if (!TextUtils.isEmpty(purchase.getMid())) {
                postData.put(MID_KEY, purchase.getMid());
            }
            if (purchase.getPurchaseType() != null) {
                postData.put(TYPE_KEY, purchase.getPurchaseType().toString());
            }
            if (purchase.getUserInfo() != null) {
                postData.put(USER_INFO_KEY, purchase.getUserInfo());
            }
        } catch (JSONException e) {
            Logger2.log("LibIAP", "err:" + e.getMessage());
        }

        String urlstr = IabStateStore.getVerifyUrl();
        Logger2.log("LibIAP", "verifyProductSync URL:" + urlstr + " postData:" + postData.toString());

        // Without a URL no request is made, and the error code is 1000.
        if (TextUtils.isEmpty(urlstr)) {
            notifyError(purchase, 1000, "url is null");
            return;
        } else {

            HttpRequest urlConnection = null;

            try {
                urlConnection = new HttpRequest(urlstr, HttpURLConnectionAgent.HttpMethod.POST, postData);

                Logger2.log("LibIAP", "verifyProductSync urlConnection start " + purchase.getSku() + " " + Thread.currentThread().getName());
                // The connection state read right after execute decides which branch handles the
                // result.
                urlConnection.execute();
                Logger2.log("LibIAP", "urlConnection.:" + urlConnection.getResponseCode() + " msg:" + urlConnection.getResponseMessage());

                if (urlConnection.getState() == HttpConnection.State.Finished) {
                    final JSONObject jsonReturn = urlConnection.getJsonResponse();
                    String responseString = "";
                    Integer responseCode = 0;
                    JSONObject result = null;

                    // A missing JSON body reports 201, the same code used for NeedRetry and for a
                    // 500.
                    if (jsonReturn == null) {
                        notifyError(purchase, 201, "Server Response Json is null");
                        return;
                    }
                    Logger2.log("LibIAP", "onConnectionSucceeded jsonReturn:" + jsonReturn.toString());

                    try {
                        // meta.code must exist as an int; otherwise the result is error 201.
                        responseCode = Integer.valueOf(jsonReturn.getJSONObject("meta").getInt(CODE_KEY));
                    } catch (JSONException jexcp) {
                        notifyError(purchase, 201, "Server Response Json exception:" + jexcp.getMessage());
                        return;
                    }

                    Logger2.log("LibIAP", "jsonReturn meta code:" + responseCode);
                    if (responseCode == 200) {
                        try {
                            // The data object is required on a 200; meta.success_type is optional
                            // and stays empty when absent.
                            result = jsonReturn.getJSONObject("data");
                            if (jsonReturn.getJSONObject("meta").has(SUCCESS_TYPE_KEY))
                                responseString = jsonReturn.getJSONObject("meta").getString(SUCCESS_TYPE_KEY);
                        } catch (JSONException e) {
                            notifyError(purchase, 201, "Server Response Json exception:" + e.getMessage());
                            return;
                        }
                        Logger2.log("LibIAP", "responseString:" + responseString);

                        // Example: meta {code:200, success_type:"NeedRetry"} reports error 201,
                        // while any other success_type, or none, reports success with the data
                        // object.
                        if (responseString.equalsIgnoreCase("NeedRetry")) {
                            notifyError(purchase, 201, "Server Response need retry");
                        } else {
                            IabStateStore.setUploadedToIhs(purchase, false);
                            notifySuccess(purchase, result);
                            if (IabStateStore.isInAppProduct(purchase.getSku())) {

                                Logger3.log("充值成功，直接 consume");
                                consume(purchase);
                            }

                        }
                    } else if (responseCode == 400) {
                        // Runs before the message is chosen, so it applies to every 400 response,
                        // including one whose meta cannot be read.
                        IabStateStore.setUploadedToIhs(purchase, false);

                        try {
                            if (jsonReturn.getJSONObject("meta").has(ERROR_TYPE_KEY))
                                responseString = jsonReturn.getJSONObject("meta").getString(ERROR_TYPE_KEY);
                        } catch (JSONException e) {
                            notifyError(purchase, 201, "Server Response Json exception:" + e.getMessage());
                            return;
                        }

                        // Only the message differs: every branch reports code 400, and an unknown
                        // or absent error_type is reported as an old receipt.
                        if (responseString.equalsIgnoreCase("ParamterError"))
                            notifyError(purchase, 400, "Server Response Parameter Error");
                        else if (responseString.equalsIgnoreCase("ReceiptInvalid"))
                            notifyError(purchase, 400, "Server Response Receipt Invalid");
                        else
                            notifyError(purchase, 400, "Server Response Old Receipt");

                        Logger3.log("发票非法");
                        // A rejected in-app product is still consumed after the error is reported.
                        if (IabStateStore.isInAppProduct(purchase.getSku())) {
                            Logger2.log("LibIAP", "直接 consume");
                            consume(purchase);
                        }
                    } else if (responseCode == 500) {
                        // A server-side 500 is reported with code 201.
                        notifyError(purchase, 201, "Server Response error");
                    }

                } else if (urlConnection.getState() == HttpConnection.State.Failed) {
                    Logger2.log("LibIAP", "verifyProductSync onConnectionFailed");
                    // A Failed connection state reports code 1000.
                    notifyError(purchase, 1000, "connection error");
                }

            } catch (Exception e) {
                Logger2.log("LibIAP", "connection Exception:" + e.getMessage());
                // Any exception from building or running the request, or from reading the
                // response, reports 1000 with its message.
                notifyError(purchase, 1000, "connection Exception:" + e.getMessage());
            }
        }
    }

    /**
     * Uses a new PurchaseConsumer for each call and no callback, so the consume result is not
     * reported back.
     */
    private void consume(PurchaseInfo purchase) {
        PurchaseConsumer consumer = new PurchaseConsumer();
        consumer.consume(purchase);
    }

    /**
     * Reports only if verifying was still set, and clears it first; calls the listener directly on
     * the callback looper or posts to it.
     */
    private void notifyError(final PurchaseBase purchase, final int respCode, final String message) {
        if (this.verifying.compareAndSet(true, false)) {
            if (this.callbackHandler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onError(purchase.getSku(), respCode, message);
                }
            } else {
                this.callbackHandler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onError(purchase.getSku(), respCode, message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same hand-off as notifyError, passing the SKU and the response JSON to onSuccess.
     */
    private void notifySuccess(final PurchaseBase purchase, final JSONObject response) {
        if (this.verifying.compareAndSet(true, false)) {
            if (this.callbackHandler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onSuccess(purchase.getSku(), response);
                }
            } else {
                this.callbackHandler.post(new Runnable() {

                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(purchase.getSku(), response);
                        }
                    }
                });
            }
        }
    }

    /**
     * In onError the code is 0 when busy, otherwise 400, 201 or 1000 as set above; onSuccess gets
     * the server's data object, or an empty object from the on-device check.
     */
    public interface VerifyCallback {
        void onSuccess(String sku, JSONObject data);

        void onError(String sku, int code, String message);
    }
}
