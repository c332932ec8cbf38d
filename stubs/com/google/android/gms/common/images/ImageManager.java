// Stand-in for Google Play services' ImageManager: only the listener that image requests report to.
package com.google.android.gms.common.images;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public final class ImageManager {

    private ImageManager() {
    }

    /** Hears that an image was loaded: its uri, the drawable, and whether it came from the uri. */
    public interface a {
        void a(Uri uri, Drawable drawable, boolean fromUri);
    }
}
