/*
 * Process-wide LRU caches for parallax decoding results, shared through static fields. Both bitmap
 * caches weigh entries by byte size against a 1 MiB limit, while the animator cache counts
 * entries. Only bitmapCache is exposed through getBitmap and putBitmap; clearAll empties all
 * three.
 */
package com.zalrito.SYLATO_Phone.view.parallax;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.collection.LruCache;

/**
 * 解析缓存，本地缓存
 */
public final class ParallaxCache {

    static final LruCache<String, Bitmap> sizedBitmapCache = new LruCache<String, Bitmap>(1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap value) {
            // Before API 12 getByteCount is unavailable, so the size is computed as row bytes
            // times height; a 100x100 ARGB_8888 bitmap is 400 × 100 = 40000 bytes, so about 26
            // such bitmaps fit in 1048576.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return value.getByteCount();
            }
            return value.getRowBytes() * value.getHeight();
        }
    };
    /**
     * No sizeOf override, so each entry weighs 1 and at most four metadata objects are kept.
     */
    static final LruCache<String, AnimatorMetaData> animatorCache = new LruCache<>(4);
    /**
     * sizeOf returns the byte size, so this limit counts bytes, not entries.
     */
    static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return value.getByteCount();
            }
            return value.getRowBytes() * value.getHeight();
        }
    };

    /**
     * 本地加载
     *
     * @param path 缓存键
     * @return 返回获取到的资源
     */
    public static Bitmap getBitmap(String path) {
        // Returns null on a miss, including after the entry has been evicted to stay under the
        // byte limit.
        return bitmapCache.get(path);
    }

    public static void putBitmap(String path, Bitmap bitmap) {
        // LruCache throws NullPointerException for a null key or bitmap.
        bitmapCache.put(path, bitmap);
    }

    /**
     * 清除所有缓存
     */
    public static void clearAll() {
        animatorCache.evictAll();
        sizedBitmapCache.evictAll();
        bitmapCache.evictAll();
    }
}
