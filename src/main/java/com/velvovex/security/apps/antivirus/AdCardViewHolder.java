/*
 * Builds the view holder for an ad card. The constructor inflates an ad content layout, hands its
 * title, body, action button, main image, icon and choice area to a NativeAdContainer, and adds
 * that container to the card found in the item view. getLayoutId and inflate supply the outer item
 * view that the constructor expects, so callers inflate first and pass the result in.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdCardViewHolder extends BaseDonePageHolder {
    public final CardView cardView;
    public final NativeAdContainer adView;
    public final FlashButton actionButton;

    public AdCardViewHolder(Context context, View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.aay);

        adView = new NativeAdContainer(context);

        // LayoutSwitch.isCompactLayout returns false, so hq is the layout inflated here. Inflating
        // with a null parent leaves the root's own layout params unapplied, which is why the
        // container is given explicit params below.
        View v = LayoutInflater.from(context).inflate(LayoutSwitch.isCompactLayout() ? R.layout.hr : R.layout.hq, null);

        // Full width, height fitting the content.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setContentView(v);
        adView.setAdTitleView((TextView) v.findViewById(R.id.ab0));
        adView.setAdBodyView((TextView) v.findViewById(R.id.ab3));

        actionButton = (FlashButton) v.findViewById(R.id.ab4);
        // The sans-serif-medium family is only available from API 21, so older devices fall back
        // to plain sans-serif.
        if (Build.VERSION.SDK_INT >= 21) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }

        adView.setAdActionView(actionButton);

        AcbNativeAdPrimaryView imageView = (AcbNativeAdPrimaryView) v.findViewById(R.id.ab2);
        // RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888,
        // for both the main image and the icon.
        imageView.setBitmapConfig(Bitmap.Config.RGB_565);
        imageView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adView.setAdPrimaryView(imageView);

        AcbNativeAdIconView iconView = (AcbNativeAdIconView) v.findViewById(R.id.aaz);
        iconView.setBitmapConfig(Bitmap.Config.RGB_565);
        adView.setAdIconView(iconView);

        adView.setAdChoiceView((ViewGroup) v.findViewById(R.id.ab5));

        cardView.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does nothing, so the ad views are not cleared when the holder is recycled.
     */
    @Override
    public void reset() {

    }

    /**
     * Set on the first getLayoutId call and reused after that; -1 marks it as not yet set.
     */
    @LayoutRes
    private static int cachedLayoutId = -1;

    @LayoutRes
    public static int getLayoutId() {
        if (cachedLayoutId != -1) {
            return cachedLayoutId;
        }

        cachedLayoutId = R.layout.ho;

        return cachedLayoutId;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
