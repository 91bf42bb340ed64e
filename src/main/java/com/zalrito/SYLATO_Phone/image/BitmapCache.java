/*
 * Process-wide store of bitmaps keyed by string, created lazily with double-checked locking on the
 * volatile field. LruCache counts each entry as 1 here, so at most 30 bitmaps are kept and the
 * least recently used is evicted first.
 */
package com.zalrito.SYLATO_Phone.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import androidx.annotation.Nullable;

public class BitmapCache {
    @Nullable
	private static volatile BitmapCache instance;
	private final int cacheSize = 30; // 30
	private LruCache<String, Bitmap> cache; // lru cache for images

	public static BitmapCache getInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (BitmapCache.class) {
			if (instance == null) {
				instance = new BitmapCache();
			}
		}

		return instance;
	}
	
	private BitmapCache() {
		this.cache = new LruCache<String, Bitmap>(cacheSize);
	}

	/**
	 * A null bitmap removes the key instead, because LruCache.put rejects null values.
	 */
	public void putBitmap(String url, @Nullable Bitmap bmp) {
		if (bmp == null) {
			this.cache.remove(url);
			return;
		}
		this.cache.put(url, bmp);
	}

	public Bitmap getBitmap(String url) {
		return this.cache.get(url);
	}
}
