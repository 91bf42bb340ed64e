/*
 * An ImageView that builds its own matrix whenever a non-null bitmap is set. The bitmap is scaled
 * to fill the view on the axis that would otherwise leave a gap, and it overflows on the other
 * axis. Wider images are centred horizontally; in the other case, photos between 2:3 and 3:2 are
 * shifted by a tenth of the height difference.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class PicNewsImageView extends ImageView {
	public PicNewsImageView(Context context) {
		this(context, null);
	}
	
	public PicNewsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			setScaleType(ScaleType.MATRIX);
			// The matrix is set before the bitmap is handed over. A null bitmap skips the matrix
			// and only clears the image.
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
		// Measured sizes are used, so the view must be measured first. With a width or height of
		// 0, scale comes out 0.
		int layoutHeight = this.getMeasuredHeight();
		int layoutWidth = this.getMeasuredWidth();
		
		float scale,translateX = 0,translateY = 0;
		
		// Compares aspect ratios by cross-multiplying. Example: view 1080x1920 and bitmap 800x600
		// give 1,536,000 > 648,000, so scale = 1920/600 = 3.2, scaled width = 2560 and translateX
		// = (1080-2560)/2 = -740.
		if(bitmapWidth*layoutHeight>layoutWidth*bitmapHeight){//图片较宽，按高度缩放
			scale = layoutHeight/(float)bitmapHeight;
			translateX = (layoutWidth-bitmapWidth*scale)*0.5f;
		}else{//图片较高，按宽度缩放
			scale = layoutWidth/(float)bitmapWidth;
			// Example: view 1080x1080 and bitmap 900x1200 (ratio 0.75) give scale 1.2 and scaled
			// height 1440, so translateY = (1080-1440)*0.1 = -36.
			if(bitmapWidth/(float)bitmapHeight>=2.0/3.0&&bitmapWidth/(float)bitmapHeight<=1.5){
				//普通尺寸的照片，触发上移减小顶空距离
				translateY = (layoutHeight-bitmapHeight*scale)*0.1f;
			}
		}
		
		matrix.setScale(scale, scale);
		// Adding 0.5 and truncating rounds negative values toward zero: -740 becomes -739.5, then
		// -739.
		matrix.postTranslate((int)(translateX+0.5f), (int)(translateY+0.5f));
		this.setImageMatrix(matrix);
		
	}
}
