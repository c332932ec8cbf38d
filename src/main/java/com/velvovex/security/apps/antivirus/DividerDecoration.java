package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line of a given color under each row but the last, drawn under the rows or over
 * them.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private boolean drawOver;

    public DividerDecoration(Context context, int colorRes) {
        paint.setColor(context.getResources().getColor(colorRes));
    }

    public DividerDecoration setDrawOver(boolean drawOver) {
        this.drawOver = drawOver;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!drawOver) {
            outRect.set(0, 0, 0, 1);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!drawOver) {
            draw(canvas, parent);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (drawOver) {
            draw(canvas, parent);
        }
    }

    private void draw(Canvas canvas, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom() + child.getTranslationY();
            canvas.drawRect(child.getLeft() + child.getTranslationX(), y,
                    child.getRight() + child.getTranslationX(), y + 1, paint);
        }
    }
}
