/*
 * Holds the views of a plainer icon-and-text card inflated from the hw layout: an icon, three text
 * lines and the card, with no container, all looked up once. The icon's padding is recorded at
 * construction so reset can undo scaling and padding applied during binding.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class IconTextViewHolderSimple extends BaseDonePageHolder {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView extraView;
    public final CardView cardView;

    /**
     * Icon padding as inflated, kept so reset can put it back.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public IconTextViewHolderSimple(View itemView) {
        super(itemView);
        iconView = (AppCompatImageView) itemView.findViewById(R.id.abe);
        titleView = (TextView) itemView.findViewById(R.id.abf);
        subtitleView = (TextView) itemView.findViewById(R.id.abg);
        extraView = (TextView) itemView.findViewById(R.id.abh);
        cardView = (CardView) itemView.findViewById(R.id.abd);

        paddingLeft = iconView.getPaddingLeft();
        paddingTop = iconView.getPaddingTop();
        paddingRight = iconView.getPaddingRight();
        paddingBottom = iconView.getPaddingBottom();
    }

    /**
     * Sets the icon's scale back to 1, restores its recorded padding and clears all three texts,
     * so a reused holder shows nothing from its previous item.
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
        return R.layout.hw;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }
}
