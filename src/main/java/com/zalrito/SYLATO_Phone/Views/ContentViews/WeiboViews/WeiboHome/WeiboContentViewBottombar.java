/*
 * Hosts a tab bar at the bottom of a screen: the constructor turns each tab model into a
 * BottombarTab, and onLayout only records the bounds it is given. initBottombar must be called
 * after a layout pass has set those bounds. It then builds a BottombarView sized to them, adds it
 * as a child, places it and attaches a BottombarListener. selectTab forwards to that view, so it
 * needs initBottombar to have run first.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.Components.BottombarTab;
import com.zalrito.SYLATO_Phone.Components.BottombarView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.listener.ChatBackListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboContentViewBottombar extends ViewGroup {

	private Rect bounds;
	private List tabInfoList;
	ChatBackListener chatBackListener;
	private BottombarView bottombarView = null;
	private Context context = null;
	/**
	 * Built once in the constructor and handed to every BottombarView that initBottombar creates.
	 */
	private ArrayList tabs;
	
	public WeiboContentViewBottombar(Context context, List<TabInfoModel> tabInfos) {
		super(context);
		this.tabInfoList = tabInfos;
		this.context = context; 
		tabs = (ArrayList) createTabs(tabInfos);
		this.setBackgroundResource(R.color.weibo_bg);
	}
	
	public WeiboContentViewBottombar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Keeps the input order and trims each title; an empty list gives an empty tab list, and a
	 * null title throws NullPointerException from trim.
	 */
	private static List createTabs(List<TabInfoModel> tabInfoList) {
		List<BottombarTab> tabList = new ArrayList<BottombarTab>();
		for(TabInfoModel tabInfoModel : tabInfoList){
			BottombarTab tab = new BottombarTab(tabInfoModel.getTitle().trim(), tabInfoModel.getImage());
			tabList.add(tab);
		}
		return tabList;
	}
	
	/**
	 * Stores the bounds only and positions no child; initBottombar reads them later.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		bounds = new Rect(l, t, r, b);
	}
	
	public final void initBottombar() {
		// Before the first layout pass bounds is null and the call does nothing, so calling it too
		// early builds no bar.
		if(bounds != null){
			int i = bounds.right - bounds.left;
			int j = bounds.bottom - bounds.top;
			bottombarView = new BottombarView(context,tabs,i,j);
			bottombarView.initTabs();
			this.addView(bottombarView);
			// The child rectangle is in this view's own coordinates, so it starts at 0,0 and spans
			// width i and height j; for example, bounds 0,1100,720,1200 give a child at
			// 0,0,720,100.
			Rect rect = new Rect();
	    	rect.left = 0;
	    	rect.top = 0;
	    	rect.right = rect.left + i;
	    	rect.bottom = rect.top + j;
			bottombarView.layout(rect.left,rect.top,rect.right,rect.bottom);	
			bottombarView.setBottombarListener(new BottombarListener(this));
		}
	}

	/**
	 * Throws NullPointerException until initBottombar has created the bar.
	 */
	public final void selectTab(int paramInt) {
		this.bottombarView.selectTab(paramInt);
	}

	public final void setChatBackListener(ChatBackListener paramChatBackListener) {
		this.chatBackListener = paramChatBackListener;
	}

	/**
	 * The raw measure spec values replace the size that super just computed.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        
    }
}
