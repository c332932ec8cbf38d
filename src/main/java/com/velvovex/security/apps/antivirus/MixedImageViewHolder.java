/*
 * Holds a card with an icon, a title, a subtitle, an extra text, a container and three images with
 * three labels, all looked up once from an item view inflated from the i3 layout. reset does
 * nothing, so a reused holder shows whatever was last bound until binding sets each view again.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class MixedImageViewHolder extends BaseDonePageHolder {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView extraView;
    public final CardView cardView;
    public final FrameLayout container;

    /**
     * Three fixed image slots; unlike the list-based holders, their number does not depend on
     * screen density.
     */
    public final ImageView image1;
    public final ImageView image2;
    public final ImageView image3;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;

    public MixedImageViewHolder(View itemView) {
        super(itemView);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.acf);
        titleView = (TextView) itemView.findViewById(R.id.ac7);
        subtitleView = (TextView) itemView.findViewById(R.id.ac8);
        extraView = (TextView) itemView.findViewById(R.id.ace);
        // The card and container ids match those used by IconTextViewHolder, while the icon and
        // text ids belong to this layout.
        cardView = (CardView) itemView.findViewById(R.id.ab6);
        container = (FrameLayout) itemView.findViewById(R.id.ab_);

        image1 = (ImageView) itemView.findViewById(R.id.ac9);
        image2 = (ImageView) itemView.findViewById(R.id.aca);
        image3 = (ImageView) itemView.findViewById(R.id.acc);

        label1 = (TextView) itemView.findViewById(R.id.ac_);
        label2 = (TextView) itemView.findViewById(R.id.acb);
        label3 = (TextView) itemView.findViewById(R.id.acd);
    }

    /**
     * Empty: nothing is restored when the holder is recycled.
     */
    @Override
    public void reset() {
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.i3;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
