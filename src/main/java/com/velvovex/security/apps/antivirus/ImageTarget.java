package com.velvovex.security.apps.antivirus;

/**
 * Where a loaded image of type R goes.
 */
public interface ImageTarget<R> {
    void onResourceReady(R resource);
}
