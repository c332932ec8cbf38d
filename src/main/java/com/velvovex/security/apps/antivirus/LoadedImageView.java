package com.velvovex.security.apps.antivirus;

import android.net.Uri;

/**
 * An image view that remembers what an ImageRequest last put in it: the uri, and the no-data
 * placeholder shown instead of an image (0 for none).
 */
public interface LoadedImageView {
    void setLoadedUri(Uri uri);

    int getLoadedNoDataPlaceholderResId();

    void setLoadedNoDataPlaceholderResId(int resId);
}
