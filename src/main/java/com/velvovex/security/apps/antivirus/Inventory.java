package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases and the product details one billing query found, keyed by product id.
 */
public class Inventory {
    private final Map<String, PurchaseInfo> purchases = new LinkedHashMap<>();
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    public void addPurchase(PurchaseInfo purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** Null details, as a failed parse yields, are skipped. */
    public void addSkuDetails(SkuDetails details) {
        if (details != null) {
            skuDetails.put(details.getSku(), details);
        }
    }

    /** The ids of the owned products of one type, "inapp" or "subs". */
    public List<String> getPurchaseList(String itemType) {
        List<String> productIds = new ArrayList<>();
        for (PurchaseInfo purchase : purchases.values()) {
            if (itemType.equals(purchase.getItemType())) {
                productIds.add(purchase.getSku());
            }
        }
        return productIds;
    }

    /** The ids of every owned product. */
    public List<String> getAllPurchases() {
        return new ArrayList<>(purchases.keySet());
    }
}
