package com.velvovex.security.apps.antivirus;

/**
 * A content that shows at a time its rules allow: the ContentRuleAsync that the delayed, user-present
 * and exit-popup placements check and then display.
 */
public interface TimedContent extends ContentRuleAsync {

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

    @Override
    default void checkValid2(final ContentRuleAsyncCallback callback) {
        checkValid2(new ValidityCallback() {
            @Override
            public void onValidityChecked(boolean valid) {
                callback.onValidityChecked(valid);
            }
        });
    }
}
