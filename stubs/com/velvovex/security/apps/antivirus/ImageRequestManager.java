// Stand-in for the image-loading library's typed request: loads an app icon, a file, a path or an http(s) url off the main thread, then shows it in a view or hands it to a future.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * M is the model (what is asked for), D the data it is read as, R the decoded resource and T what
 * the caller gets. Every setter returns this request; the type changes only re-label it.
 */
@SuppressWarnings("unchecked")
public class ImageRequestManager<M, D, R, T> extends ImageRequestBuilder {

    private final GlideRegistry registry;
    private final Context context;
    private Object model;
    private AppIconDecoder decoder;
    private DiskCacheMode diskCacheMode = DiskCacheMode.ALL;
    private ViewAnimations.Animator transition;
    private int placeholderResId;
    private int width = Integer.MIN_VALUE;
    private int height = Integer.MIN_VALUE;
    private boolean asBitmap;
    private boolean animate = true;
    private ImageLoadListener<Object, Object> listener;
    private ImageRequestManager<?, ?, ?, ?> thumbnail;
    private float sizeMultiplier = 1f;
    private boolean fromMemoryFlag;

    ImageRequestManager(GlideRegistry registry, Context context) {
        this.registry = registry;
        this.context = context;
    }

    /** Reads models through the given loader; the app's loaders hand the model on unchanged. */
    public <D2> ImageRequestManager<M, D2, R, T> load(Object modelLoader, Class<D2> dataClass) {
        return (ImageRequestManager<M, D2, R, T>) this;
    }

    public <M2> ImageRequestManager<M2, D, R, T> asType(Class<M2> modelClass) {
        return (ImageRequestManager<M2, D, R, T>) this;
    }

    public <T2> ImageRequestManager<M, D, R, T2> transcodeTo(Class<T2> transcodeClass) {
        return (ImageRequestManager<M, D, R, T2>) this;
    }

    public ImageRequestManager<M, D, R, T> diskCacheStrategy(DiskCacheMode mode) {
        this.diskCacheMode = mode;
        return this;
    }

    public ImageRequestManager<M, D, R, T> cacheAll() {
        return diskCacheStrategy(DiskCacheMode.ALL);
    }

    public ImageRequestManager<M, D, R, T> decoder(AppIconDecoder decoder) {
        this.decoder = decoder;
        return this;
    }

    public ImageRequestManager<M, D, R, T> transition(ViewAnimations.Animator transition) {
        this.transition = transition;
        return this;
    }

