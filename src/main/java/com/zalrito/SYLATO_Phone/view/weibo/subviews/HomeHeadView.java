/*
 * Home top bar whose title tap opens a popup for a click URL and whose right button does one of
 * three actions chosen by actionMode. The share title, content and URL are stored for the post
 * action. The display text is kept so that setting the click URL refreshes the title, with the
 * indicator shown only for a non-empty URL. Every action that reaches the callback is skipped
 * while no callback is set.
 */
package com.zalrito.SYLATO_Phone.view.weibo.subviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboContentActivity;

/**
 * 顶部头，主要是为了处理oncllick事件，带有一个回调接口 HeadCallback
 * */
public class HomeHeadView extends BaseHeadView {

	private Context hostContext = null;
	// 默认是发布内容的
	private int actionMode = 1;
	// 分享标题
	private String shareTitle = null;
	// 分享的内容
	private String shareContent = null;
	// 分享的网址
	private String shareUrl = null;
	// 点击时调出pop的URL
	private String clickUrl = null;
	String displayText = null;

	public HomeHeadView(Context context) {
		super(context);
		hostContext = context;
	}

	public HomeHeadView(Context context, AttributeSet set) {
		super(context, set);
		hostContext = context;
	}

	public final void setClickUrl(String url) {
		this.clickUrl = url;
		// Reapplies the stored text so the indicator follows the new URL at once; before any
		// setDisplayText that stored text is still null.
		updateDisplayText(displayText);
	}

	public final void setShareTitle(String title) {
		this.shareTitle = title;
	}

	public final void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public final void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public final void setDisplayText(String text) {
		updateDisplayText(text);
	}

	/** 改变Title颜色 */
	public final void applyTitleColor(int color) {
		setTitleColor(color);
	}

	private void updateDisplayText(final String text) {
		this.displayText = text;
		// Example: a null or "" URL hides the indicator, and any non-empty URL shows it; the title
		// is set the same way in both branches.
		if (clickUrl != null && clickUrl.length() > 0) {
			setTitle(text);
			setCategoryIndicatorVisible(true);
		} else {
			setCategoryIndicatorVisible(false);
			setTitle(text);
		}
	}

	@Override
	public final void onBackClick() {
		if (callback != null)
			callback.onBackClick();
	}

	@Override
	public final void onMiddleClick(View view) {
		if (clickUrl != null && clickUrl.length() > 0) {
			if (callback != null)
				((HeadListener) callback).showPopup(view, clickUrl);
		} 
	}

	@Override
	public final void onWriteClick() {
		if (callback == null)
			return;

		// Any mode other than 1, 2 or 3 does nothing.
		switch (actionMode) {
		case 1:
			((HeadListener) callback).onPostWeibo(shareTitle, shareContent,
					shareUrl);
			break;
		case 2:
			((HeadListener) callback).onSubscriptionChanged();
			// 进入栏目编辑界面后，不显示
			super.setWriteVisibility(View.INVISIBLE);
			WeiboContentActivity.messageType = 0;
			break;
		case 3:
			// reloadCurrentView is called on HeadCallback itself, so this mode needs no
			// HeadListener cast.
			callback.reloadCurrentView();
			break;
		}

	}

	@Override
	public final void setWriteVisibility(int visibility) {
		// Only delegates to the base, but being final it stops further subclasses from changing
		// this behavior.
		super.setWriteVisibility(visibility);
	}

	/**
	 * 设置编辑icon为 预览 的+
	 */
	public final void setPreviewAddIcon() {
		setWriteImageResource(R.drawable.selector_yulan_add);
	}

	/**
	 * 改变weibo点击项
	 * 
	 * @param mode
	 *            有三种 ： 1 发布，2 栏目编辑，3 刷新
	 */
	public final void setActionMode(int mode) {
		this.actionMode = mode;
	}
}
