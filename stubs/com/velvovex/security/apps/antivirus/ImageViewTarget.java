// Stand-in for the image-loading library's ImageViewTarget, the target the crop screen loads its wallpaper into.
package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image target that is an image view: the subclass takes the loaded image, a failure shows the
 * error drawable and a cleared load the placeholder.
 */
public abstract class ImageViewTarget<Z> implements ImageTarget<Z> {

    /** The view the image is for. */
    protected final ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    /** The image has loaded. */
    protected abstract void setResource(Z resource);

    /** The load failed. */
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (errorDrawable != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    /** The load was cleared. */
    public void onLoadCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource) {
        setResource(resource);
    }
}
