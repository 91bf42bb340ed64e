/*
 * Crops images taller than 1.5 times their width to exactly that height and darkens the bottom
 * tenth with a gradient from transparent to partly opaque black. All other bitmaps pass through
 * unchanged.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class FadeBottomProcessor implements BitmapProcessor {
	private final String TAG = FadeBottomProcessor.class.getSimpleName();
	private int[] gradientColors = new int[]{Color.argb(0, 255, 255,255),Color.argb(0,255, 255, 255),Color.argb(50,0, 0, 0)};
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	@Override
	public Bitmap process(Bitmap bitmap) {
		Bitmap mBitmap = null;
		if(bitmap!=null && bitmap != null){
			if(!bitmap.isRecycled()){
				if(bitmap.getHeight()>bitmap.getWidth()*1.5f){
					mBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),(int)(bitmap.getWidth()*1.5f));
					Canvas canvas = new Canvas(mBitmap);
					// E.g. 400x1000 becomes 400x600, and the gradient spans rows 540 to 600,
					// staying transparent for its first quarter.
					int gradientHeight = mBitmap.getHeight()/10;
					LinearGradient greenToTransport = new LinearGradient( 0, mBitmap.getHeight()-gradientHeight,
							0, mBitmap.getHeight(),
							gradientColors, new float[] { 0.0f, 0.25f,1.0f },
							Shader.TileMode.CLAMP);
					paint.setShader(greenToTransport);
					canvas.drawPaint(paint);
					// The source is recycled only when a separate cropped bitmap is returned.
					if(mBitmap != null && mBitmap != bitmap){
						bitmap.recycle();
						return mBitmap;
					}
				}
			}
		}
		return bitmap;				
	}

}
