/*
 * Holds a card with an icon, a title, a subtitle, a container and a row of image views, inflated
 * from the i2 layout. imageViews keeps the images in layout order. Its size depends on screen
 * density, so code that walks the list gets four or five entries.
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

import java.util.ArrayList;
import java.util.List;

public class ImageListViewHolder extends BaseDonePageHolder {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final CardView cardView;
    public final FrameLayout container;

    public final List<ImageView> imageViews = new ArrayList<>();

    public ImageListViewHolder(View itemView) {
        super(itemView);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.aba);
        titleView = (TextView) itemView.findViewById(R.id.ab7);
        // The subtitle is read from ab9, the id the icon-text holders use for their extra text.
        subtitleView = (TextView) itemView.findViewById(R.id.ab9);
        cardView = (CardView) itemView.findViewById(R.id.ab6);
        container = (FrameLayout) itemView.findViewById(R.id.ab_);
        imageViews.add((ImageView) itemView.findViewById(R.id.abn));
        imageViews.add((ImageView) itemView.findViewById(R.id.abo));
        imageViews.add((ImageView) itemView.findViewById(R.id.abp));
        imageViews.add((ImageView) itemView.findViewById(R.id.abq));
        // densityDpi 320 is DisplayMetrics.DENSITY_XHIGH. At that density or above a fifth image
        // is added; otherwise the list holds four.
        if (MainApplication.getAppContext().getResources().getDisplayMetrics().densityDpi >= 320)
            imageViews.add((ImageView) itemView.findViewById(R.id.abr));
    }

    /**
     * No reset: images and texts keep their last bound values until they are bound again.
     */
    @Override
    public void reset() {

    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.i2;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
