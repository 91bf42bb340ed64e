/*
 * Adds a settable HeadCallback to the shared top bar and gives empty defaults for back and title
 * clicks. The right-button click goes to onRefreshClick with this view, so a subclass can override
 * either method.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;

/** 
 * 顶部头，主要是为了处理oncllick事件，带有一个回调接口 HeadCallback
 * */
public class BaseHeadView extends HeadParentLayout {

	/**
	 * Stays null until setCallback is called; subclasses check it before each use.
	 */
	protected HeadCallback callback = null;

	public BaseHeadView(Context context) {
		super(context);
	}

	public BaseHeadView(Context context, AttributeSet set) {
		super(context, set);
	}

	public final void setCallback(HeadCallback cb) {
		this.callback = cb;
	}

	@Override
	public void onBackClick() {}

	@Override
	public void onMiddleClick(View view) {}

	/**
	 * The right button is the refresh button of heads that have one.
	 */
	@Override
	public void onWriteClick() {
		onRefreshClick(this);
	}

	public void onRefreshClick(View view) {}

}
