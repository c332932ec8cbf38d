package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A loaded ad shown as a banner in an express ad view: the banner holds the ad's own view when it
 * has one. It keeps the bitmap format and size limits that the view sets for the ad's images.
 */
public class ExpressBannerAd extends BaseAdView {
    private final BaseAd source;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private int compressWidth;
    private int compressHeight;
    private int maxWidth;
    private int maxHeight;

    public ExpressBannerAd(BaseAd source) {
        super(source.getConfig());
        this.source = source;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }

    public void setCompressSize(int compressWidth, int compressHeight, int maxWidth, int maxHeight) {
        this.compressWidth = compressWidth;
        this.compressHeight = compressHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public View createView(Context context) {
        FrameLayout banner = new FrameLayout(context);
        if (source instanceof BaseAdView) {
            banner.addView(((BaseAdView) source).createView(context));
        }
        return banner;
    }

    /**
     * The custom UI assets only style the banner; its content is the same.
     */
    public View createView(Context context, String uiAssetsPath) {
        return createView(context);
    }

    public View createView(Context context, AdLayoutParams layoutParams) {
        View view = createView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                layoutParams.getWidth() > 0 ? layoutParams.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                layoutParams.getHeight() > 0 ? layoutParams.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void reportShown() {
        onShown();
        source.onShown();
    }

    @Override
    public void destroy() {
        super.destroy();
        source.destroy();
    }
}
