/*
 * Holds the views of an icon-and-text card inflated from the hs layout: an icon, a title, a
 * subtitle, an extra text, the card and a frame container, all looked up once. The icon's padding
 * is recorded in the constructor so reset can return a recycled holder to its inflated look.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IconTextViewHolder extends BaseDonePageHolder {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView extraView;
    public final CardView cardView;
    public final FrameLayout container;

    /**
     * Icon padding as inflated, captured before binding can change it.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public IconTextViewHolder(View itemView) {
        super(itemView);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.aba);
        titleView = (TextView) itemView.findViewById(R.id.ab7);
        subtitleView = (TextView) itemView.findViewById(R.id.ab8);
        extraView = (TextView) itemView.findViewById(R.id.ab9);
        cardView = (CardView) itemView.findViewById(R.id.ab6);
        container = (FrameLayout) itemView.findViewById(R.id.ab_);

        paddingLeft = iconView.getPaddingLeft();
        paddingTop = iconView.getPaddingTop();
        paddingRight = iconView.getPaddingRight();
        paddingBottom = iconView.getPaddingBottom();
    }

    /**
     * Restores the icon's scale to 1 and its padding to the recorded values, and empties the three
     * texts. The card and container are not touched.
     */
    @Override
    public void reset() {
        iconView.setScaleX(1);
        iconView.setScaleY(1);
        iconView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        titleView.setText("");
        subtitleView.setText("");
        extraView.setText("");
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.hs;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
