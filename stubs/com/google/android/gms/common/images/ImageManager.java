// Stand-in for Google Play services' ImageManager: only its OnImageLoadedListener, which image requests report to.
package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class ImageManager {

    private ImageManager() {
    }

    /** Hears that an image was loaded: its uri, the drawable, and whether it came from the uri. */
    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean fromUri);
    }
}
