/*
 * Constant state for the empty drawable: it reports no changing configurations, and newDrawable
 * always returns the same shared instance.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;

final class EmptyConstantState extends Drawable.ConstantState {
  @Override
  public final int getChangingConfigurations() {
    return 0;
  }

  @Override
  public final Drawable newDrawable() {
    return CrossFadeDrawable.EmptyDrawable.EMPTY;
  }
}
