/*
 * Three-square loading indicator whose squares pulse in a repeating four-step alpha pattern. start
 * makes the view visible and starts a background thread. Every 150 ms the thread sets the next
 * phase's alphas and requests a redraw. onDraw paints the squares only while isRun is set. stop
 * hides the view and clears both flags, which ends the loop.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CommentLoading extends View {

	private Paint paint1;
	private Paint paint2;
	private Paint paint3;
	
	/**
	 * Volatile so the loop sees at once when start replaces the thread, and the old thread then
	 * exits.
	 */
	private volatile Thread mThread;
	int mRectW;
	int mRectH;

	int defaultAlpha = 255 / 5;
	/**
	 * Runs 1 to 4 and wraps back to 1.
	 */
	int phase = 1;	//画笔相位
	boolean isCycle = true; 
	boolean isRun; 

	public CommentLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
		inintPaint();
	}
	
	private void inintPaint(){
		paint1 = new Paint(); 
		initPaint(paint1);
		paint2 = new Paint(); 
		initPaint(paint2);
		paint3 = new Paint(); 
		initPaint(paint3);
	}

	private void initPaint(Paint paint) {
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
	}
	
	
	public void setLoadingColor(int color){
		paint1.setColor(color);
		paint2.setColor(color);
		paint3.setColor(color);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each square is a quarter of the width. For example, width 200 gives 50 px squares at x
		// 0–50, 75–125 and 150–200, so the height should be at least the square size.
		mRectW = mRectH = w / 4;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (this.isRun) {
			Rect rect1=new Rect(0, 0, mRectW, mRectH);
			canvas.drawRect(rect1, paint1);
			Rect rect2=new Rect(mRectW+mRectW/2, 0,mRectW*2+mRectW/2, mRectH);
			canvas.drawRect(rect2, paint2);
			Rect rect3=new Rect(mRectW*3, 0,mRectW*4, mRectH);
			canvas.drawRect(rect3, paint3);
		}
		super.onDraw(canvas);
		
	}
	
	private void setAlpha(int phase){
		switch (phase) {
		case 1:
			paint1.setAlpha(100);
			paint2.setAlpha(150);
			paint3.setAlpha(200);
			break;
		case 2:
			paint1.setAlpha(100);
			paint2.setAlpha(100);
			paint3.setAlpha(150);
			break;
		case 3:
			paint1.setAlpha(200);
			paint2.setAlpha(100);
			paint3.setAlpha(100);
			break;
		case 4:
			paint1.setAlpha(150);
			paint2.setAlpha(200);
			paint3.setAlpha(100);
			break;
		}
		// postInvalidate is used because this runs on the worker thread, not the UI thread.
		this.postInvalidate();
	}
	
	public void start() {
		
		this.setVisibility(View.VISIBLE);
		if (mThread != null) {
			// Stops the old loop; it also sees mThread change below and exits.
			isCycle = false;
			isRun = false;
		}
		mThread = new Thread(new loadRunnable());
		isCycle = true;
		mThread.start();
	}

	public void stop() {
		this.setVisibility(View.GONE);
		isCycle = false;
		isRun = false;
	}
	
	private class loadRunnable implements Runnable{

		@Override
		public void run() {
			isRun = true;
			// Checking identity makes a thread stop as soon as a newer one replaces it, even
			// though isCycle is set back to true.
			while (isCycle && Thread.currentThread() == mThread) {
				try {
					setAlpha(phase);
					// Phase 4 is followed by phase 1, so each full cycle of four steps takes 600
					// ms.
					phase++;
					if(phase == 5){
						phase = 1;
					}
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	
}
