/*
 * Header bar for the Olympic channel views. It sets up a back button, a clickable title and a
 * refresh button, and forwards each click to the OlympicHeaderData listener. Clicks before
 * setListener, or with a null listener, are ignored.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.BaseHeadView;

public class OlympicHomeHeaderView extends BaseHeadView {

	public OlympicHomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeaderStyle();
	}

	public OlympicHomeHeaderView(Context context) {
		super(context);
		initHeaderStyle();
	}

	/**
	 * 设置Header样式
	 */
	private void initHeaderStyle(){
        // Uses the refresh icon for the right button and shows the left button and the title area;
        // 0 is passed as the left button image.
        setWriteImageResource(R.drawable.selector_weibo_refresh_button);
        setLeftButtonImage(0);
		showLeftButton();
		showMiddleView();
		setWriteVisibility(View.VISIBLE);
	}
	/**
	 * 返回点击
	 */
	@Override
	public final void onBackClick() {
		if (listener != null) {
			listener.exitActivity();
		}
	}

	/**
	 * 标题点击回调
	 */
	@Override
	public final void onMiddleClick(View v) {
		if (listener != null) {
			// Passes this header as the anchor view, which OlympicActivity uses to position the
			// channel popup.
			listener.onClickMiddleView(this);
		}
		
	}
	@Override
	public void onRefreshClick(View v) {
		if (listener != null) {
			listener.refreshCurrentView();
		}
		
	}
	/**
	 * 标题栏事件监听器
	 */
	private OlympicHeaderData listener = null;
	
	/**
	 * 设置监听器
	 */
	public void setListener(OlympicHeaderData listener) {
		// Subclasses cannot read this private field, so OlympicFinalHeaderView keeps its own copy
		// when it overrides this method.
		this.listener = listener;
	}
}
