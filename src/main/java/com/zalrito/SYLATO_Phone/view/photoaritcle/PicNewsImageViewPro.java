/*
 * Scales and positions every non-null bitmap with its own matrix, using the same rules as
 * PicNewsImageView. The image fills the view and overflows on one axis. It is centred when wider
 * than the view and otherwise, for ratios from 2:3 to 3:2, shifted by a tenth of the height
 * difference.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class PicNewsImageViewPro extends ImageView {
	public PicNewsImageViewPro(Context context) {
		this(context, null);
	}
	
	public PicNewsImageViewPro(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			setScaleType(ScaleType.MATRIX);
			
			// A null bitmap skips the matrix and only clears the image.
			setImageMatrix(bitmap);
		}
		super.setImageBitmap(bitmap);
	}
	
	/**
	 * 用Matrix按控件尺寸缩放并定位图片
	 */
	protected void setImageMatrix(Bitmap bitmap){
		Matrix matrix = new Matrix();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// The view must already be measured. A zero measured size makes scale 0.
		int layoutHeight = this.getMeasuredHeight();
		int layoutWidth = this.getMeasuredWidth();
		
		float scale,translateX = 0,translateY = 0;
		
		// Example: bitmap 2000x1000 in a 1000x1000 view gives 2,000,000 > 1,000,000, so scale = 1
		// and translateX = (1000-2000)/2 = -500.
		if(bitmapWidth*layoutHeight>layoutWidth*bitmapHeight){//图片较宽，按高度缩放
			scale = layoutHeight/(float)bitmapHeight;
			translateX = (layoutWidth-bitmapWidth*scale)*0.5f;
		}else{//图片较高，按宽度缩放
			scale = layoutWidth/(float)bitmapWidth;
			// Example: view 1000x500 and square bitmap 400x400 give scale 2.5 and scaled height
			// 1000, so translateY = (500-1000)*0.1 = -50.
			if(bitmapWidth/(float)bitmapHeight>=2.0/3.0&&bitmapWidth/(float)bitmapHeight<=1.5){
				//普通尺寸的照片，触发上移减小顶空距离
				translateY = (layoutHeight-bitmapHeight*scale)*0.1f;
			}
		}
		
		matrix.setScale(scale, scale);
		// Rounds by adding 0.5 and truncating, so -50 becomes -49.
		matrix.postTranslate((int)(translateX+0.5f), (int)(translateY+0.5f));
		this.setImageMatrix(matrix);
		
	}
}
