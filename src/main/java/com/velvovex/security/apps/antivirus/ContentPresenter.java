package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Content with a view lifecycle: create the view, which may be null, then start, then release.
 */
public interface ContentPresenter extends ContentBase {
    @Nullable
    View createContentView(@Nullable StringListener contentListener);

    void startContent();

    /**
     * Releases the content. Implementers override one of the two names; a call to either reaches
     * it.
     */
    default void releaseContent() {
        release();
    }

    default void release() {
        releaseContent();
    }
}
