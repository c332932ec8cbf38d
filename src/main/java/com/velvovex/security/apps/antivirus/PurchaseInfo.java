/*
 * Extends PurchaseBase with a payload and a purchase time, and reads extra fields from the
 * inherited rawJson string. Each getter reparses rawJson on every call and caches nothing. When
 * the string is empty or cannot be parsed, a getter returns its fallback value.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo extends PurchaseBase{
    public static final String KEY_USER_INFO = "user_info";
    public static final String KEY_PURCHASE_TYPE = "purchase_type";
    public static final String KEY_VERIFICATION_MODE = "verification_mode";
    public static final String KEY_MID = "mid";
    protected String payload;
    protected long purchaseTime = 0;

    public PurchaseInfo (final String orderId, final String rawJson, final String signature, final String payload, final long purchaseTime) {
        super(orderId, rawJson, signature);
        this.payload = payload;
        this.purchaseTime = purchaseTime;
    }

    /**
     * Passes the base's signed data as rawJson, so the JSON getters below read that signed data.
     */
    public PurchaseInfo (final PurchaseBase purchaseBase, final String payload, final long purchaseTime) {
        this(purchaseBase.getOrderId(), purchaseBase.getSignedData(), purchaseBase.getSignature(), payload, purchaseTime);
    }

    /**
     * Null when rawJson is empty, cannot be parsed, or has no user_info object.
     */
    public JSONObject getUserInfo() {
        JSONObject userInfo = null;
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                userInfo = new JSONObject(rawJson).optJSONObject(KEY_USER_INFO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public String getPayload() {
        return payload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /**
     * The fallbacks differ: empty rawJson gives 1, while parseable JSON lacking verification_mode
     * gives 0, because optInt defaults to 0.
     */
    public int getVerificationMode() {
        int mode = 1;
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                mode = new JSONObject(rawJson).optInt(KEY_VERIFICATION_MODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mode;
    }

    /**
     * Null only for empty or unparseable rawJson. A parsed object without mid gives the empty
     * string from optString.
     */
    public String getMid() {
        String mid = null;
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                mid = new JSONObject(rawJson).optString(KEY_MID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mid;
    }

    /**
     * A missing key yields "", and valueOf("") throws IllegalArgumentException. That exception and
     * any parse error are caught and give null, so only the exact names GIFT or SERVICE map to a
     * value.
     */
    public PurchaseType getPurchaseType() {
        PurchaseType type = null;
        if (!TextUtils.isEmpty(rawJson)) {
            try {
                type = PurchaseType.valueOf(new JSONObject(rawJson).optString(KEY_PURCHASE_TYPE));
            } catch (Exception e) {

            }
        }
        return type;
    }

    public enum PurchaseType {
        GIFT,SERVICE
    }
}
