/*
 * Recommendation content that builds a view around an optional callback and handles dismissal.
 */
package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import android.view.View;

public interface RecommendContentView extends ContentBase {

    @Nullable
    View createView(@Nullable ActionCallback callback);

    void onDismiss();
}
