/*
 * Holds a multi-image card whose view lookup depends on which of three layouts is active, as
 * chosen by the static cachedLayoutId. getLayoutId fixes that id on its first call, inflate uses
 * it, and both the constructor and setTintColor switch on it. getLayoutId therefore has to run
 * before a holder is built; until then the id is -1 and the constructor takes the default branch.
 * reset restores the icon's inflated padding and scale, clears the texts and hides the image list.
 * setTintColor colours the icon and its backing shape according to the active layout.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiImageViewHolder extends BaseDonePageHolder {
    public final AppCompatImageView iconView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView extraView;
    public final CardView cardView;
    /**
     * Only looked up in the default branch; the hz and i0 branches leave it null.
     */
    private final FrameLayout container;
    public final LinearLayout listContainer;

    /**
     * Filled only by the default branch, with four or five image views; it stays empty for hz and
     * i0.
     */
    public final List<ImageView> imageViews = new ArrayList<>();

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public MultiImageViewHolder(View itemView) {
        super(itemView);
        // The branch has to match the layout the item view was inflated from, because the ids
        // looked up differ per layout.
        switch (cachedLayoutId) {
            case R.layout.hz:
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a66);
                titleView = (TextView) itemView.findViewById(R.id.ab7);
                subtitleView = (TextView) itemView.findViewById(R.id.ab8);
                cardView = (CardView) itemView.findViewById(R.id.ab6);
                container = null;
                // The hz lookups find no image list or extra text, so detached views are created
                // here. reset calls setText on extraView and setVisibility on listContainer, which
                // would throw on null.
                listContainer = new LinearLayout(MainApplication.getAppContext());
                extraView = new TextView(MainApplication.getAppContext());
                break;

            case R.layout.i0:
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a66);
                titleView = (TextView) itemView.findViewById(R.id.ab7);
                subtitleView = (TextView) itemView.findViewById(R.id.ab8);
                extraView = (TextView) itemView.findViewById(R.id.abt);
                cardView = (CardView) itemView.findViewById(R.id.ab6);
                container = null;
                // i0 finds an extra text view but looks up no list container, so a detached
                // LinearLayout is created for reset to hide.
                listContainer = new LinearLayout(MainApplication.getAppContext());
                break;

            default:
                iconView = (AppCompatImageView) itemView.findViewById(R.id.a66);
                titleView = (TextView) itemView.findViewById(R.id.ab7);
                subtitleView = (TextView) itemView.findViewById(R.id.ab8);
                extraView = (TextView) itemView.findViewById(R.id.abt);
                cardView = (CardView) itemView.findViewById(R.id.ab6);
                container = (FrameLayout) itemView.findViewById(R.id.abs);
                listContainer = (LinearLayout) itemView.findViewById(R.id.abm);
                imageViews.add((ImageView) itemView.findViewById(R.id.abn));
                imageViews.add((ImageView) itemView.findViewById(R.id.abo));
                imageViews.add((ImageView) itemView.findViewById(R.id.abp));
                imageViews.add((ImageView) itemView.findViewById(R.id.abq));
                // At densityDpi 320 (DENSITY_XHIGH) or above, a fifth image view is added.
                if (MainApplication.getAppContext().getResources().getDisplayMetrics().densityDpi >= 320)
                    imageViews.add((ImageView) itemView.findViewById(R.id.abr));
                break;
        }


        // Read after the switch so the padding comes from whichever icon view the branch found.
        paddingLeft = iconView.getPaddingLeft();
        paddingTop = iconView.getPaddingTop();
        paddingRight = iconView.getPaddingRight();
        paddingBottom = iconView.getPaddingBottom();
    }

    /**
     * Besides restoring the icon and clearing the texts, this hides listContainer, so a reused
     * holder starts with the image list gone.
     */
    @Override
    public void reset() {
        iconView.setScaleX(1);
        iconView.setScaleY(1);
        iconView.setPadding(paddingLeft , paddingTop , paddingRight , paddingBottom);
        titleView.setText("");
        subtitleView.setText("");
        extraView.setText("");
        listContainer.setVisibility(View.GONE);
    }

    /**
     * -1 means unset. The first getLayoutId call assigns it, and no other code in the class writes
     * it afterwards.
     */
    @LayoutRes
    private static int cachedLayoutId = -1;

    @LayoutRes
    public static int getLayoutId() {
        if(cachedLayoutId != -1) {
            return cachedLayoutId;
        }

        cachedLayoutId = R.layout.hz;

        return cachedLayoutId;
    }

    public static View inflate(Context context) {
        return LayoutInflater.from(context).inflate(getLayoutId(), null);
    }

    /**
     * For hz and i0, the icon glyph is forced to white and the icon's own GradientDrawable
     * background takes the colour. Otherwise the glyph takes the colour and the container's
     * GradientDrawable background is filled. SRC_ATOP keeps the drawable's alpha, so only the
     * visible pixels change. Backgrounds of other drawable types are left alone.
     */
    public void setTintColor(@ColorInt int color) {

        switch (cachedLayoutId) {
            case R.layout.hz:
            case R.layout.i0:
                Drawable drawable = iconView.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }


                final Drawable background = iconView.getBackground();
                if (background != null && background instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) background;
                    gradientDrawable.setColor(color);
                }
                break;

            default:
                drawable = iconView.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }


                // This branch uses container, which only the default constructor branch sets.
                Drawable background2 = container.getBackground();
                if (background2 != null && background2 instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable) background2;
                    gradientDrawable.setColor(color);
                }
        }
    }
}
