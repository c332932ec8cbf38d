package com.velvovex.security.apps.antivirus;

import android.view.View;

/**
 * Content that builds a view for a callback and handles dismissal.
 */
public interface RecommendContentView extends ContentBase {

    @aw
    View createView(@aw ActionCallback callback);

    void onDismiss();
}
