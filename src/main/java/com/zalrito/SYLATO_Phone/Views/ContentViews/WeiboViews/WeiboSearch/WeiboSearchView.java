/*
 * A group that takes the given measure spec values as its size and leaves onLayout empty, so any
 * children added to it are never positioned.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboSearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class WeiboSearchView extends ViewGroup {

	public WeiboSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WeiboSearchView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		this.setMeasuredDimension(paramInt1, paramInt2);
	}

	protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
	}

}
