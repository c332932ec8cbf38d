// Stand-in for the ad SDK's native-ad image views (icon and main image): an ad service is not rebuilt, so they keep the image URL they are given and show no fetched image.
package net.vallara.ads.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ContainerView {

    /** A frame with one image view for an ad's image; setImageUrl(context, url) names the image to show. */
    public static class AdImageView extends FrameLayout {
        private final ImageView imageView;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private String imageUrl;

        public AdImageView(Context context) {
            this(context, null);
        }

        public AdImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            imageView = new ImageView(context);
            addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        public void setImageUrl(Context context, String url) {
            imageUrl = url;
        }

        public void setBitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
        }

        public void setImageViewScaleType(ImageView.ScaleType scaleType) {
            imageView.setScaleType(scaleType);
        }
    }

    public static class AcbNativeAdIconView extends AdImageView {
        public AcbNativeAdIconView(Context context) {
            super(context);
        }

        public AcbNativeAdIconView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public static class AcbNativeAdPrimaryView extends AdImageView {
        public AcbNativeAdPrimaryView(Context context) {
            super(context);
        }

        public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
