package com.lantemex;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;

public final class ImageCache {

    /**
     * A singleton instance
     */
    private static ImageCache instance;

    /**
     * Memory cache of drawables, sized in kilobytes.
     */
    protected LruCache<String, BitmapDrawable> cache;

    /**
     * Capacity is the maximum heap in KB divided by the configured reciprocal: a 256 MB heap with
     * 8 gives 32768 KB.
     */
    private ImageCache(final Context context) {
        // The cache gets the configured fraction of the maximum heap, in kilobytes.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / context.getResources().getInteger(R.integer.ail__lru_available_memory_reciprical);

        cache = new LruCache<String, BitmapDrawable>(cacheSize) {
            // Entry size must use the capacity's unit, kilobytes. Bitmaps under 1 KB count as
            // zero.
            @Override
            protected final int sizeOf(String key, BitmapDrawable bitmap) {

                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getBitmap().getRowBytes() * bitmap.getBitmap().getHeight() / 1024;
            }
        };
    }

    /**
     * Returns singleton class instance
     */
    public static ImageCache getInstance(Context context) {
        // Built once from the first caller's context, and later contexts are ignored.
        if (null == instance) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    public final BitmapDrawable get(String key) {
        return cache.get(key);
    }

    public final ImageCache put(String key, BitmapDrawable drawable) {
        cache.put(key, drawable);
        return this;
    }

}
