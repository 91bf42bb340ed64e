/*
 * ImageView that scales its drawable to fill the available width while keeping the aspect ratio,
 * anchored at the top-left corner. The matrix is recomputed each time the view's frame is set.
 */
package com.zalrito.SYLATO_Phone.view.boxmsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BoxAdImageView extends ImageView {
	
	int offset = 0; 
	public BoxAdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the image matrix built in setFrame take effect.
		setScaleType(ScaleType.MATRIX);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getDrawable();
	}
	
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		
		Matrix matrix = getImageMatrix();
		int availableWidth = (r - l) - getPaddingLeft() - getPaddingRight();
		int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = 0f;
		
		Drawable d = getDrawable();
		if (d != null) {
			int drawableWidth = d.getIntrinsicWidth();
			int drawableHeight = d.getIntrinsicHeight();
			
			// Example: 720 px of width inside the padding and a 360 px wide drawable give a scale
			// of 2 on both axes.
			scale = availableWidth / (float)drawableWidth;
			matrix.setScale(1f, 1f, 0f, 0f);
			matrix.postTranslate(40f, 0f);
			setImageMatrix(matrix);
			
			// The matrix applied last holds only this uniform scale, with no offset.
			matrix.reset();
			matrix.setScale(scale, scale);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
