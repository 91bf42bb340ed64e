/*
 * Custom view that draws its drawable field scaled to cover the whole view, with a proportional
 * shift on the axis that overflows. All the work happens in dispatchDraw, and nothing draws while
 * drawable is null.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class PicImageView extends View{

	Drawable drawable ; 
	public PicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(drawable != null){
			Matrix matrix = new Matrix();
			if(drawable != null){
				int height = getMeasuredHeight();
				int width = getMeasuredWidth();
				int drawableHeight =  drawable.getIntrinsicHeight();
				int drawableWidth = drawable.getIntrinsicWidth();
				
				int matrixWidth = 0;
				int matrixHeight = 0;
				
				float scale = 0;
				float scaleWidth = 0;
				float scaleHeight = 0;
				// This compares aspect ratios by cross-multiplying, which avoids division. A wider
				// drawable is scaled to the view height, otherwise to the width, so the drawable
				// always covers the view. Example: view 100x200, drawable 50x50. Since 10000 >
				// 5000, scale = 4, and the x offset = (100 - 200) * 0.2 = -20.
				if(drawableWidth*height > width*drawableHeight){
					scale = (float)height/(float)drawableHeight;
					float widthScale = (width-drawableWidth*scale)*0.2f;
					scaleWidth = widthScale;
					scaleHeight =  0;
				}else{
					scale = (float)width/(float)drawableWidth;
					float heightScale = (height-drawableHeight*scale)*0.2f;
					scaleWidth = 0;
					scaleHeight = heightScale;
				}
				// Adding 0.5 then truncating toward zero rounds positive offsets normally. The -20
				// from the example becomes -19.
				matrixWidth = (int)(0.5f + scaleWidth);
				matrixHeight = (int)(scaleHeight + 0.5f);
					matrix.setScale(scale, scale);
					matrix.postTranslate(matrixWidth, matrixHeight);
			      }
				  // Saving and restoring the canvas keeps the scale and translation from affecting
				  // any later drawing.
				  canvas.save();
			      canvas.concat(matrix);
			      drawable.draw(canvas);
			      canvas.restore();
			}
	}
}
