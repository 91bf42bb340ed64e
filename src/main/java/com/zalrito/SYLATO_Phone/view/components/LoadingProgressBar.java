/*
 * A horizontal bar whose filled width is proportional to progress / max. setProgress posts the
 * values to a Handler with a 25 ms delay. The handler converts them into a pixel width,
 * animatedProgress, and invalidates the view. onDraw fills from the left, or from the fill edge to
 * the right when reverse is set, optionally with rounded corners. Once the fill reaches full width
 * the bar resets itself. Detaching drops the handler and paint, and both are recreated on demand.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;

import java.lang.ref.WeakReference;

public class LoadingProgressBar extends View {
	private Paint paint;
	private int measuredWidth;
	private int measuredHeight;
	private RectF rect;
	private ProgressHandler handler;

	private int progressColor = Color.BLUE;
	/**
	 * Applied after every colour change, because setting the colour also replaces the paint's
	 * alpha.
	 */
	private int progressAlpha = 0;//0-255
	private boolean reverse = false;

	//模拟圆角属性处理，完全圆角　cornerRadius >= measuredHeight/2.0f
	private float cornerRadius = 0.0f;
	
	private long maxProgress = 1;
	private long progress = 0;
	/**
	 * 动画进度
	 */
	private float animatedProgress = 0;
	
	public LoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	@SuppressLint("NewApi")
	public LoadingProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr,int defStyleRes) {
		super(context, attrs,defStyleAttr, defStyleRes);
		readAttributes(attrs);
	}
	
	public LoadingProgressBar(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}
	
	public LoadingProgressBar(Context context){
		this(context,null);
	}
	
	
	private void readAttributes(AttributeSet attrs){
		// Attributes are read by index: 0 alpha, 1 colour, 2 corner radius, 3 reverse. When no
		// alpha is given it defaults to the colour's own alpha.
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.LoadingProgressBar);
		//color
		progressColor = a.getColor(1,progressColor);
		//reverse 模式
		reverse = a.getBoolean(3,reverse);
		progressAlpha = a.getInteger(0, Color.alpha(progressColor));
		cornerRadius = a.getDimension(2, cornerRadius);
		a.recycle();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(progressColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(progressAlpha);
		rect = new RectF();
	}

	/**
	 * The handler and the shared state object are created together, so both are non-null after
	 * this call.
	 */
	private void ensureHandler() {
		if (handler == null) {
			handler = new ProgressHandler(this);
			progressState = new ProgressState();
		}
	}

	private void postProgress(long max_Progress, long inProgress) {
		this.ensureHandler();
		// All queued messages point at this one object, so each one delivers whatever values were
		// set last.
		progressState.maxProgress = max_Progress;
		progressState.progress = inProgress;
		handler.sendMessageDelayed(handler.obtainMessage(1, progressState),
				25);
	}

	private static class ProgressHandler extends Handler {
		private LoadingProgressBar owner;

		public ProgressHandler(LoadingProgressBar owner) {
			WeakReference<LoadingProgressBar> weakReferenceOwner = new WeakReference<LoadingProgressBar>(owner);
			this.owner = weakReferenceOwner.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(owner == null){
				return;
			}
			
			ProgressState state = (ProgressState) msg.obj;
			// For example, progress 30 of 100 on a 600 px bar gives a fill of 180 px. A
			// non-positive max leaves the fill unchanged but still redraws.
			if(state != null && state.maxProgress > 0){
				owner.animatedProgress = (state.progress * 1.0f / state.maxProgress) * owner.measuredWidth;
			}
			owner.postInvalidate();
		}
	}

	/**
	 * 颜色
	 * @param progressColor
	 */
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		paint.setColor(progressColor);
		paint.setAlpha(progressAlpha);
		postInvalidate();
	}

	public void setProgressAlpha(int progressAlpha) {
		this.progressAlpha = progressAlpha;
		paint.setAlpha(progressAlpha);
		postInvalidate();
	}

	public long getMax_progress() {
		return maxProgress;
	}

	public void setMax_progress(long max_progress) {
		// Only stored; it takes effect at the next setProgress.
		this.maxProgress = max_progress;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
		postProgress(maxProgress, progress);
	}

	public void reset(){
		// Posting max + 1 makes the fill exceed the width, so onDraw draws nothing. For example,
		// 101/100 of 600 px is 606 px. The progress field is then zeroed.
		this.setProgress(maxProgress+1);
		progress = 0;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.measuredHeight = getMeasuredHeight();
		this.measuredWidth = getMeasuredWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws only when the fill lies in (0, measuredWidth].
		if(animatedProgress > 0 && !(animatedProgress > this.measuredWidth)){
			rect.setEmpty();
			if(reverse){
				rect.set(animatedProgress, 0, measuredWidth, measuredHeight);
			}else{
				rect.set(0, 0, animatedProgress, measuredHeight);
			}
			
			if(cornerRadius > 0){
				float rCornerRadius = 0.0f;
				// The radius array pairs are top-left, top-right, bottom-right and bottom-left.
				// The left corners get cornerRadius minus the fill while the fill is narrower than
				// the radius, so radius 10 with a 4 px fill gives 6; otherwise they get 0.
				if(animatedProgress < cornerRadius){
					rCornerRadius = Math.abs(cornerRadius - animatedProgress);
				}
				Path path = new Path();
				float radius[] = {rCornerRadius,rCornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,rCornerRadius,rCornerRadius};
				path.addRoundRect(rect, radius, Path.Direction.CW);
				canvas.drawPath(path, paint);
			}else{
				canvas.drawRect(rect, paint);
			}

			// A fill of exactly the full width schedules the reset, which hides the bar on the
			// next update.
			if((int)animatedProgress == this.measuredWidth){
				this.reset();
			}
		}
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreated here because detaching sets paint to null.
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			paint.setColor(progressColor);
			paint.setStyle(Paint.Style.FILL);
			paint.setAlpha(progressAlpha);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The next setProgress recreates the handler and state through ensureHandler.
		handler = null;
		progressState = null;
		paint = null;
	}

	/**
	 * A single object reused for every post, instead of allocating one per update.
	 */
	private ProgressState progressState;//复用，防止频繁对象创建导致GC

	private class ProgressState {
		public long maxProgress;
		public long progress;
	}
}
