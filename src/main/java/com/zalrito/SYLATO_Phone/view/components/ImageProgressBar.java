/*
 * A pie-style progress indicator that draws a filled wedge inside a fixed circle at the centre of
 * the view. Progress updates are queued on a Handler with a 100 ms delay and applied to sweepAngle
 * there, which then triggers a redraw. The view's height follows its measured width through a
 * ratio.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ImageProgressBar extends View {

	private int progressColor = 0xFFE0E0E0;
	private int backgroundColor = 0xD9F0F0F0;
	private float radius = 40.0f;
	private float sweepAngle;
	private static float defaultHeightWidthRatio = 3.0f/4.0f;
	private float heightWidthRatio = -1.0f;
	private int viewWidth;
	private int viewHeight;
	
	private Paint progressPaint;
	private Paint backgroundPaint;
	private RectF arcBounds;
	
	class ProgressSample{
		float sweepAngle;
		float total;
	}
	
	
	/**
	 * When total exceeds 5000 the angle is replaced by the new value; otherwise each sample is
	 * added to the current angle. For example, two calls with progress 25 and total 100 each add
	 * 90 degrees.
	 */
	Handler messageHandler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			ProgressSample sampleObj = (ProgressSample)msg.obj;
			
			if( sampleObj.total > 5000.0f){
				sweepAngle = sampleObj.sweepAngle;
			}else{
				sweepAngle += sampleObj.sweepAngle;
			}
			
			postInvalidate();
			super.handleMessage(msg);
		}
		
	};
	
	
	public ImageProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}
	
	private void initPaints(){
		
		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setStyle(Paint.Style.FILL);
		this.progressPaint.setColor(progressColor);
		
		this.backgroundPaint = new Paint();
		this.backgroundPaint.setStyle(Paint.Style.FILL);
		this.backgroundPaint.setAntiAlias(true);
		this.backgroundPaint.setColor(backgroundColor);
		
		
	}
	
	
	/**
	 * Builds a square of side 2 * radius around the centre. For example, w=200 and h=150 give (60,
	 * 35, 140, 115).
	 */
	private void updateBounds(int w,int h){
		
		viewWidth = w;
		viewHeight = h;
		
		// Integer division, so odd sizes round the centre down.
		float centerX = w/2;
		float centerY = h/2;
		float left = centerX - radius;
		float top = centerY - radius;
		float right = centerX + radius;
		float bottom = centerY + radius;
		
		this.arcBounds = new RectF(left,top,right,bottom);
		
	}
	

	@Override
	protected void onDraw(Canvas canvas) {

		if(this.arcBounds != null && this.progressPaint != null){
			canvas.drawArc(arcBounds,0, this.sweepAngle, true, this.progressPaint);
		}
		
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.updateBounds(w,h);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void updateProgress(float progress,float total){
		
		ProgressSample sampleObj = new ProgressSample();
		
		// A total of -1 marks an unknown size, and each update then advances the wedge by a fixed
		// 10 degrees.
		if (total != -1) {
			sampleObj.sweepAngle = (progress / total) * 360.0f;
		} else {
			sampleObj.sweepAngle = 10;
		}
		
		sampleObj.total = total;
		
		Message msg = messageHandler.obtainMessage();
		msg.obj = sampleObj;
		messageHandler.sendMessageDelayed(msg, 100);
		
	}
	
	public void resetProgress(){
		// Drops queued samples so that none can redraw the wedge after it is cleared.
		messageHandler.removeCallbacksAndMessages(null);
		this.sweepAngle = 0;
		this.postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// A non-positive ratio falls back to 3/4, so a width of 400 gives a height of 300.
		if (this.heightWidthRatio <= 0.0f) {
			this.heightWidthRatio = ImageProgressBar.defaultHeightWidthRatio;
		}
		
		this.setMeasuredDimension(getMeasuredWidth(),(int) (this.getMeasuredWidth() * this.heightWidthRatio));
	}

	public void setHeightWidthRatio(float heightWidthRatio) {
		this.heightWidthRatio = heightWidthRatio;
		this.requestLayout();
	}
	
}
