/*
 * Places a back button and a title view across a top bar, dividing the bar's width into sixths in
 * onLayout. Both children are placed 5 pixels from the top and are as tall as the bar.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboSearch;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class WeiboSearchViewTopbar extends ViewGroup{
	
	private TextView titleView = null;
	private Button backButton = null;
	private Rect bounds;

	public WeiboSearchViewTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WeiboSearchViewTopbar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		backButton = new Button(context);
		addView(backButton);
		titleView = new TextView(context);
		addView(titleView);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		bounds = new Rect(paramInt1, paramInt2, paramInt3, paramInt4);
		if(bounds != null)
	    {
	        int i = bounds.right - bounds.left;
	        int j = bounds.bottom - bounds.top;
	        // For example, a 600 by 80 bar gives k = 100, so the back button spans x 5 to 105 and
	        // y 5 to 85.
	        int k = i / 6;
	    	
	    	Rect rect = new Rect();
	    	rect.left = 5;
	    	rect.top = 5;
	    	rect.right = rect.left + k;
	    	rect.bottom = rect.top + j;
	    	backButton.layout(rect.left, rect.top, rect.right, rect.bottom);
	    	
			int l = bounds.right - bounds.left;
	        int i1 = bounds.bottom - bounds.top;
	        int j1 = l / 6;
	    	
	    	rect = new Rect();
	    	// The title starts at two sixths and is two sixths wide, so a width of 600 gives x 200
	    	// to 400. It is exactly centred only when the width is a multiple of six.
	    	rect.left = 2*j1;
	    	rect.top = 5;
	    	rect.right = rect.left + 2*j1;
	    	rect.bottom = rect.top + i1;
	    	titleView.layout(rect.left, rect.top, rect.right, rect.bottom);
	    	
	    	
	    }
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		setMeasuredDimension(paramInt1, paramInt2);
	}

}