    /** Fades the image in as it is shown. */
    public ImageRequestManager<M, D, R, T> crossFade() {
        return transition(new ViewAnimations.Animator() {
            @Override
            public void animate(View view) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(300).start();
            }
        });
    }

    public ImageRequestManager<M, D, R, T> noAnimation() {
        this.animate = false;
        return this;
    }

    public ImageRequestManager<M, D, R, T> dontAnimate() {
        return noAnimation();
    }

    /** The request already holds the loader's defaults; nothing more is applied. */
    public ImageRequestManager<M, D, R, T> applyDefaults() {
        return this;
    }

    /** Images are shown as decoded; there is no transformation to turn off. */
    public ImageRequestManager<M, D, R, T> noTransform() {
        return this;
    }

    public ImageRequestManager<M, D, R, T> placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /** Integer.MIN_VALUE keeps the original size. */
    public ImageRequestManager<M, D, R, T> override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** A smaller copy (sizeMultiplier of each side) is shown while the full image loads. */
    public ImageRequestManager<M, D, R, T> thumbnail(float sizeMultiplier) {
        ImageRequestManager<M, D, R, T> copy = new ImageRequestManager<>(registry, context);
        copy.model = model;
        copy.decoder = decoder;
        copy.asBitmap = asBitmap;
        copy.sizeMultiplier = sizeMultiplier;
        this.thumbnail = copy;
        return this;
    }


    public ImageRequestManager<M, D, R, T> thumbnail(ImageRequestManager<?, ?, ?, ?> thumbnailRequest) {
        this.thumbnail = thumbnailRequest;
        return this;
    }

    public ImageRequestManager<M, D, R, T> listener(ImageLoadListener<?, ?> listener) {
        this.listener = (ImageLoadListener<Object, Object>) listener;
        return this;
    }

    public ImageRequestManager<M, D, Bitmap, Bitmap> asBitmap() {
        this.asBitmap = true;
        return (ImageRequestManager<M, D, Bitmap, Bitmap>) this;
    }

    @Override
    public ImageRequestManager<M, D, R, T> load(Object model) {
        this.model = model;
        if (thumbnail != null && thumbnail.model == null) {
            thumbnail.model = model;
        }
        return this;
    }

    /** Loads on a worker thread; get() gives the image, or throws what the load threw. */
    public Future<T> submit(int width, int height) {
        override(width, height);
        return GlideRegistry.LOADER.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return (T) decode();
            }
        });
    }

    /**
     * Shows the placeholder, then loads on a worker thread and shows the result on the main thread,
     * unless the view was given another request or cleared meanwhile. A listener returning true
     * takes the result over.
     */
    @Override
    public void into(final ImageView view) {
        ViewTarget.setRequest(view, this);
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        if (thumbnail != null) {
            thumbnail.startInto(view, this);
        }
        startInto(view, this);
    }

    /** Loads on a worker thread and hands the image to the target on the main thread. */
    public void into(final ImageTarget<T> target) {
        GlideRegistry.LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    result = decode();
                } catch (Exception e) {
                    error = e;
                }
                final Object loaded = result;
                final Exception failure = loaded == null && error == null ? new IllegalStateException("Nothing to decode for " + model) : error;
                GlideRegistry.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageTarget<Object> anyTarget = (ImageTarget<Object>) target;
                        if (loaded == null) {
                            if (listener != null) {
                                listener.onException(failure, model, anyTarget, true);
                            }
                        } else if (listener == null || !listener.onResourceReady(loaded, model, anyTarget, false, true)) {
                            anyTarget.onResourceReady(loaded);
                        }
                    }
                });
            }
        });
    }

    private void startInto(final ImageView view, final ImageRequestManager<?, ?, ?, ?> owner) {
        final String key = cacheKey();
        final Object cached = registry.memoryCache.get(key);
        if (cached != null) {
            deliver(view, owner, cached, null, true);
            return;
        }
        GlideRegistry.LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                Exception error = null;
                try {
                    result = decode();
                    if (result == null) {
                        error = new IllegalStateException("Nothing to decode for " + model);
                    } else {
                        registry.memoryCache.put(key, result);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Object loaded = result;
                final Exception failure = error;
                GlideRegistry.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(view, owner, loaded, failure, false);
                    }
                });
            }
        });
    }

    private void deliver(final ImageView view, ImageRequestManager<?, ?, ?, ?> owner, Object result, Exception error, boolean fromMemory) {
        if (ViewTarget.getRequest(view) != owner) {
            return;
        }
        if (error != null) {
            if (listener != null) {
                listener.onException(error, model, null, this != owner);
            }
            return;
        }
        ImageTarget<Object> target = new ImageTarget<Object>() {
            @Override
            public void onResourceReady(Object resource) {
                if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                } else {
                    view.setImageDrawable((Drawable) resource);
                }
                if (animate && transition != null && !fromMemoryFlag) {
                    transition.animate(view);
                }
            }
        };
        fromMemoryFlag = fromMemory;
        if (listener == null || !listener.onResourceReady(result, model, target, fromMemory, this != owner)) {
            target.onResourceReady(result);
        }
    }


    private String cacheKey() {
        return String.valueOf(model) + '|' + (decoder != null) + '|' + asBitmap + '|' + width + 'x' + height + '|' + sizeMultiplier;
    }

    /** Decodes the model: an app icon through the decoder, else a bitmap from a file, path or url. */
    Object decode() throws Exception {
        if (decoder != null) {
            return decoder.decode(context, String.valueOf(model));
        }
        Bitmap bitmap;
        if (model instanceof File) {
            bitmap = BitmapFactory.decodeFile(((File) model).getAbsolutePath());
        } else if (model instanceof Integer) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), (Integer) model);
        } else if (model instanceof String && (((String) model).startsWith("http://") || ((String) model).startsWith("https://"))) {
            HttpURLConnection connection = (HttpURLConnection) new URL((String) model).openConnection();
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } else if (model != null) {
            bitmap = BitmapFactory.decodeFile(String.valueOf(model));
        } else {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        bitmap = resize(bitmap);
        return asBitmap ? bitmap : new ImageResource(context.getResources(), bitmap);
    }

    private Bitmap resize(Bitmap bitmap) {
        int w = width > 0 ? width : bitmap.getWidth();
        int h = height > 0 ? height : bitmap.getHeight();
        w = Math.max(1, Math.round(w * sizeMultiplier));
        h = Math.max(1, Math.round(h * sizeMultiplier));
        return w == bitmap.getWidth() && h == bitmap.getHeight() ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
