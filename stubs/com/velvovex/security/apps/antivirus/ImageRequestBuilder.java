// Stand-in for the image-loading library's request builder as callers hold it: a model to load and the view to show it in.
package com.velvovex.security.apps.antivirus;

import android.widget.ImageView;

public abstract class ImageRequestBuilder {
    public abstract ImageRequestBuilder load(Object model);

    public abstract void into(ImageView view);
}
