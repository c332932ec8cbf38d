package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * What the in-app billing classes share: the main and background handlers, the intent that binds
 * the store's billing service, and the reading of its response codes.
 */
public class AppEnvironment {
    public static Handler mainHandler;
    public static Handler backgroundHandler;

    private static final String[] ERROR_MESSAGES = {
            "OK", "User Canceled", "Unknown", "Billing Unavailable", "Item unavailable",
            "Developer Error", "Error", "Item Already Owned", "Item not owned"};

    /** Makes the handlers once; later calls keep them. */
    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("iap-background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
    }

    public static Intent getBillingServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return intent;
    }

    /** The given handler, or the main handler when none is given. */
    public static Handler resolveHandler(Handler handler) {
        return handler != null ? handler : mainHandler;
    }

    /** The bundle's RESPONSE_CODE; a bundle without one means OK (0). */
    public static int getResponseCode(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Number) {
            return ((Number) code).intValue();
        }
        throw new IllegalArgumentException("Unexpected type for bundle response code: " + code.getClass().getName());
    }

    public static String getErrorMessage(int code) {
        if (code >= 0 && code < ERROR_MESSAGES.length) {
            return code + ":" + ERROR_MESSAGES[code];
        }
        return code + ":Unknown";
    }
}
