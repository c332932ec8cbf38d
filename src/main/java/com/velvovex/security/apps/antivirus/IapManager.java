package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one purchase the app sells, removing its ads, as InAppBillingManager knows it from the
 * billing service. Observers are told each time the purchase state changes.
 */
public class IapManager {
    /** The product that removes the ads. */
    public static final String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    private static IapManager instance;

    private final List<ContentObserver> observers = new ArrayList<>();
    private boolean removeAdsPurchased;

    protected IapManager() {
    }

    public static synchronized IapManager getInstance() {
        if (instance == null) {
            instance = new IapManager();
        }
        return instance;
    }

    /**
     * Tells the billing manager which product to check, and checks it.
     */
    public void init() {
        InAppBillingManager.getInstance().setProductLists(Collections.singletonList(REMOVE_ADS_PRODUCT_ID),
                new ArrayList<String>());
        queryOwnedProducts();
    }

    /**
     * Asks the billing service again whether the product is owned.
     */
    public void queryOwnedProducts() {
        removeAdsPurchased = InAppBillingManager.getInstance().isOwned(REMOVE_ADS_PRODUCT_ID,
                new InAppBillingManager.ProductCheckListener() {
                    @Override
                    public void onProductChecked(String productId, boolean isOwned) {
                        setRemoveAdsPurchased(isOwned);
                    }
                });
    }

    private void setRemoveAdsPurchased(boolean purchased) {
        List<ContentObserver> toTell;
        synchronized (observers) {
            if (purchased == removeAdsPurchased) {
                return;
            }
            removeAdsPurchased = purchased;
            toTell = new ArrayList<>(observers);
        }
        for (ContentObserver observer : toTell) {
            observer.dispatchChange(false, null);
        }
    }

    public boolean isRemoveAdsPurchased() {
        return removeAdsPurchased;
    }

    public void registerObserver(ContentObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }
}
