/*
 * Image-loader post-processor that turns a downloaded bitmap into a round badge. It tints the
 * bitmap with the configured color, or with a fixed tint in night mode, then draws a ring of that
 * color. Inside the ring it draws a cropped band of the tinted image, scaled so that the band's
 * diagonal matches the content area. The output size comes from a dimension resource that is read
 * once in the constructor.
 */
package com.zalrito.SYLATO_Phone.view.channellist.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ChannelListRoundBitmapProcessor implements BitmapProcessor {
	private int radius;
	private int inset;
	private int diameter;
	private int color;
	/**
	 * Ring stroke in pixels; the content area is also reduced by twice this value.
	 */
	private float strokeWidth = 1.5f;

	private Context context;
	
	public ChannelListRoundBitmapProcessor(Context context, int color){
		this.context = context;
		this.color = color;
		// The output side is 2*radius, so an odd diameter loses one pixel: a diameter of 45 gives
		// a radius of 22 and a 44x44 output.
		diameter = (int)context.getResources().getDimension(R.dimen.channellist_item_round_diameter);
		radius = diameter/2;
		inset = 0;
	}
	

	@Override
	public Bitmap process(Bitmap bmp) {
		Bitmap tintBmp;
		if(PersonalizeSettings.isNightMode(context)){
			tintBmp = BitmapUtils.tintBitmap(bmp, 85, 85, 85);
		}else {
			tintBmp = BitmapUtils.tintBitmap(bmp, Color.red(color), Color.green(color), Color.blue(color));
		}
		
		// If tinting gives a null or recycled bitmap, the loader receives null instead of a badge.
		if(tintBmp == null || tintBmp.isRecycled()){
			return null;
		}
		//切图
		Bitmap outBmp = this.createRoundBitmap(tintBmp, radius);
		
		if(tintBmp != null && !tintBmp.isRecycled()){
			return outBmp;
		}
		
		return null;
	}
	
	Bitmap createRoundBitmap(Bitmap bitmap, int shortSize) {
		if(bitmap == null || bitmap.isRecycled()){
			return null;
		}

		int outX = shortSize*2;
		int outY = shortSize*2;
		
		Bitmap output = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
		// Size of the square the image is fitted into: the output side minus one stroke on each
		// side, e.g. 44 - 3 = 41.
		int contentR = (int) (outX - strokeWidth * 2);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.argb(120, Color.red(color), Color.green(color), Color.blue(color)));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// setAlpha overrides the alpha of 120 set with the color, so the ring is opaque in night
		// mode and alpha 125 otherwise.
		if(PersonalizeSettings.isNightMode(context)){
			paint.setAlpha(0xFF);
		}else{
			paint.setAlpha(125);
		}
		
		// The radius is inset by the stroke width so that the stroke is not clipped at the bitmap
		// edge.
		canvas.drawCircle(shortSize, shortSize, shortSize-strokeWidth, paint);
		// Alpha is reset to full so the image drawn next is not faded by the ring's alpha.
		paint.setAlpha(0xFF);

		//画Bitmap
		int bWidth = bitmap.getWidth();
		int bHeight = bitmap.getHeight();
		// Keeps a band that starts 1/7 in from the left and 1/5 down from the top, 5/7 of the
		// width wide and 13/30 of the height tall; a 70x60 source gives a 50x26 crop at (10,12).
		Bitmap cBitmap = Bitmap.createBitmap(bitmap, bWidth/7, bHeight/5, bWidth*5/7, bitmap.getHeight()*13/30);
		int cwidth = cBitmap.getWidth();
		int cHeight = cBitmap.getHeight();

		//计算缩放因子
		int base = (int) Math.sqrt(cwidth*cwidth+cHeight*cHeight);
		// The band's diagonal divided by contentR gives the shrink factor: a 50x26 band has a
		// diagonal of 56, so with contentR 41 the factor is about 1.366.
		float scaleFactor = (float)base/contentR;

		//缩放图
		int drawWidth = (int) (cwidth/scaleFactor);
		// Centres the scaled band in contentR: 50/1.366 gives a width of 36 and left = (41-36)/2 =
		// 2, while 26/1.366 gives a height of 19 and top = 11.
		int left = (contentR - drawWidth)/2;


		int drawHeight = (int) (cHeight/scaleFactor);
		int top = (contentR - drawHeight)/2;
		Rect desBitmapRect = new Rect(left, top, left+drawWidth, top+drawHeight);
		// Anti-aliasing and bitmap filtering smooth the downscaled image drawn through the
		// destination rect.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(cBitmap, null, desBitmapRect, paint);

		return output;
	}
}
