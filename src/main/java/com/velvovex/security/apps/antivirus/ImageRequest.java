/*
 * Describes one image load aimed at a target and applies what arrives. The base class holds the
 * source URI key, placeholder and fallback resources, option bits and fade switches;
 * loadPlaceholder, loadImage and setBitmap each produce a drawable and pass it to the abstract
 * setDrawable, which subclasses implement for a TextView compound slot, an ImageView or a
 * listener. Resource drawables are cached by resource id plus options, and cross-fades are built
 * over the drawable currently shown.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.images.ImageManager;

import java.lang.ref.WeakReference;

public abstract class ImageRequest {
    /**
     * Identity of the source image; its uri is null for the fallback-only view constructors, and
     * ManagerTarget uses the key for equality and hashing.
     */
    public final UriKey key;
    /**
     * 0 means no placeholder, in which case loadPlaceholder passes null to setDrawable and so
     * clears the target.
     */
    protected int placeholderResId = 0;
    /**
     * Resource applied by loadImage; 0 means none, and a null drawable is passed on instead.
     */
    protected int fallbackResId = 0;
    /**
     * When set, ImageViewTarget installs a new drawable made from the given one's constant state
     * rather than the instance itself.
     */
    protected boolean explicitFade = false;
    private boolean fadeEnabled = true;
    /**
     * Lets shouldFade fade a second load as well.
     */
    private boolean forceFade = false;
    /**
     * Bit flags; any positive value sends loadDrawable through the cache.
     */
    protected int options;
    /**
     * When false, loadPlaceholder does nothing.
     */
    private boolean autoApply = true;
    /**
     * Told of each setBitmap and loadImage result, in addition to the target update.
     */
    protected ImageManager.OnImageLoadedListener listener;

    public ImageRequest(Uri uri, int fallbackResId) {
        this.key = new UriKey(uri);
        this.fallbackResId = fallbackResId;
    }

    /**
     * With positive options, looks up the cache under resource id plus options and on a miss
     * loads, optionally grays and stores the result, so one resource with different options is
     * cached separately; options of 0 or less always load directly and never touch the cache.
     */
    private final Drawable loadDrawable(Context context, DrawableCache cache, int resId) {
        Resources resources = context.getResources();
        Drawable result;

        if(options > 0) {
            DrawableCache.SizeKey key = new DrawableCache.SizeKey(resId, options);
            result = cache.get(key);

            if(result == null) {
                result = resources.getDrawable(resId);
                // Option bit 1 requests a grayscale version.
                if((options & 1) != 0) {
                    result = processDrawable(resources, result);
                }

                cache.put(key, result);
            }
        } else {
            result = resources.getDrawable(resId);
        }

        return result;
    }

    /**
     * Called from loadDrawable when option bit 1 is set; subclasses may override the grayscale
     * step.
     */
    protected Drawable processDrawable(Resources resources, Drawable drawable) {
        return BitmapUtils.grayscale(resources, drawable);
    }

    /**
     * A cross-fade being replaced is unwrapped to its end drawable, so a new fade starts from the
     * last image instead of nesting transitions.
     */
    protected CrossFadeDrawable makeTransition(Drawable from, Drawable to) {
        Drawable fromDrawable = null;
        if(from != null) {
            if(from instanceof CrossFadeDrawable) {
                from = ((CrossFadeDrawable)from).getEndDrawable();
            }

            fromDrawable = from;
        }

        return new CrossFadeDrawable(fromDrawable, to);
    }

    public void setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    /**
     * Bitmaps are grayed here directly, not through the cache. The listener hears of the result
     * with a true flag before the target is updated, and setDrawable receives it as a URI result,
     * not a placeholder.
     */
    public final void setBitmap(Context context, Bitmap bitmap, boolean fromMemory) {
        ArgumentChecks.checkNotNull(bitmap);
        bitmap = (options & 1) != 0 ? BitmapUtils.grayscale(bitmap) : bitmap;
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if(this.listener != null) {
            this.listener.onImageLoaded(this.key.uri, drawable, true);
        }

        setDrawable(drawable, fromMemory, false, true);
    }

    /**
     * With autoApply on, the target receives the placeholder, or null when none is set; the
     * placeholder flag keeps shouldFade false.
     */
    public final void loadPlaceholder(Context context, DrawableCache cache) {
        if(autoApply) {
            Drawable result = null;
            if(placeholderResId != 0) {
                result = loadDrawable(context, cache, placeholderResId);
            }
            setDrawable(result, false, true, false);
        }
    }

    /**
     * Applies the fallback resource as a non-URI result; the listener gets a false flag, and
     * isSecondLoad feeds shouldFade so a repeated load does not fade unless forceFade is set.
     */
    public final void loadImage(Context context, DrawableCache cache, boolean isSecondLoad) {
        Drawable result = null;
        if(fallbackResId != 0) {
            result = loadDrawable(context, cache, fallbackResId);
        }

        if(listener != null) {
            listener.onImageLoaded(key.uri, result, false);
        }

        setDrawable(result, isSecondLoad, false, false);
    }

    /**
     * Subclasses place the drawable; the flags decide fading and, for ImageViewTarget, what
     * LoadedImageView records.
     */
    protected abstract void setDrawable(Drawable drawable, boolean wasSecondLoad, boolean isPlaceholder, boolean fromUri);

    public void setListener(ImageManager.OnImageLoadedListener listener) {
        this.listener = listener;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    /**
     * Placeholders never fade, a first load fades when enabled, a second load fades only with
     * forceFade; e.g. enabled, not a placeholder, second load, no force gives false.
     */
    protected boolean shouldFade(boolean wasSecondLoad, boolean isPlaceholder) {
        return fadeEnabled && !isPlaceholder && (!wasSecondLoad || forceFade);
    }

    public void setFallbackResId(int fallbackResId) {
        this.fallbackResId = fallbackResId;
    }

    /**
     * Enabling force also enables fading, because shouldFade needs both; disabling it leaves
     * fadeEnabled as it was.
     */
    public void setForceFade(boolean forceFade) {
        this.forceFade = forceFade;
        if(forceFade) {
            setFadeEnabled(true);
        }
    }

    public void setOptions(int options) {
        this.options = options;
    }

    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    public void setExplicitFade(boolean explicitFade) {
        this.explicitFade = explicitFade;
    }

    /**
     * Wraps a possibly null Uri so it can act as a map key; two keys are equal when ObjectUtils
     * finds their URIs equal, and hashCode hashes the same field.
     */
    public final static class UriKey {
        public final Uri uri;

        public UriKey(Uri uri) {
            this.uri = uri;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof UriKey)) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            UriKey that = (UriKey)obj;
            return ObjectUtils.equal(that.uri, this.uri);
        }

        @Override
        public final int hashCode() {
            return ObjectUtils.hash(new Object[]{this.uri});
        }
    }

    /**
     * Targets one of four compound drawable slots of a TextView, held through a WeakReference so
     * the request does not keep the view alive.
     */
    public final static class TextViewTarget extends ImageRequest {
        /**
         * Slot constants double as indexes into the four-element compound drawable array, ordered
         * start or left, top, end or right, bottom.
         */
        public final static int TYPE_START = 0;
        public final static int TYPE_TOP = 1;
        public final static int TYPE_END = 2;
        public final static int TYPE_BOTTOM = 3;
        private WeakReference<TextView> viewRef;
        private int position = -1;

        public TextViewTarget(TextView view, int position, int fallbackResId) {
            super(null, fallbackResId);
            ArgumentChecks.checkNotNull(view);
            ArgumentChecks.checkArgument(position == TYPE_START || position == TYPE_TOP || position == TYPE_END || position == TYPE_BOTTOM, (new StringBuilder(29)).append("Invalid position: ").append(position).toString());
            this.viewRef = new WeakReference(view);
            this.position = position;
        }

        public TextViewTarget(TextView view, int position, Uri uri) {
            super(uri, 0);
            ArgumentChecks.checkNotNull(view);
            ArgumentChecks.checkArgument(position == TYPE_START || position == TYPE_TOP || position == TYPE_END || position == TYPE_BOTTOM, (new StringBuilder(29)).append("Invalid position: ").append(position).toString());
            this.viewRef = new WeakReference(view);
            this.position = position;
        }

        /**
         * Reads all four current drawables, replaces only the chosen slot and writes all four
         * back, since the setter takes every slot; API 17 and later use the relative start and end
         * slots, earlier versions left and right. A fade starts from the slot's old drawable and
         * is started only after it is installed.
         */
        @Override
        protected final void setDrawable(Drawable drawable, boolean wasSecondLoad, boolean isPlaceholder, boolean fromUri) {
            TextView view = this.viewRef.get();
            if (view != null) {
                int position = this.position;
                boolean shouldFade = this.shouldFade(wasSecondLoad, isPlaceholder);
                Drawable[] old = null;
                if (VersionUtils.isApi17OrLater()) {
                    old = view.getCompoundDrawablesRelative();
                } else {
                    old = view.getCompoundDrawables();
                }
                Drawable toDraw = shouldFade ? this.makeTransition(old[position], drawable) : drawable;
                Drawable drawable0 = position == TYPE_START ? toDraw : old[TYPE_START];
                Drawable drawable1 = position == TYPE_TOP ? toDraw : old[TYPE_TOP];
                Drawable drawable2 = position == TYPE_END ? toDraw : old[TYPE_END];
                Drawable drawable3 = position == TYPE_BOTTOM ? toDraw : old[TYPE_BOTTOM];

                if (VersionUtils.isApi17OrLater()) {
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable0, drawable1, drawable2, drawable3);
                } else {
                    view.setCompoundDrawablesWithIntrinsicBounds(drawable0, drawable1, drawable2, drawable3);
                }

                if(shouldFade) {
                    ((CrossFadeDrawable)toDraw).startTransition(250);
                }
            }
        }

        /**
         * Equal only while both views are still reachable, are the same view and use the same
         * slot; hashCode uses just the slot, which equal objects always share.
         */
        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ImageRequest.TextViewTarget)) {
                return false;
            } else if (this == obj) {
                return true;
            } else {
                ImageRequest.TextViewTarget that = (ImageRequest.TextViewTarget)obj;
                TextView thatView = that.viewRef.get();
                TextView thisView = this.viewRef.get();
                return thatView != null && thisView != null && ObjectUtils.equal(thatView, thisView) && ObjectUtils.equal(that.position, this.position);
            }
        }

        @Override
        public final int hashCode() {
            return ObjectUtils.hash(new Object[]{this.position});
        }
    }

    /**
     * Targets an ImageView held weakly, and records on a LoadedImageView what it last installed.
     */
    public final static class ImageViewTarget extends ImageRequest {
        private WeakReference<ImageView> viewRef;

        public ImageViewTarget(ImageView view, int fallbackResId) {
            super(null, fallbackResId);
            ArgumentChecks.checkNotNull(view);
            this.viewRef = new WeakReference(view);
        }

        public ImageViewTarget(ImageView view, Uri uri) {
            super(uri, 0);
            ArgumentChecks.checkNotNull(view);
            this.viewRef = new WeakReference(view);
        }

        /**
         * A fallback result returns early when the LoadedImageView already shows that same
         * fallback id, avoiding a repeat set and fade. Otherwise the drawable, or a copy from its
         * constant state, is installed with an optional cross-fade from the current image, and the
         * view records the URI (null unless fromUri) and fallback id (0 unless this was a fallback
         * result).
         */
        @Override
        protected final void setDrawable(Drawable drawable, boolean wasSecondLoad, boolean isPlaceholder, boolean fromUri) {
            ImageView view = this.viewRef.get();
            if (view != null) {
                // True for loadImage results: neither a placeholder nor a URI bitmap.
                boolean isNoDataPlaceholder = !isPlaceholder && !fromUri;
                if (isNoDataPlaceholder && view instanceof LoadedImageView) {
                    int loadedPlaceHolder = ((LoadedImageView)view).getLoadedNoDataPlaceholderResId();
                    if (this.fallbackResId != 0 && loadedPlaceHolder == this.fallbackResId) {
                        return;
                    }
                }

                boolean shouldFade = this.shouldFade(wasSecondLoad, isPlaceholder);
                Drawable tout = drawable;
                if (this.explicitFade && drawable != null) {
                    tout = drawable.getConstantState().newDrawable();
                }

                tout = shouldFade ? this.makeTransition(view.getDrawable(), tout) : tout;
                view.setImageDrawable(tout);
                if (view instanceof LoadedImageView) {
                    LoadedImageView loadedView = (LoadedImageView)view;
                    loadedView.setLoadedUri(fromUri ? key.uri : null);
                    loadedView.setLoadedNoDataPlaceholderResId(isNoDataPlaceholder ? fallbackResId : 0);
                }
                if(shouldFade) {
                    ((CrossFadeDrawable)tout).startTransition(250);
                }
            }
        }

        /**
         * Two targets on the same reachable view are equal whatever their URI or fallback; the
         * constant hashCode stays consistent with that.
         */
        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ImageRequest.ImageViewTarget)) {
                return false;
            } else if (this == obj) {
                return true;
            } else {
                ImageRequest.ImageViewTarget that = (ImageRequest.ImageViewTarget)obj;
                ImageView thatView = that.viewRef.get();
                ImageView thisView = this.viewRef.get();
                return thatView != null && thisView != null && ObjectUtils.equal(thatView, thisView);
            }
        }

        @Override
        public final int hashCode() {
            return 0;
        }
    }

    /**
     * Delivers results to a weakly held listener instead of a view; placeholders are not
     * forwarded.
     */
    public final static class ManagerTarget extends ImageRequest {
        private WeakReference<ImageManager.OnImageLoadedListener> managerRef;

        public ManagerTarget(ImageManager.OnImageLoadedListener interactor, Uri uri) {
            super(uri, 0);
            ArgumentChecks.checkNotNull(interactor);
            this.managerRef = new WeakReference(interactor);
        }

        @Override
        protected final void setDrawable(Drawable drawable, boolean wasSecondLoad, boolean isPlaceholder, boolean fromUri) {
            if (!isPlaceholder) {
                ImageManager.OnImageLoadedListener interactor = this.managerRef.get();
                if (interactor != null) {
                    interactor.onImageLoaded(this.key.uri, drawable, fromUri);
                }
            }
        }

        /**
         * Equal when both listeners are reachable and equal and the keys match; hashCode covers
         * only the key, which equal objects share.
         */
        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof ImageRequest.ManagerTarget)) {
                return false;
            } else if (this == obj) {
                return true;
            } else {
                ImageRequest.ManagerTarget that = (ImageRequest.ManagerTarget)obj;
                ImageManager.OnImageLoadedListener thatListener = that.managerRef.get();
                ImageManager.OnImageLoadedListener thisListener = this.managerRef.get();
                return thatListener != null && thisListener != null && ObjectUtils.equal(thatListener, thisListener) && ObjectUtils.equal(that.key, this.key);
            }
        }

        @Override
        public final int hashCode() {
            return ObjectUtils.hash(new Object[]{this.key});
        }
    }

    /**
     * FLAG_DEFAULT has bit 1 set, so passing it to setOptions turns on grayscale handling in
     * loadDrawable and setBitmap.
     */
    public final static class Flags {
        public final static int FLAG_DEFAULT = 1;
    }
}
