package com.velvovex.security.apps.antivirus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it, read from its JSON.
 */
public class SkuDetails {

    private final String itemType;
    private final String json;
    private final String sku;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + itemType + "):" + json;
    }
}
