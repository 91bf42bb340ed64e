/*
 * A group that adds no children, records its layout bounds and reports the incoming measure spec
 * values as its size; onLayout positions no child, so anything added here is never placed.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboSearch;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class WeiboSearchSelectBar extends ViewGroup {

	private Rect bounds;

	public WeiboSearchSelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WeiboSearchSelectBar(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		this.bounds = new Rect(paramInt1, paramInt2, paramInt3, paramInt4);
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		this.setMeasuredDimension(paramInt1, paramInt2);
	}

}
