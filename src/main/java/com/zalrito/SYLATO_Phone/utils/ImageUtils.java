/*
 * Bitmap helpers for decoding images at reduced size, tinting them, resizing image files to JPEG,
 * converting units and releasing ImageView bitmaps. The two recompress wrappers call native
 * methods, so they need an instance from getInstance, as does decodeScaledBitmap; the other
 * helpers are static. The sampling code follows one pattern: read the bounds with
 * inJustDecodeBounds, choose an inSampleSize, then decode again.
 */
package com.zalrito.SYLATO_Phone.utils;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Returns 1 when the native call completes and 0 when it throws anything, including an Error
	 * such as OutOfMemoryError.
	 */
	public int recompressFile(String inPath, String outPath, int width, int height, int quality, int bit) {
		int ret = 0;
		try {
			recompressJPGFromFile(inPath, outPath, width, height, quality, bit);
			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return ret;
    }

    public int recompressBitmap(Bitmap image, String outPath, int quality, int bit) {
        int ret = 0;
        try {
            recompressJPGFromBitmap(image, outPath, quality, bit);
            ret = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return ret;
    }
	
	private native void recompressJPGFromFile(String inPath, String outPath, int width, int height, int quality, int bit);
	private native void recompressJPGFromBitmap(Bitmap image, String outPath, int quality, int bit);
	
	private static ImageUtils instance = null;

	/**
	 * Created lazily on the first call and reused afterwards.
	 */
	public static ImageUtils getInstance() {
		if (instance == null) instance = new ImageUtils();
		return instance;
	}
	

	
	/**
	 * 按约85dp的尺寸进行采样解码图片
	 */ 
	public Bitmap decodeScaledBitmap(String path) {
		Bitmap bmp = null;
		
		try {
			// The target edge is 85dp in pixels; at density 2 that is 170px.
			final int pixelResizeDp = (int) (85f * SYLATOApplication.getInstance().getResources().getDisplayMetrics().density);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			final int pictureHeight = options.outHeight;
			final int pictureWidth = options.outWidth;
			options.inJustDecodeBounds = false;

			final int pictureMax = Math.max(pictureHeight, pictureWidth);
			int scaleFactor = 1;
			if (pictureMax > pixelResizeDp) {
				// Example: a 1000x600 image at density 2 gives a ratio of about 5.88, which ceil
				// makes 6. log2(6) ≈ 2.58 rounds to 3, so the sample size is 8 and the decode is
				// about 125x75. Rounding to the nearest power can land below the target size.
				float ratio = 1f * pictureMax / (float) pixelResizeDp;
				int numInSample = (int) Math.ceil(ratio);
					
				// 采样率取最接近的2的幂
				int shift = (int) Math.round(Math.log(numInSample) / Math.log(2));
				scaleFactor = (int) Math.pow(2f, shift);
				options.inSampleSize = scaleFactor;
				options.inScaled = true;
				   options.outWidth = (int) (pictureWidth *(1f/(scaleFactor * 1f))) ; 
				   options.outHeight = (int) (1f/(scaleFactor * 1f) *pictureHeight) ; 
				 
				
			}

			// When the longer side does not exceed the target, this decodes at full size with the
			// default options.
			bmp = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError oom) {
			// Errors are swallowed, and the method returns null.
			if (null != bmp)
				bmp.recycle();
		} catch (Error e) {
			if (null != bmp)
				bmp.recycle();
			
			e.printStackTrace();
		}
		
		return bmp;
	}
	
	/**
	 * 将图片加深色
	 */
	public static Bitmap darkenBitmap(Bitmap bmp) {
		if(null == bmp) return null;
		
		// Each channel set to 0x55 turns every pixel that is not fully zero into dark gray,
		// keeping its alpha.
		return tintBitmap(bmp, 0x55,0x55,0x55);
	}
	
	/**
	 * 将图片变亮
	 */
	public static Bitmap lightenBitmap(Bitmap bmp) {
		if(null == bmp) return null;
		
		// Each channel set to 0xab gives light gray, with alpha kept.
		return tintBitmap(bmp, 0xab,0xab,0xab);
	}
	
	/**
	 * 计算缩放比例：宽或高超过maxSize时，按较长的一边缩放到maxSize，否则为1
	 */
	public static double computeScale(int w, int h, int maxSize){
        // Example: 2000x1000 with maxSize 500 gives 0.25. A square 600x600 takes the height
        // branch, 500/600.
        if (h > maxSize || w > maxSize) {
            return w > h ? (double) maxSize / w : (double) maxSize / h;
        }
        return 1.0;
    }
	
	/**
	 * 按采样比例缩小后仍超出限制尺寸时，生成对应的缩放矩阵，否则返回null
	 */
	public static Matrix createScaleMatrix(int actualWidth, int actualHeight, int decodeWidth, int decodeHeight, int scale){
        Matrix matrix = null;
        // Example: actual 1600x1200, decode 500x500 and scale 2 give 800x600. That is still too
        // large, so the matrix scales by 500/800 = 0.625, since width is the longer side. The
        // scale must be non-zero.
        if((actualWidth > decodeWidth)||(actualHeight > decodeHeight)){
            int _w = actualWidth / scale;
            int _h = actualHeight / scale;
            boolean scaleFlag = (_w>decodeWidth)||(_h>decodeHeight);
            if (scaleFlag) {
                matrix = new Matrix();
                double initialScale = _w>_h?(double)decodeWidth/_w:(double)decodeHeight/_h;
                matrix.postScale((float)initialScale, (float)initialScale);
            }
        }
        return matrix;
    }
	
	/**
	 * 计算采样大小
	 */
	public static int calculateInSampleSize(final int decodedHeight, final int decodedWidth, final int requiredWidth,
			final int requiredHeight) {
		
		int inSampleSize = 1;

		// Non-positive or Integer.MAX_VALUE targets mean no limit and keep 1. The decoded height
		// comes before the width in the arguments, but the required width comes before the
		// required height.
		if (requiredWidth > 0 && requiredHeight > 0 //
				&& (requiredWidth != Integer.MAX_VALUE && requiredHeight != Integer.MAX_VALUE)
				&& (decodedHeight > requiredHeight || decodedWidth > requiredWidth)) {

			final int halfHeight = decodedHeight / 2;
			final int halfWidth = decodedWidth / 2;

			// Doubling stops once either half-size divided by the sample no longer exceeds its
			// target. Example: 4000x3000 into 500x500 has halves 2000x1500; the sample goes 1, 2,
			// 4, then stops because 1500/4 = 375. The result is 4.
			while (((halfHeight / inSampleSize) > requiredHeight) //
					&& ((halfWidth / inSampleSize) > requiredWidth)) {
				inSampleSize *= 2;
			}

		} 
		
		return inSampleSize;
	}

	/**
	 * 将非空像素替换为指定的RGB颜色，保留其透明度
	 */
	public static Bitmap tintBitmap(Bitmap bmp, int r,int g,int b) {
		if(null == bmp) return null;
		
		Bitmap newBmp = bmp;
		try {
	        //原图像的像素数组
	    	int bw = bmp.getWidth();
	        int bh = bmp.getHeight();
	    	int[] rawBmp = new int[bw*bh];
	    	bmp.getPixels(rawBmp, 0, bw, 0, 0, bw, bh);
	    	for(int y = 0; y < bh; y ++) {
	    		for(int x = 0; x < bw; x ++) {
	    			// Only pixels whose whole ARGB value is zero are skipped; a transparent pixel
	    			// with non-zero color bits is still recolored, with its alpha staying 0.
	    			if(rawBmp[y*bw + x] != 0) { //非空像素
	    				// The arithmetic right shift fills with sign bits, but the left shift by
	    				// 24 restores the alpha byte. For example, 0x80123456 with 0x55 channels
	    				// becomes 0x80555555.
	    				rawBmp[y*bw + x] = (rawBmp[y*bw + x] & 0xFF000000) >> 24 << 24 | r << 16 | g << 8 | b;
	    			}
	    		}
	    	}
	    	
	        // A mutable input is changed in place and returned. For an immutable input a new
	        // ARGB_8888 bitmap is returned, and the input is left untouched.
	        if(bmp.isMutable()){ 
	        	newBmp = bmp;
	        	try {
	        		newBmp.setPixels(rawBmp, 0, bw, 0, 0, bw, bh);
	        	} catch (Exception e) {
			        // 忽略设置失败
		        }
	        } else {
	        	newBmp = Bitmap.createBitmap(rawBmp, bw, bh, Bitmap.Config.ARGB_8888);
	        }
		} catch(OutOfMemoryError e) {
        	// On OutOfMemoryError the original bitmap is returned unchanged.
        	e.printStackTrace();
		}
        
        return newBmp; 
	}

	/**
	 * 将sd卡上的图片文件按比例采样压缩为JPEG，并以新文件名保存，然后返回新文件的路径<br>
	 * 比较耗时，不能在主线程中执行
	 * 
	 * @param origFilePath
	 *            图片的原始路径
	 * @param maxWidth
	 *            压缩后图片的最大宽度；为0时不压缩
	 * @param maxHeight
	 *            压缩后图片的最大高度；为0时不压缩
	 * @return 当限制为0或图片宽、高小于限制时，为原始路径；<br>
	 *         当操作过程中发生内存不足或读写异常时，为null；<br>
	 *         当图片成功按比例缩放时，则为新尺寸图像文件的路径
	 */
	public static String resizeImageFile(String origFilePath, int maxWidth, int maxHeight) {
		String resizedFilePath = null;
		FileOutputStream out = null;
		Bitmap origBitmap = null;
		try {
			int scale = 1;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			options.inSampleSize = 1;
			// 使用RGB_565作为解码格式
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeFile(origFilePath, options);

			int actualWidth = options.outWidth;
			int actualHeight = options.outHeight;
			// 当限制为0或者图片自身小于限制时，图片不进行压缩直接返回原始路径
			if (maxWidth == 0 || maxHeight == 0 || (actualWidth < maxWidth && actualHeight < maxHeight)) {
				return origFilePath;
			}

			int ratio;
			// Integer division makes this test mean width >= height. Example: 3000x2000 with
			// limits 1000x1000 takes the width branch, giving a ratio of 3. The decoder rounds 3
			// down to 2, so the output is 1500x1000 and can exceed the limit.
			if ((actualWidth / actualHeight) >= 1) {
				ratio = actualWidth / maxWidth;
				if (ratio > 1) {
					scale = ratio;
				}
			} else {
				ratio = actualHeight / maxHeight;
				if (ratio > 1) {
					scale = ratio;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			origBitmap = BitmapFactory.decodeFile(origFilePath, options);

			// For example, /a/b.png with 800 and 600 becomes /a/b800_600.jpg; a path without a dot
			// keeps its whole name, so /a/b gives /a/b800_600.jpg too.
			File resizedFile = new File(origFilePath.substring(0, origFilePath.lastIndexOf(".") < 0 ? origFilePath.length() : origFilePath.lastIndexOf(".")) + maxWidth + "_" + maxHeight + ".jpg");
			if (!resizedFile.exists()) {
				try {
					resizedFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			out = new FileOutputStream(resizedFile);

			// Encodes at quality 70; the stream is closed again in finally, which covers failure
			// paths too.
			if (origBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				out.flush();
				out.close();
			}

			if (null != origBitmap) {
				origBitmap.recycle();
			}

			resizedFilePath = resizedFile.getPath();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resizedFilePath;
	}
	
	/**
	 * 根据dp得到真实的像素
	 */
	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest integer; for example, 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * 根据px得到对应的dp值
	 */
	public static int pxToDp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 根据px得到对应的sp值
	 */
	public static int pxToSp(Context context, float px) {
		// scaledDensity also includes the user's font scale, unlike density.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * 根据媒体的宽高计算高宽比，并限制在9:16到3:4之间；
	 * 媒体为空或宽度无效时返回传入的maxWidth
	 */
	public static float clampAspectRatio(ArticleMediaModel mediaModel, float maxWidth, boolean isFull) {

		// 媒体为空或宽度无效时直接返回传入值
		if (mediaModel == null || mediaModel.getW() <= 0) {
			return maxWidth;
		}

		float height = mediaModel.getH();
		float width = mediaModel.getW();
		// The parameter is reused to hold the height-to-width ratio. For example, w 1920 and h
		// 1080 give 0.5625, exactly 9/16; an 800x800 image gives 1, which is clamped to 0.75.
		maxWidth = height / width;
		if (maxWidth <= (float) 9 / 16) {
			maxWidth = (float) 9 / 16;
		} else if (maxWidth >= (float) 3 / 4) {
			maxWidth = (float) 3 / 4;
		}
		return maxWidth;
	}

	/**
	 * 手动清理ImageView的所有资源
	 */
	public static void recycleImageView(ImageView imageView, boolean shouldRecycle) {
		if (null == imageView) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The drawable is detached before its bitmap is recycled, so the view never holds a
		// recycled bitmap.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if ((bmp != null) && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
