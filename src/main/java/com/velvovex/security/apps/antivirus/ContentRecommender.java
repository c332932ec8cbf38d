package com.velvovex.security.apps.antivirus;

/**
 * A ContentSource under the names some modules give it: it answers through a callback whether its
 * content may be recommended now. Implementers name the method recommend or onResult; a call to
 * either, or to loadContent, reaches it.
 */
public interface ContentRecommender extends ContentSource {

    interface ContentRecommenderCallback extends ContentSource.Callback {
    }

    default void recommend(ContentRecommenderCallback callback) {
        onResult(callback);
    }

    default void onResult(ContentRecommenderCallback callback) {
        recommend(callback);
    }

    @Override
    default void loadContent(final Callback callback) {
        recommend(new ContentRecommenderCallback() {
            @Override
            public void onResult(boolean valid) {
                callback.onResult(valid);
            }
        });
    }
}
