/*
 * Keeps billing state in the IAB_STATE preference file and in static in-memory lists. Owned
 * product ids are cached in one shared list. getOwnedProducts loads that list lazily from a
 * comma-joined preference string, and saveOwnedProducts refills it in place and writes it back;
 * both methods are synchronized on the class. Per-product upload flags live in separate boolean
 * keys, and two public id lists answer the in-app and subscription lookups. Verification settings
 * are read from RemoteConfig on every call.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IabStateStore {
    private static final String PREFS_NAME = "IAB_STATE";
    private static final String KEY_OWNED_PRODUCTS = "OWNED_PRODUCTS";
    private static final String UPLOAD_STATE_SUFFIX = "_UPLOAD_TO_IHS_STATE";
    /**
     * Null until the first save or load. After that the same CopyOnWriteArrayList instance is
     * reused, so callers holding the returned list see later saves and can iterate it while it is
     * being refilled.
     */
    private static List<String> ownedProducts = null;
    /**
     * Filled by InAppBillingManager.setProductLists. The two lists are independent, so an id may
     * appear in both lists or in neither.
     */
    public static ArrayList<String> inAppProducts = new ArrayList<>();
    public static ArrayList<String> subscriptionProducts = new ArrayList<>();

    @Keep2
    public static synchronized void saveOwnedProducts(List<String> ownedProducts) {
        if (IabStateStore.ownedProducts == null) {
            IabStateStore.ownedProducts = new CopyOnWriteArrayList<String>();
        } else {
            // Cleared rather than replaced, so anyone already holding the list sees the new
            // contents.
            IabStateStore.ownedProducts.clear();
        }
        // Null or empty input leaves the cache empty and deletes the stored key, so the next cold
        // load also yields an empty list.
        if (ownedProducts == null || ownedProducts.size() == 0) {
            PreferenceStore.create(MainApplication.getAppContext(), PREFS_NAME).remove(KEY_OWNED_PRODUCTS);
        } else {
            IabStateStore.ownedProducts.addAll(ownedProducts);
            StringBuilder builder = new StringBuilder();
            for (String s : ownedProducts) {
                // Every id gets a trailing comma: ["a","b"] is stored as "a,b,". String.split
                // drops the trailing empty piece, so a reload yields ["a","b"] again.
                builder.append(s).append(",");
            }
            Logger.log("LibIAP", "saveOwnedProducts:" + builder);
            PreferenceStore.create(MainApplication.getAppContext(), PREFS_NAME).putString(KEY_OWNED_PRODUCTS, builder.toString());
        }
    }

    public static synchronized List<String> getOwnedProducts() {
        if (ownedProducts != null) {
            return ownedProducts;
        }
        ownedProducts = new CopyOnWriteArrayList<String>();
        // A missing key returns the empty default, which skips parsing and leaves the list empty.
        String ownedStr = PreferenceStore.create(MainApplication.getAppContext(), PREFS_NAME).getString(IabStateStore.KEY_OWNED_PRODUCTS, "");
        if (!TextUtils.isEmpty(ownedStr)) {
            try {
                Collections.addAll(ownedProducts, ownedStr.split(","));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ownedProducts;
    }

    /**
     * The key is the purchase's SKU plus the suffix, so isUploadedToIhs must be given that same
     * string to read the flag back. Keys never written read as false.
     */
    public static void setUploadedToIhs(PurchaseBase purchase, boolean uploadedToIhs) {
        PreferenceStore.create(MainApplication.getAppContext(), PREFS_NAME)
                .putBoolean(purchase.getSku() + UPLOAD_STATE_SUFFIX, uploadedToIhs);
    }

    public static boolean isUploadedToIhs(String productId) {
        return PreferenceStore.create(MainApplication.getAppContext(), PREFS_NAME)
                .getBoolean(productId + UPLOAD_STATE_SUFFIX, false);
    }

    public static String getVerifyAppId() {
        return RemoteConfig.getValue("libIAP", "Verify", "ByServer", "AppID");
    }

    public static String getVerifyUrl() {
        return RemoteConfig.getValue("libIAP", "Verify", "ByServer", "Url");
    }

    public static String getVerifySignatureKey() {
        return RemoteConfig.getValue("libIAP", "Verify", "ByDevice", "SignatureKey");
    }

    public static boolean isInAppProduct(String productId) {
        return inAppProducts.contains(productId);
    }

    public static boolean isSubscriptionProduct(String productId) {
        return subscriptionProducts.contains(productId);
    }

}
