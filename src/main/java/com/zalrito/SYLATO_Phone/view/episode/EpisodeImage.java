/*
 * An image view whose height follows an aspect ratio and whose bitmap is scaled by a matrix to
 * fill its width, with a 1-pixel line drawn along its top and bottom edges. A bitmap set before
 * the view has a width is marked pending and scaled in onMeasure.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EpisodeImage extends ImageView {



	boolean pendingMatrix = false;
	int scaledHeight = 0;
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	//画把的控件时使用
	private int lineColor = Color.GRAY;
	public EpisodeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm != null && !bm.isRecycled()){
			int measuredWidth = getMeasuredWidth();
			if(measuredWidth != 0){
				applyFitMatrix(bm, measuredWidth, getMeasuredHeight());
			}else{
				// The width is not known yet, so onMeasure applies the matrix once a size exists.
				pendingMatrix = true;
			}
		}
		super.setImageBitmap(bm);
	}
	/**
	 * Returns the view to a placeholder state with no ratio, no pending scale and a centred
	 * resource image.
	 */
	public void setDefaulImage(int resId){
		scaledHeight = 0;
		pendingMatrix = false;
		ratioWidth = 0;
		ratioHeight = 0;
		this.setScaleType(ScaleType.CENTER_INSIDE);
		super.setImageResource(resId);
	}
	
	private void applyFitMatrix(Bitmap bm,int width,int height){
		pendingMatrix = false;
		this.setScaleType(ScaleType.MATRIX);
		setImageMatrix(createFitMatrix(bm, width, height));
		if(this.scaledHeight != this.getMeasuredHeight()){
		}
	}

	int ratioWidth;
	int ratioHeight;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		if(measuredWidth>0&&ratioWidth>0&&ratioHeight>0){
			// E.g. setAspectRatio(600, 400) on a 1080-wide view gives 1080 / 600 * 400 = 720 px,
			// which is forced as an exact height.
			int targetHeight = (int)(measuredWidth*1.0f/ratioHeight*ratioWidth);
			if(measuredHeight != targetHeight){
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
				this.getLayoutParams().height = targetHeight;
				measuredHeight = targetHeight;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(measuredWidth>0 && measuredHeight>0){
			if(this.getDrawable()!=null && pendingMatrix && this.getLayoutParams().height>0){
				Bitmap bm = ((BitmapDrawable)this.getDrawable()).getBitmap();
				if(bm != null){
					applyFitMatrix(bm, measuredWidth, measuredHeight);
				}
			}
		}
	}
	public void setAspectRatio(int ratioHeight,int ratioWidth){
		this.ratioHeight = ratioHeight;
		// The second value is capped at 1.5 times the first, e.g. (400, 900) becomes (400, 600),
		// so a 1080-wide view is at most 1620 px tall.
		if((ratioHeight > 0) && (ratioWidth > ratioHeight*1.5f)){
			ratioWidth = (int)(ratioHeight*1.5f);
		}
		this.ratioWidth = ratioWidth;
	}
	private Matrix createFitMatrix(Bitmap bm,int width,int height) {
		
		Matrix mMatrix = new Matrix();
		// Scale is the view width over the bitmap width, e.g. 1080 / 540 = 2. The same factor
		// applies vertically, so the image fills the width from the top and any height beyond the
		// view is not shown.
		float scale = width * 1.0f / bm.getWidth();
		mMatrix.postScale(scale, scale);
		this.scaledHeight = (int)(scale * bm.getHeight());
		return mMatrix;
	}
	
	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		invalidate();
	}
	
	private int[] gradientColors = new int[]{Color.argb(0, 255, 255, 255),Color.argb(0, 255, 255, 255),Color.argb(0, 255, 255, 255),Color.argb(50, 0, 0, 0)};
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(1);
		linePaint.setStyle(Paint.Style.FILL);
		// The lines sit on the first and last pixel rows and use lineColor.
		canvas.drawLine(0, getHeight()-1, getWidth(), getHeight()-1, linePaint);
		canvas.drawLine(0, 0, getWidth(), 0, linePaint);
	}
}
