/*
 * Abstract ViewGroup base whose three constructors all paint the background white. Its onLayout is
 * empty, so child positioning is left to subclasses that override it. getX and getY return the
 * layout left and top, which drops any translation the standard View versions would add.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class SYLATOView extends ViewGroup {

	private final static String TAG = SYLATOView.class.getSimpleName();

	private int cachedX, cachedY;
	private int defaultWidth = 100;
	private int defaultHeight = 100;
	
	public SYLATOView(Context context) {
		super(context);

		//将背景色设置为白色
		this.setBackgroundColor(Color.WHITE);
	}

	public SYLATOView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		//将背景色设置为白色
		this.setBackgroundColor(Color.WHITE);
	}

	public SYLATOView(Context context, AttributeSet attrs) {
		super(context, attrs);

		//将背景色设置为白色
		this.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}

	@Override
	public float getX() {
		// The value is also stored in cachedX before returning; getY does the same with cachedY.
		cachedX = this.getLeft();
		return cachedX;
	}

	@Override
	public float getY() {
		cachedY = this.getTop();
		return cachedY;
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
	}

}
