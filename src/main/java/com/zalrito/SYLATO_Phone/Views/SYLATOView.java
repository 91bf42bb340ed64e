/*
 * Abstract ViewGroup base whose constructors each paint an opaque white background and whose
 * onLayout places no children, leaving all child positioning to subclasses.
 */
package com.zalrito.SYLATO_Phone.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * SYLATO Component<br>
 * ZAKER里各个二级页面的抽象<br>
 * 默认使用白色背景<br>
 */
public abstract class SYLATOView extends ViewGroup {

	private int defaultWidth = 100;

	private int defaultHeight = 100;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * 构造器<br/>
	 */
	public SYLATOView(Context context) {
		super(context);
		this.setBackgroundColor(0xffffffff);
	}
	public SYLATOView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(0xffffffff);
	}
	public SYLATOView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setBackgroundColor(0xffffffff);
	}
}
