/*
 * Holds the views of a card with a divider, an icon, three text lines, the card and a frame
 * container, looked up once from an item view inflated from the hv layout. The icon's padding is
 * recorded at construction so reset can return the icon to its layout state after binding code
 * scales or pads it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DividerIconViewHolder extends BaseDonePageHolder {
    public final View divider;
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView extraView;
    public final CardView cardView;
    public final FrameLayout container;

    /**
     * Icon padding as inflated, recorded before any binding changes it so reset can restore it.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public DividerIconViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.abb);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.aba);
        titleView = (TextView) itemView.findViewById(R.id.ab7);
        subtitleView = (TextView) itemView.findViewById(R.id.ab8);
        extraView = (TextView) itemView.findViewById(R.id.ab9);
        cardView = (CardView) itemView.findViewById(R.id.ab6);
        container = (FrameLayout) itemView.findViewById(R.id.abc);

        paddingLeft = iconView.getPaddingLeft();
        paddingTop = iconView.getPaddingTop();
        paddingRight = iconView.getPaddingRight();
        paddingBottom = iconView.getPaddingBottom();
    }

    /**
     * Undoes per-item changes on a reused holder: icon scale goes back to 1, padding goes back to
     * the recorded values, and all three texts are emptied, so a later bind starts clean. The
     * divider and container are left as they are.
     */
    @Override
    public void reset() {
        iconView.setScaleX(1);
        iconView.setScaleY(1);
        iconView.setPadding(paddingLeft , paddingTop , paddingRight , paddingBottom);
        titleView.setText("");
        subtitleView.setText("");
        extraView.setText("");
    }

    @LayoutRes
    public static int getLayoutId() {
        return R.layout.hv;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
