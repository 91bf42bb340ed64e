package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;

public class LetterHeadView extends BaseHeadView {

	private Context hostContext = null;

	public LetterHeadView(Context context) {
		super(context);
		hostContext = context;
	}

	public LetterHeadView(Context context, AttributeSet set) {
		super(context, set);
		hostContext = context;
	}

	@Override
	public final void onBackClick() {
		if (callback != null)
			callback.onBackClick();
	}

	/**
	 * Middle clicks are ignored.
	 */
	@Override
	public final void onMiddleClick(View v) {

	}
	
	@Override
	public final void onWriteClick() {
		// hostContext must be an Activity whose application is a SYLATOApplication, or this throws
		// ClassCastException. The lookup runs even when callback is null.
		SYLATOApplication app = (SYLATOApplication) ((Activity) hostContext)
				.getApplication();
		if (callback != null)
			((HeadListener) callback).onPrivateMessage(app.getPostUrl(),
					app.getFriendUrl());
	}

	/**
	 * 改变Title颜色 
	 */
	public final void applyTitleColor(int color) {
		setTitleColor(color);
	}

}
