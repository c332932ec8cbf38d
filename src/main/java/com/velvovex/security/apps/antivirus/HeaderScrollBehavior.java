/*
 * A CoordinatorLayout behavior that lets callers shift its child view vertically and horizontally
 * through a ViewOffsetHelper. The helper exists only after the first layout pass. Offsets
 * requested before then are held in the pending fields and applied at the end of onLayoutChild.
 * After that, the setters and getters go straight to the helper.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class HeaderScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Created on the first layout for the laid-out child and reused afterwards; null until then.
     */
    private ViewOffsetHelper headerBehavior;
    /**
     * Offset requested before the helper existed. Zero means nothing is pending, so a requested
     * zero is never replayed.
     */
    private int pendingTopOffset = 0;
    private int pendingLeftOffset = 0;

    public HeaderScrollBehavior() {
    }

    public HeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays the child out first, so captureLayout and the pending offsets act on the
        // fresh position.
        layoutChild(parent, child, layoutDirection);

        if (headerBehavior == null) {
            headerBehavior = new ViewOffsetHelper(child);
        }
        headerBehavior.captureLayout();

        if (pendingTopOffset != 0) {
            headerBehavior.setTopAndBottomOffset(pendingTopOffset);
            pendingTopOffset = 0;
        }
        if (pendingLeftOffset != 0) {
            headerBehavior.setLeftAndRightOffset(pendingLeftOffset);
            pendingLeftOffset = 0;
        }

        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    public boolean setTopOffset(int offset) {
        if (headerBehavior != null) {
            return headerBehavior.setTopAndBottomOffset(offset);
        } else {
            // Deferred until the next onLayoutChild; returning false tells the caller that nothing
            // has moved yet.
            pendingTopOffset = offset;
            return false;
        }
    }

    public boolean setLeftOffset(int offset) {
        if (headerBehavior != null) {
            return headerBehavior.setLeftAndRightOffset(offset);
        } else {
            pendingLeftOffset = offset;
            return false;
        }
    }

    public int getTopOffset() {
        // Reports 0 before the first layout, even if an offset is pending.
        return headerBehavior != null ? headerBehavior.getTopAndBottomOffset() : 0;
    }

    public int getLeftOffset() {
        return headerBehavior != null ? headerBehavior.getLeftAndRightOffset() : 0;
    }
}
