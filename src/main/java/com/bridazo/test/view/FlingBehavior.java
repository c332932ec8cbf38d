package com.bridazo.test.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fling behavior for {@link AppBarLayout} that makes the fling direction follow
 * the latest scroll direction.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {
  /**
   * Above adapter position 3, an upward fling is reported to super as already consumed. At or
   * below it, as not consumed.
   */
  private static final int CHILD_POSITION_THRESHOLD = 3;

  /**
   * Whether the latest scroll interaction was a scroll down
   */
  private boolean scrolledDown;

  public FlingBehavior() {
    super();
  }

  public FlingBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                               View target, float velocityX, float velocityY, boolean consumed) {

    boolean consume = consumed;

    // invert the velocity when the fling direction disagrees with the latest scroll direction
    if ((velocityY > 0 && !scrolledDown) || (velocityY < 0 && scrolledDown)) {
      velocityY = velocityY * -1;
    }

    // Velocity has already been inverted, so this tests upward motion along the latest scroll
    // direction. The incoming consumed flag is overridden here.
    if (target instanceof RecyclerView && velocityY < 0) {
      final RecyclerView recyclerView = (RecyclerView) target;
      final View firstChild = recyclerView.getChildAt(0);
      final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
      consume = childAdapterPosition > CHILD_POSITION_THRESHOLD;
    }

    return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consume);
  }

  @Override
  public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                int dx, int dy, int[] consumed) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    // Only the sign of the latest pre-scroll is kept. A dy of 0 counts as not scrolled down, so
    // the next fling is read as upward.
    scrolledDown = dy > 0;
  }
}
