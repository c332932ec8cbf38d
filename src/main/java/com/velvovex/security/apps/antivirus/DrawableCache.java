/*
 * Keeps drawables in a MemoryLruCache, passing 10 to its constructor, keyed by a width and height
 * pair.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.drawable.Drawable;

public final class DrawableCache extends MemoryLruCache<DrawableCache.SizeKey, Drawable> {
  public DrawableCache() {
    super(10);
  }

  public static final class SizeKey {
    public final int width;
    public final int height;

    public SizeKey(int width, int height) {
      this.width = width;
      this.height = height;
    }

    /**
     * Two keys match only when both width and height are equal. The hash comes from the same two
     * values, so equal keys hash alike.
     */
    @Override
    public final boolean equals(Object that) {
      if (!(that instanceof SizeKey)) {
        return false;
      }

      if (this == that) {
        return true;
      }

      SizeKey size = (SizeKey) that;
      return size.width == this.width && size.height == this.height;
    }

    @Override
    public final int hashCode() {
      return HashUtils.hash(new Object[] { Integer.valueOf(width), Integer.valueOf(height) });
    }
  }
}
