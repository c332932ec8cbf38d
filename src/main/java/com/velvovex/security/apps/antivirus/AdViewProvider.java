package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * Interface for the self-drawn ad provider.
 * With this interface, you should provide a {@link View}
 */
public interface AdViewProvider extends ContentItem {
    /**
     * Called by {@link UninstallAlertAdView} when it needs the ad view.
     *
     * @param stringListener  Listener handed in by {@link UninstallAlertAdView}.
     * @return  The ad view. Can return null if no ad.
     */
    @Nullable
    View createAdView(@Nullable StringListener stringListener);

    /**
     * Called if the ad provider is no longer used so it can release its resources.
     */
    void destroy();
}
