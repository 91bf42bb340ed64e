/*
 * A WebView that reads the platform's scaled touch slop in each of its three constructors and
 * keeps fields for a touch's down point and for whether a gesture counts as a horizontal,
 * vertical, locked or ignored swipe.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.webkit.WebView;

public class ParentSwipingWebView extends WebView {
	private float downX = 0;
	private float downY = 0;
	private boolean pendingScroll = false;
	private boolean horizontalSwipe = false;
	private boolean verticalSwipe = false;
	private boolean swipeLocked = false;
	private boolean swipeIgnored = false;
	/**
	 * This is the distance in pixels a touch may move before the platform treats it as a drag
	 * rather than a tap.
	 */
	private int touchSlop;
	public ParentSwipingWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTouchSlop();
	}
	public ParentSwipingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}
	public ParentSwipingWebView(Context context) {
		super(context);
		initTouchSlop();
	}

	/**
	 * All three constructors call this, so touchSlop is set for every instance however it is
	 * inflated.
	 */
	protected void initTouchSlop() {
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
	}
}
