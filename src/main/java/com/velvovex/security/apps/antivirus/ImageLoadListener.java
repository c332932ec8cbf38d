package com.velvovex.security.apps.antivirus;

/**
 * Told how an image load of model M into a target of R ended. Returning true means the listener
 * has handled the result and the target is left alone.
 */
public interface ImageLoadListener<M, R> {
    boolean onException(Exception e, M model, ImageTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, M model, ImageTarget<R> target, boolean isFromMemoryCache,
                            boolean isFirstResource);
}
