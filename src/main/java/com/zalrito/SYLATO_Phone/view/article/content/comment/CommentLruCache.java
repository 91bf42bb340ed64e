/*
 * Caches bitmaps by URL in two tiers: a hard LRU cache capped at 8 MiB of bitmap bytes, and an
 * access-ordered map of up to 40 soft references that takes each bitmap leaving the hard tier.
 * getBitmap checks the hard tier first, then the soft one, so a demoted bitmap can still be found
 * until the garbage collector clears it.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.collection.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@TargetApi(12)
public class CommentLruCache {
	LruCache<String, Bitmap> mBitmapCache = null;

	private final int hardCachedSize = 8 * 1024 * 1024;// 硬引用的缓存容量

	private final int SOFT_CACHE_CAPACITY = 40;

	LinkedHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = null;

	public CommentLruCache() {

		mBitmapCache = new LruCache<String, Bitmap>(hardCachedSize) {

			@Override
			protected Bitmap create(String key) {
				return super.create(key);
			}

			// Runs on eviction and also when a put replaces an existing key, so the old bitmap is
			// moved to the soft map rather than dropped.
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				synchronized (sSoftBitmapCache) {
					sSoftBitmapCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}

			@Override
			protected int sizeOf(String key, Bitmap value) {

				// HONEYCOMB is API 11, so getByteCount is used from API 12 on; for example a
				// 480x800 ARGB_8888 bitmap counts 1,536,000 bytes, so about five fit in 8,388,608.
				return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB ? value.getByteCount()
						: value.getRowBytes() * value.getHeight();
			}

		};
		// The true argument orders entries by access, so a get also refreshes an entry and the
		// eldest is the least recently used.
		sSoftBitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(
				SOFT_CACHE_CAPACITY, 0.75f, true) {

			private static final long serialVersionUID = 1L;

			@Override
			public SoftReference<Bitmap> put(String key,
					SoftReference<Bitmap> value) {

				return super.put(key, value);
			}

			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, SoftReference<Bitmap>> eldest) {

				// Adding the 41st entry drops the eldest.
				return this.size() > SOFT_CACHE_CAPACITY;
			}
		};
	}

	/**
	 * @param url
	 *            图片对应url
	 * @param bm
	 *            图片
	 */
	public boolean putBitmap(String url, Bitmap bm) {
		boolean result = false;
		if (bm != null) {
			synchronized (mBitmapCache) {
				if (mBitmapCache != null) {
					mBitmapCache.put(url, bm);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * @param url
	 *            图片对应url
	 */
	public Bitmap getBitmap(String url) {
		Bitmap resultBitmap = null;
		synchronized (mBitmapCache) {
			resultBitmap = mBitmapCache.get(url);// 从普通默认的图片中获取
			if (resultBitmap != null) {
				return resultBitmap;
			}
		}
		synchronized (sSoftBitmapCache) {
			SoftReference<Bitmap> softReference = sSoftBitmapCache.get(url);// 从软引用中的图片中获取
			if (softReference != null) {
				resultBitmap = softReference.get();
				if (resultBitmap != null) {
					return resultBitmap;
				} else {
					// A cleared reference is removed so its key stops taking one of the 40 slots;
					// null is then returned.
					sSoftBitmapCache.remove(url);
				}
			}
		}
		return resultBitmap;
	}
	
	public void close(){
		if(mBitmapCache!=null){
			// evictAll must come before clear, because it passes every hard entry through
			// entryRemoved into the soft map.
			mBitmapCache.evictAll();
		}
		if(sSoftBitmapCache!=null){
			sSoftBitmapCache.clear();
		}
		
		SystemGcUtil.goGC();
	}

}
