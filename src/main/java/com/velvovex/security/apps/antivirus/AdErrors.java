package com.velvovex.security.apps.antivirus;

/**
 * Makes ad errors; AdError's factories under another name.
 */
public class AdErrors {

    public static AdError createError(int code, String message) {
        return AdError.createError(code, message);
    }

    public static AdError createErrorByCode(int code) {
        return AdError.createErrorByCode(code);
    }

    public static AdError thirdPartyError(String network, String message) {
        return AdError.thirdPartyError(network, message);
    }
}
