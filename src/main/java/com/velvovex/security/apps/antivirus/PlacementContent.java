package com.velvovex.security.apps.antivirus;

/**
 * A content shown when the user comes back to the phone. Its validity is checked first
 * (checkValid or checkValid2, whichever the content implements), then show() runs.
 */
public interface PlacementContent extends ContentRule {

    interface ValidityCallback {
        void onValidityChecked(boolean valid);
    }

    default void checkValid(ValidityCallback callback) {
        checkValid2(callback);
    }

    default void checkValid2(ValidityCallback callback) {
        checkValid(callback);
    }

    @Override
    default void checkValid2(final ContentRuleCallback callback) {
        checkValid(new ValidityCallback() {
            @Override
            public void onValidityChecked(boolean valid) {
                callback.onValidityChecked(valid);
            }
        });
    }
}
