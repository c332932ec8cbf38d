/*
 * Holds a card with an icon, three text lines, a SwitchCompat and the card itself, looked up once
 * from an item view inflated from the hx layout. The icon's padding is captured at construction so
 * reset can restore it on a recycled holder.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class SwitchViewHolder extends BaseDonePageHolder {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView extraView;
    public final SwitchCompat switchView;
    public final CardView cardView;

    /**
     * Icon padding as inflated, read before binding can alter it.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public SwitchViewHolder(View itemView) {
        super(itemView);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.a66);
        titleView = (TextView) itemView.findViewById(R.id.a7b);
        subtitleView = (TextView) itemView.findViewById(R.id.ea);
        extraView = (TextView) itemView.findViewById(R.id.abj);
        switchView = (SwitchCompat) itemView.findViewById(R.id.abk);
        cardView = (CardView) itemView.findViewById(R.id.aay);

        paddingLeft = iconView.getPaddingLeft();
        paddingTop = iconView.getPaddingTop();
        paddingRight = iconView.getPaddingRight();
        paddingBottom = iconView.getPaddingBottom();
    }

    /**
     * Resets the icon's scale and padding and clears the three texts. The switch's checked state
     * is not touched, so a reused holder keeps the previous item's state until it is set again.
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
        return R.layout.hx;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
