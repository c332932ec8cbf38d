package com.velvovex.security.apps.antivirus;

/**
 * Told whether a content may show. Implementers override one of the two names; a call to either
 * reaches it.
 */
public interface ValidityCallback {
    default void onResult(boolean valid) {
        onValidityChecked(valid);
    }

    default void onValidityChecked(boolean valid) {
        onResult(valid);
    }
}
