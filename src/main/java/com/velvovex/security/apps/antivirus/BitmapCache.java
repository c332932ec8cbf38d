/*
 * Keeps decoded bitmaps in one process-wide in-memory LRU cache, keyed by the caller's key
 * combined with the decode options that were used. The static initializer starts a background
 * HandlerThread. It also sizes the cache at 15 percent of the heap limit, in kilobytes, unless
 * ServiceBase returns another value. putBitmap, getBitmap, getCachedBitmap and removeBitmap all
 * pass their key through buildCacheKey, so a bitmap is found only with the same options it was
 * stored with. If the size is zero or less, no cache is created and every lookup returns null.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

public class BitmapCache {
    private static HandlerThread loaderThread = new HandlerThread("AcbImageLoader Thread");
    static Handler handler;
    static {
        // The thread is started before getLooper is called because a HandlerThread has no Looper
        // until it runs.
        loaderThread.start();
        handler = new Handler(loaderThread.getLooper());

        // initialize memoryCache
        long availableMem = Runtime.getRuntime().maxMemory() / 1024;
        // Example: a heap limit of 256 MB is 262144 KB, and 262144 * 15 / 100 = 39321 in long
        // arithmetic, so about 38 MB of bitmaps. The unit matches sizeOf below, which also counts
        // kilobytes.
        int cacheSize = Math.round((availableMem * 15/100));
        int newCacheSize = ServiceBase.getIntValueOrDefault(cacheSize, new String[]{"libCommons", "ImageCache", "CacheSize"});
        initCache(newCacheSize);
    }

    /**
     * Declared without an initializer, so the cache that initCache created while the static block
     * ran is not overwritten when this declaration is reached.
     */
    private static MemoryLruCache<String, Bitmap> memoryCache;

    private static void initCache(int poolSize) {
        // Only a positive size on the first call creates the cache; later calls and sizes of zero
        // or below change nothing.
        if (memoryCache == null && poolSize > 0) {
            memoryCache = new BitmapLruCache(poolSize);
        }
    }

    public static void clearCache() {
        if (memoryCache != null) {
            synchronized (memoryCache) {
                memoryCache.evictAll();
            }
        }
    }

    static void putBitmap(String cacheKey, Bitmap bitmap, BitmapFactory.Options options) {
        if (bitmap != null && memoryCache != null) {
            if (!TextUtils.isEmpty(cacheKey)) {
                synchronized (memoryCache) {
                    // Both the stored entry and later lookups use the same derived key, so the
                    // options object must match field for field to hit.
                    memoryCache.put(buildCacheKey(cacheKey, options), bitmap);
                }
            }
        }
    }

    static Bitmap getBitmap(String cacheKey, BitmapFactory.Options options) {
        if (memoryCache != null && !TextUtils.isEmpty(cacheKey)) {
            Bitmap bm = null;
            synchronized (memoryCache) {
                bm = memoryCache.get(buildCacheKey(cacheKey, options));
                if (bm == null) {
                    return null;
                }
            }

            Handler handler1 = null;
            try {
                handler1 = new Handler();
            } catch (Exception err) {
                // A Handler cannot be created on a thread without a Looper; no bitmap is returned then.
            }
            if (handler1 != null) {
                return bm;
            }
        }
        return null;
    }

    static void removeBitmap(String cacheKey, BitmapFactory.Options options) {
        if (memoryCache != null && !TextUtils.isEmpty(cacheKey)) {
            memoryCache.remove(buildCacheKey(cacheKey, options));
        }
    }

    /**
     * Unlike getBitmap, this returns the cached bitmap on any thread, whether it has a Looper or
     * not.
     */
    static Bitmap getCachedBitmap(String cacheKey, BitmapFactory.Options options) {
        if (memoryCache != null && !TextUtils.isEmpty(cacheKey)) {
            return memoryCache.get(buildCacheKey(cacheKey, options));
        }
        return null;
    }

    /**
     * With null options the caller key is used unchanged. Example: key "icon" with inSampleSize 2,
     * inScaled true, inPreferredConfig null and every other field false or zero gives
     * "icon_F0F2F0T0_0".
     */
    private static String buildCacheKey(String cacheKey, BitmapFactory.Options options) {
        if (options == null)
            return cacheKey;

        StringBuilder sb = new StringBuilder(cacheKey);
        sb.append('_')
          .append(options.inPurgeable ? 'T' : 'F')
          .append(options.inDensity)
          .append(options.inDither ? 'T' : 'F')
          .append(options.inSampleSize)
          .append(options.inInputShareable ? 'T' : 'F')
          .append(options.inPreferredConfig != null ? options.inPreferredConfig.ordinal() : 0)
          .append(options.inScaled ? 'T' : 'F')
          .append(options.inScreenDensity)
          .append('_')
          .append(options.inTargetDensity);
        return sb.toString();
    }

    static class BitmapLruCache extends MemoryLruCache<String, Bitmap> {
        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Entries are weighed in kilobytes. A 100 x 100 ARGB_8888 bitmap is 40000 bytes,
            // giving 39. A bitmap under 1024 bytes gives 0, which is counted as 1 so that no entry
            // is free.
            int v = getBitmapSize(value) / 1024;
            return v == 0 ? 1 : v;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        private int getBitmapSize(Bitmap bm) {
            // The older path computes the same figure by hand; for example, 400 row bytes times a
            // height of 100 is 40000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
                return bm.getByteCount();
            else
                return bm.getRowBytes() * bm.getHeight();
        }
    }
}
