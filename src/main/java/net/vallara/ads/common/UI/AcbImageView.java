package net.vallara.ads.common.UI;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ad image. Ad images come from the ad network, which this build does not reach: the view
 * shows the placeholder resource, if any, in place of the image at the URL.
 */
public class AcbImageView extends ImageView {
    public AcbImageView(Context context) {
        super(context);
    }

    /** Sets the image URL, whether to crop to a circle, the placeholder resource and a load listener. */
    public void setImageUrl(String url, boolean circleCrop, int placeholderResId, Object listener) {
        if (placeholderResId != 0) {
            setImageResource(placeholderResId);
        }
    }
}
