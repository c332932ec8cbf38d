package com.velvovex.security.apps.antivirus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store's billing service reports it: its item type ("inapp" or "subs"), the
 * signed purchase data (JSON) and its signature. The getters read the data's fields.
 */
public class PurchaseBase {
    protected final String itemType;
    protected final String rawJson;
    protected final String signature;

    public PurchaseBase(String itemType, String rawJson, String signature) {
        this.itemType = itemType;
        this.rawJson = rawJson;
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSignedData() {
        return rawJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return field("orderId");
    }

    public String getSku() {
        return field("productId");
    }

    public String getToken() {
        String token = field("token");
        return token.isEmpty() ? field("purchaseToken") : token;
    }

    private String field(String name) {
        try {
            return new JSONObject(rawJson).optString(name);
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
}
