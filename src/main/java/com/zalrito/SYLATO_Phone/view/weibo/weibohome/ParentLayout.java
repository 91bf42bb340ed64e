package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;

/**
 * An abstract vertical LinearLayout that holds the two flags shared by the channel views and by
 * their loader callbacks, and declares the refresh, touch and theme hooks they must implement.
 */
public abstract class ParentLayout extends LinearLayout{
	
	
	/**
	 * True while a page request is in flight; subclasses set it before loading and clear it when a
	 * result arrives.
	 */
	public boolean loadingMore = false;
	/**
	 * Starts false, so no data is shown until a subclass turns it on.
	 */
	public boolean acceptingData = false;
	public ParentLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public ParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	
	public abstract void setCallback(HeadCallback callback);
	
	public abstract void onRefresh();
	
	@Override
	public abstract void setOnTouchListener(View.OnTouchListener l);
	
	public abstract void applyHeadTheme();
}
