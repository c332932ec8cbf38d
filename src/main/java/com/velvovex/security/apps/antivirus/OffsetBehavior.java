/*
 * A CoordinatorLayout behavior that sizes a child and places it beneath a dependency view chosen
 * by subclasses, then shifts it up by an offset. onMeasureChild gives a MATCH_PARENT or
 * WRAP_CONTENT child a height of the available height minus the dependency's height, plus
 * getChildHeight. layoutChild places the child under the dependency's bottom edge according to its
 * gravity, then subtracts getOffset. The offset is getScale times maxOffset, clamped to the range
 * 0 to maxOffset, so subclasses control it by overriding getScale and calling setMaxOffset.
 * layoutChild also records the gap it computed in lastOffset so that later code can read it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Behavior that lays out its child below the view returned by {@link #findDependency(List)},
 * shifted up by an offset of at most {@link #getMaxOffset()} pixels.
 */
public abstract class OffsetBehavior extends HeaderScrollBehavior<View> {
    /**
     * Scratch rectangles reused on every layout pass rather than allocated each time. inputBounds
     * holds the available space and outputBounds holds the gravity-placed result.
     */
    protected final Rect inputBounds = new Rect();
    final Rect outputBounds = new Rect();

    private int maxOffset;
    /**
     * The distance between the child's placed top, before the offset is subtracted, and the
     * dependency's bottom, as of the last layout. It is 0 when no dependency was found.
     */
    private int lastOffset = 0;

    public OffsetBehavior() {
    }

    public OffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                     int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int usefulChildHeight = child.getLayoutParams().height;
        // Only flexible heights are handled here. A fixed height returns false, so
        // CoordinatorLayout measures the child itself.
        if (usefulChildHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || usefulChildHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            final View dependency = findDependency(parent.getDependencies(child));
            if (dependency != null) {
                // The child takes on fitsSystemWindows from the dependency. When that takes
                // effect, measuring stops here and returns true, leaving the requested layout to
                // run a fresh pass.
                if (ViewCompat.getFitsSystemWindows(dependency) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        // If we changed the stable status, we need to re-layout the child
                        child.requestLayout();
                        return true;
                    }
                }

                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // A zero size, as with an UNSPECIFIED spec, falls back to the parent's current
                // height.
                if (availableHeight == 0) {
                    availableHeight = parent.getHeight();
                }
                // Example: 1920 px available and a 400 px dependency give 1520. Adding
                // getChildHeight, which by default returns the same 400, yields a 1920 spec, so
                // the child can be as tall as the parent.
                final int height = availableHeight - dependency.getMeasuredHeight();

                // MATCH_PARENT measures EXACTLY to that size; WRAP_CONTENT measures AT_MOST that
                // size.
                parent.onMeasureChild(child,
                        parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(
                                getChildHeight(dependency) + height,
                                usefulChildHeight == ViewGroup.LayoutParams.MATCH_PARENT
                                        ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                        heightUsed);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final View dependency = findDependency(parent.getDependencies(child));
        if (dependency != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect available = inputBounds;
            // The available area starts at the dependency's bottom, and its bottom is the parent
            // height plus that same amount. It is therefore as tall as the parent, less padding
            // and margins, and reaches past the parent's lower edge.
            available.set(parent.getPaddingLeft() + lp.leftMargin,
                    dependency.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + dependency.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            WindowInsetsCompat lastWindowInsets = parent.getLastWindowInsets();
            if (lastWindowInsets != null &&
                    ViewCompat.getFitsSystemWindows(parent)
                    && !ViewCompat.getFitsSystemWindows(child)) {
                // If we're set to fit system windows but we're not a stable child,
                // we'll inset the left and right. This will allow the logic below to
                // correctly position the child
                available.left += lastWindowInsets.getSystemWindowInsetLeft();
                available.right -= lastWindowInsets.getSystemWindowInsetRight();
            }

            Rect out = outputBounds;
            GravityUtils.apply(resolveGravity(lp.gravity),
                    child.getMeasuredWidth(), child.getMeasuredHeight(), available, out,
                    layoutDirection);

            int offset = getOffset(dependency);
            // The offset moves both edges up by the same amount, so the child's size is unchanged.
            child.layout(out.left, out.top - offset, out.right, out.bottom - offset);
            // Recorded from the gravity result, before the offset is applied.
            lastOffset = out.top - dependency.getBottom();
        } else {
            // Without a dependency, layout falls back to the parent class and the recorded offset
            // resets to 0.
            super.layoutChild(parent, child, layoutDirection);
            lastOffset = 0;
        }
    }

    /**
     * The default scale of 1 makes getOffset return maxOffset. Subclasses override this to vary
     * the offset.
     */
    protected float getScale(View dependency) {
        return 1;
    }

    protected final int getOffset(View dependency) {
        if (maxOffset == 0) {
            return 0;
        }
        int range = maxOffset;
        // With maxOffset 200: scale 0.5 gives 100, scale 1.5 gives 300, which is clamped to 200,
        // and a negative scale clamps to 0. The int cast truncates, so 0.999 gives 199.
        int offset = (int) (getScale(dependency) * range);
        return android.support.v4.math.MathUtils.clamp(offset, 0, range);
    }

    /**
     * Dependency on which the offset of this view is based.
     */
    protected abstract View findDependency(List<View> dependencies);

    private static int resolveGravity(final int gravity) {
        // Unset gravity means top-start, so by default the child sits at the dependency's bottom
        // on the leading side.
        return gravity == Gravity.NO_GRAVITY
                ? Gravity.START | Gravity.TOP : gravity;
    }

    /**
     * This is the height added to the measure spec in onMeasureChild; by default it returns the
     * dependency's measured height.
     */
    protected int getChildHeight(final View child) {
        return child.getMeasuredHeight();
    }

    protected final int getLastOffset() {
        return lastOffset;
    }

    public final void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public final int getMaxOffset() {
        return maxOffset;
    }

}
