/*
 * Abstract ViewGroup base that paints every instance white from each of its constructors. onLayout
 * places no children, so a subclass that holds children must position them itself. getX and getY
 * return the view's left and top edges and keep them in fields.
 */
package com.zalrito.SYLATO_Phone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ZAKER的View父类
 */
public abstract class SYLATOView extends ViewGroup {
	private static final String TAG=SYLATOView.class.getSimpleName();
	
	private int defaultWidth=100;
	private int defaultHeight=100;
	private int left=0;
	private int top=0;
	
	public SYLATOView(Context context) {
		super(context);
		
		setBackgroundColor(Color.WHITE);
	}
	
	public SYLATOView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundColor(Color.WHITE);
	}

	public SYLATOView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setBackgroundColor(Color.WHITE);
	}

	
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//do nothing
	}

	@Override
	public float getX() {
		// Returns only the raw left edge; unlike View.getX, no translationX is added, so a
		// translated view still reports its layout position.
		left=getLeft();
		return left;
	}

	@Override
	public float getY() {
		// Likewise the raw top edge, with no translationY added.
		top=getTop();
		return top;
	}

}
