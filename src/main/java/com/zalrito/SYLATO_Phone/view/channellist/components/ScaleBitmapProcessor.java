/*
 * Image-loader post-processor that resizes a bitmap in one of two modes chosen at construction. It
 * either scales to a fixed width and keeps the aspect ratio, or scales and centre-crops to an
 * exact width and height. Apart from early returns, both paths recycle the bitmap they were given
 * unless that same bitmap is returned. The loader must therefore not reuse the input after process
 * returns.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class ScaleBitmapProcessor implements BitmapProcessor {
	private int width;
	private int height;
	private boolean cropToSize;

	public ScaleBitmapProcessor(int width, int height, boolean cropToSize) {
		this.width = width;
		this.height = height;
		this.cropToSize = cropToSize;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		// The stored height only matters in crop mode; scaleToWidth ignores it.
		if (cropToSize) {
			return cropToFit(bitmap, width, height);
		}else { 
			return scaleToWidth(bitmap, width);
		}
	}

	/**
	 * Recycles the input in finally unless it is the returned bitmap, so callers must not use it
	 * afterwards. Returns null on
	 * any Exception or Error, such as running out of memory. Height follows the aspect ratio:
	 * 200x100 scaled to width 400 becomes 400x200.
	 */
	public Bitmap scaleToWidth(Bitmap bitmap, int width) {
		Bitmap scaleBitmap = null;
		if (bitmap == null) {
			return null;
		}
		float scaleRate = ((float) width) / bitmap.getWidth();
		try {
			Matrix matrix = new Matrix();
			matrix.postScale(scaleRate, scaleRate);
			// createBitmap can return the source itself when no scaling is needed, which is why
			// the finally block compares identities before recycling.
			scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			recycleBitmap(scaleBitmap);
			scaleBitmap = null;
		} catch (Error e) {
			recycleBitmap(scaleBitmap);
			scaleBitmap = null;
		} finally {
			if (scaleBitmap != bitmap) {
				recycleBitmap(bitmap);
			}
		}
		return scaleBitmap;
	}

	/**
	 * Scales the bitmap so that it covers wantWidth x wantHeight on both axes, then keeps the
	 * centre part. Returns null if any step throws; in that case the input and any intermediate
	 * bitmaps are recycled.
	 */
	public Bitmap cropToFit(Bitmap bitmap, int wantWidth, int wantHeight) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		// Non-positive target sizes return the input unchanged and unrecycled.
		if (wantWidth < 1 || wantHeight < 1) {
			Bitmap toReleaseBitmap = null;
			toReleaseBitmap = bitmap;
			recycleBitmap(null);
			return bitmap;
		}

		Bitmap scaleBitmap = null;
		Bitmap resultBitmap = null;
		try {
			float hwRate = ((float) bitmap.getWidth()) / bitmap.getHeight();
			float tWHRate = ((float) wantWidth) / wantHeight;
			// A source that is at least as wide as the target, relative to its height, is scaled
			// to match the height, so its width overflows; otherwise it is matched on width.
			// Example: 400x200 to 100x100 gives rates 2 ≥ 1 and scale 0.5, which makes 200x100.
			float scaleRate = (hwRate >= tWHRate) ? ((float) wantHeight)
					/ bitmap.getHeight() : ((float) wantWidth)
					/ bitmap.getWidth();

			// 缩放原图
			Matrix matrix = new Matrix();
			matrix.postScale(scaleRate, scaleRate);
			scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// The source is recycled as soon as a separate scaled copy exists, to limit peak memory.
			if (scaleBitmap != bitmap) {
				bitmap.recycle();
			}
			bitmap = null;
			// 裁剪缩放后的图
			float dx = 0.0f;
			float dy = 0.0f;
			// Only the side that overflows is trimmed, split evenly: the 200x100 case gives dx =
			// 50. If float rounding leaves neither side exactly equal, the crop starts at the
			// top-left corner.
			if (scaleBitmap.getWidth() == wantWidth) {
				dy = (scaleBitmap.getHeight() - wantHeight) / 2;
			} else if (scaleBitmap.getHeight() == wantHeight) {
				dx = (scaleBitmap.getWidth() - wantWidth) / 2;
			}

			resultBitmap = Bitmap.createBitmap(scaleBitmap, (int) dx, (int) dy,
					wantWidth, wantHeight, null, true);
			if (resultBitmap != scaleBitmap) {
				scaleBitmap.recycle();
			}
			scaleBitmap = null;
		} catch (Exception e) {
			recycleBitmap(resultBitmap);
			e.printStackTrace();
		} catch (Error e) {
			recycleBitmap(resultBitmap);
			e.printStackTrace();
		} finally {
			// After a successful hand-off both locals are set to null, so these calls only release
			// whatever an exception left behind.
			recycleBitmap(bitmap);
			recycleBitmap(scaleBitmap);
		}
		return resultBitmap;
	}
	
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
