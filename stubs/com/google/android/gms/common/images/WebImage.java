// Stand-in for Google Play services' WebImage: an image url with its size.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final int version;
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(int version, Uri url, int width, int height) {
        this.version = version;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Uri getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
