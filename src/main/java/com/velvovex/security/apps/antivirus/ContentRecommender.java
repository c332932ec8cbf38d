package com.velvovex.security.apps.antivirus;

/**
 * A content module that answers whether it may be recommended now through a callback. Implementers
 * name the method recommend or onResult; a call to either reaches it.
 */
public interface ContentRecommender {

    interface ContentRecommenderCallback {
        void onResult(boolean valid);
    }

    default void recommend(ContentRecommenderCallback callback) {
        onResult(callback);
    }

    default void onResult(ContentRecommenderCallback callback) {
        recommend(callback);
    }
}
