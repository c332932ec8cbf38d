package com.velvovex.security.apps.antivirus;

/**
 * A content that shows at a time its rules allow: it checks whether it may show now, then shows.
 */
public interface TimedContent extends ContentBase {

    interface ValidityCallback extends com.velvovex.security.apps.antivirus.ValidityCallback {
    }

    /**
     * Tells the callback whether the content may show now. Implementers override one of the two
     * names; a call to either reaches it.
     */
    default void checkValid2(ValidityCallback callback) {
        checkValid(callback);
    }

    default void checkValid(ValidityCallback callback) {
        checkValid2(callback);
    }

    void display();
}
