/*
 * Rounds the corners of an image for Glide by painting the source through a clamped BitmapShader
 * into a same-size ARGB_8888 bitmap with drawRoundRect. The radius is given in dp and converted to
 * pixels once at construction. The disk cache key mixes the class name with the radius so results
 * with different radii are cached apart.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

	/**
	 * Corner radius in pixels, set per instance by the constructor.
	 */
	private final float radius;
	/**
	 * Fixed class-name bytes, encoded with Glide's CHARSET, identify this transformation in the
	 * cache key.
	 */
	private static final byte[] CACHE_KEY_BYTES = GlideRoundTransform.class.getName().getBytes(CHARSET);

	public GlideRoundTransform(@NonNull Context context, float radiusDp) {
		radius = BitmapUtils.dpToPx(context, radiusDp);
	}

	@Override
	protected Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int outWidth, int outHeight) {
		// outWidth and outHeight are not used, so the output always matches the input size.
		return roundBitmap(bitmapPool, bitmap);
	}

	private Bitmap roundBitmap(BitmapPool bitmapPool, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Reuses a pooled bitmap of the same size; the branch below allocates a new one when the
		// pool yields null.
		Bitmap roundedBitmap = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		if (roundedBitmap == null) {
			roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(roundedBitmap);
		final Paint paint = new Paint();
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		// 画出圆角矩形
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return roundedBitmap;
	}

	@Override
	public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		messageDigest.update(CACHE_KEY_BYTES);
		// The radius is truncated to an int, so radii of 10.2 and 10.8 pixels produce the same
		// key.
		messageDigest.update(ByteBuffer.allocate(4).putInt((int) radius).array());
	}
}
