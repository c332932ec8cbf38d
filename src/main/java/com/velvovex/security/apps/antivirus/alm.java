package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image target that is an image view: the subclass takes the loaded image, a failure shows the
 * error drawable and a cleared load the placeholder.
 */
public abstract class alm<Z> implements ImageTarget<Z> {

    /** The view the image is for. */
    protected final ImageView b;

    public alm(ImageView view) {
        b = view;
    }

    /** The image has loaded. */
    protected abstract void a(Z resource);

    /** The load failed. */
    public void a(Exception e, Drawable errorDrawable) {
        if (errorDrawable != null) {
            b.setImageDrawable(errorDrawable);
        }
    }

    /** The load was cleared. */
    public void b(Drawable placeholder) {
        b.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Z resource) {
        a(resource);
    }
}
