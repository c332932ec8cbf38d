package com.velvovex.security.apps.antivirus;

import android.support.annotation.Nullable;
import android.view.View;

/**
 * Content that SecurityReportAdView shows when it falls back instead of rendering a native ad.
 */
public interface SecurityReportContent extends ContentItem {
    /**
     * Creates the view for this content.
     * @param callBack listener notified by the content, may be null
     * @return the view, or null
     */
    @Nullable
    View createView(@Nullable StringListener callBack);

    /**
     * Releases the content.
     */
    void destroy();
}
