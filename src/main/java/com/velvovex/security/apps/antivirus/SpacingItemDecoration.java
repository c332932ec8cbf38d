/*
 * Gives RecyclerView items a top offset that grows linearly with adapter position from
 * bottomSpacing toward topSpacing, optionally zero for the first item, and adds bottomSpacing
 * below the last item only.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Rect emptyRect = new Rect(0, 0, 0, 0);

    private int topSpacing;

    private int bottomSpacing;

    private boolean zeroFirstTop;

    public SpacingItemDecoration(int topSpacing, int bottomSpacing, boolean zeroFirstTop) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.zeroFirstTop = zeroFirstTop;

    }

    public int getTopSpacing() {
        return topSpacing;
    }

    public void setTopSpacing(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    public int getBottomSpacing() {
        return bottomSpacing;
    }

    public void setBottomSpacing(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Starts from all zeros so that only the top and, for the last item, the bottom get set.
        outRect.set(emptyRect);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        if (zeroFirstTop && position == 0){
            outRect.top = 0;
        } else {
            // With topSpacing 40, bottomSpacing 10 and 4 items, positions 0 to 3 get 10, 17, 25
            // and 32; position/count never reaches 1, and the float result is truncated. The float
            // cast keeps position / count from being integer division, which would give 0 for
            // every item.
            outRect.top = (int) (bottomSpacing + (float) position / count * (topSpacing - bottomSpacing));
        }
        // Only the last item gets a bottom offset, equal to bottomSpacing.
        if (position == count - 1) {
            outRect.bottom = bottomSpacing;
        }
    }

}
