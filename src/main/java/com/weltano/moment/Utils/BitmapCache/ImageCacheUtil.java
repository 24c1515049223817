/*
 * Gives Volley's ImageLoader an in-memory LRU bitmap cache, looked up and filled by the url key
 * the loader passes.
 */
package com.weltano.moment.Utils.BitmapCache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片加载的内存缓存
 */
public class ImageCacheUtil implements ImageLoader.ImageCache {
    /**
     * Capacity is one eighth of the heap limit in bytes, and sizeOf counts each bitmap's bytes.
     * With a 256 MB limit the cache holds 32 MB, and a 1080×1920 ARGB_8888 bitmap takes 8,294,400
     * of them.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
