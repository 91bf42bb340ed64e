/*
 * Draws a check-mark hook on a solid background, growing it a few pixels per frame. startAnimation
 * sets the animating flag after a delay and invalidates. Each onDraw then pushes the first stroke
 * down-right to a third of half the width, halves the step, and extends the second stroke up-right
 * until it passes half the width, rescheduling itself every frame delay. onSizeChanged supplies
 * the geometry, so the view should be sized before it draws.
 */
package com.zalrito.SYLATO_Phone.view.components.splashloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;

public class HookView extends View{

	private Paint paint;

	/** animation { **/
	private int firstStrokeX=0,firstStrokeY=0; //end of the first stroke
	private int secondStrokeX=0,secondStrokeY=0; //end of the second stroke

	private int centerX=0,centerY=0;
	private int halfWidth =0;
	/**
	 * Pixels added to each stroke coordinate per frame; halved once when the first stroke ends and
	 * never reset.
	 */
	private int step = 6;
	private boolean animating;
	/** } **/
	private int hookColor, hookWidth;
	private int bkColor;	
	
	/**
	 * Milliseconds between frames; also the initial start delay, since delayTime is initialized
	 * from it.
	 */
	private int frameDelay = 4 ; 

	public HookView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		animating = false;
		initPaint();

	}


	public HookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animating = false;
		initPaint();
	}

	public HookView(Context context) {
		super(context);
		animating = false;
		initPaint();
	}
	
	private void initPaint(){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(hookWidth);		
		
		setBkColor(getResources().getColor(R.color.guide_tag_text_color_select));
		setHookWidth(DensityUtils.dpToPx(getContext(), 4));
	}
	

	public int getHookWidth() {
		return hookWidth;
	}

	public void setHookWidth(int hookWidth) {
		this.hookWidth = hookWidth;
		paint.setStrokeWidth(hookWidth);
	}
	

	public int getBkColor() {
		return bkColor;
	}
	
	

	public void setBkColor(int bkColor) {
		this.bkColor = bkColor;
		this.setBackgroundColor(bkColor);
	}


	public int getHookColor() {
		return hookColor;
	}

	public void setHookColor(int hookColor) {
		this.hookColor = hookColor;
		paint.setColor(hookColor);
	}	

	// animate method
	private int delayTime = frameDelay;
	
	public int getAnimationDelayTime(){
		return delayTime;
	}
	
	public void setAnimationDelayTime(int delayTime){
		this.delayTime = delayTime;
	}

	public void startAnimation(){

		postDelayed(new Runnable() {

			@Override
				public void run() {
					animating = true;
					postInvalidate();
			}
		}, delayTime); 
	}

	/**
	 * The hook starts at a quarter of the width and halfway down, and halfWidth sets both stroke
	 * limits.
	 */
	@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);		
			halfWidth = this.getWidth()/2;
			centerY = this.getHeight()/2;
			centerX = this.getWidth()/4;
		}	
	
	private boolean drawSecondStroke = false;
	

	@Override
		protected void onDraw(Canvas canvas) {
		  super.onDraw(canvas);
		
			if(!animating){
				return;
			}

			// With width 300, halfWidth is 150 and the limit is 50, so the first stroke grows 6,
			// 12 ... 54 over nine frames.
			if(firstStrokeX<halfWidth/3){
				firstStrokeX+=step;
				firstStrokeY+=step;
			}

			//draw Circle start point for long style		
			canvas.drawCircle(centerX, centerY, hookWidth/2, paint);
			//draw first stroke
			canvas.drawLine(centerX, centerY, centerX+firstStrokeX, centerY+firstStrokeY, paint);

			// Runs once, because the zero check fails after the second stroke starts at the first
			// stroke's end, e.g. (54, 54), with step dropping to 3.
			if(firstStrokeX>=halfWidth/3&&secondStrokeX==0&&secondStrokeY==0){
				secondStrokeX = firstStrokeX;
				secondStrokeY = firstStrokeY;
				step = step/2;
				//draw Circle first break point
				canvas.drawCircle(centerX+secondStrokeX, centerY+secondStrokeY, hookWidth/2, paint);
			}

			if(firstStrokeX>=halfWidth/3&&secondStrokeX<=halfWidth){
				secondStrokeX+=step;
				secondStrokeY-=step;
				drawSecondStroke = true;		
			}
			
			if(drawSecondStroke){
				//draw second stroke
				canvas.drawLine(centerX+firstStrokeX-hookWidth/2, centerY+firstStrokeY, centerX+secondStrokeX, centerY+secondStrokeY, paint);
				//draw end point for long style	
				canvas.drawCircle(centerX+secondStrokeX, centerY+secondStrokeY, hookWidth/2, paint);
			}

			// Continuing the example, the second stroke grows 3 per frame from 54 until x is 153
			// and y is -45, then frames stop; later redraws show the finished hook.
			if(secondStrokeX<=halfWidth){
				postInvalidateDelayed(frameDelay);
			}
		}
	
	/**
	 * Clears the flag so drawing stops, keeping the second-stroke flag set if that stroke had
	 * begun.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animating = false;
		drawSecondStroke = secondStrokeX != 0;
	}

}
