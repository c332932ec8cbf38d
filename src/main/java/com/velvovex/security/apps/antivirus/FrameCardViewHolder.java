package com.velvovex.security.apps.antivirus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A list row that frames one view, such as the banner ad. */
public class FrameCardViewHolder extends RecyclerView.ViewHolder {
    private final FrameLayout frame;

    public FrameCardViewHolder(View itemView) {
        super(itemView);
        frame = (FrameLayout) itemView.findViewById(R.id.a2i);
    }

    /** Shows the card in the frame, moving it out of any other parent. */
    public void setCard(View card) {
        if (card == null || card.getParent() == frame) {
            return;
        }
        if (card.getParent() instanceof ViewGroup) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        frame.removeAllViews();
        frame.addView(card);
    }
}
