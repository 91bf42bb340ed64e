/*
 * Holds the views of a comment screen as public fields that the caller fills in, so other code can
 * reach them in one place. initNight recolors whichever views are set, using colors read from
 * CommentSkinUtil, and close drops the references so the views can be released.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

public class CommentViewManage {
	public View commentTitleBar;
	public TextView commentTitle;
	public TextView commentCount;
	public LinearLayout commentReflushLayout;
	public ImageButton commentReflushButton;
	public SylatoLoading commentBarLoading;// 顶部loading

	public ListView commentListView;
	public TextView commentMainLoading;// 中间loading
	public View commentEmptyView;
	public View commentErrorView;

	public Button commentFootView;
	public Button commentFootBar;// 底部栏
	public PullToRefreshListView commentPullToRefresh;

	/**
	 * After this, initNight still runs and skips every view, because each of its blocks checks for
	 * null.
	 */
	public void close() {
		commentTitleBar = null;
		commentTitle = null;
		commentCount = null;
		commentReflushLayout = null;
		commentBarLoading = null;
		commentListView = null;
		commentMainLoading = null;
		commentEmptyView = null;
		commentErrorView = null;
		commentFootView = null;
		commentFootBar = null;
		commentPullToRefresh=null;
	}
	
	
	public void initNight(Context context){
		CommentSkinUtil commentUtil = new CommentSkinUtil(context);
		// The title bar and the refresh layout are colored together, and only when both are set.
		if((commentTitleBar != null) && (commentReflushLayout != null)){
			commentTitleBar.setBackgroundColor(commentUtil.toolBg);
			commentReflushLayout.setBackgroundColor(commentUtil.toolBg);
		}
		
		if(commentPullToRefresh != null && commentListView != null){
			commentPullToRefresh.setBackgroundColor(commentUtil.mainBg);
			// The cache color hint matches the background so the list does not show another color
			// while scrolling.
			commentListView.setCacheColorHint(commentUtil.mainBg);
		}
		
		if(commentTitle != null)
			commentTitle.setTextColor(commentUtil.titleColor);
		if(commentCount != null)
			commentCount.setTextColor(commentUtil.titleColor);
		
		if(commentFootBar != null){
			commentFootBar.setTextColor(commentUtil.titleColor);
			commentFootBar.setBackgroundColor(commentUtil.footBarColor);
		}
		
		if(commentFootView != null){
			commentFootView.setTextColor(commentUtil.contentColor);
		}
		
		if(commentCount != null)
			commentCount.setTextColor(commentUtil.titleColor);
		
		// The pull-to-refresh header text uses the name color and its sub text the time color.
		if(commentPullToRefresh != null){
			commentPullToRefresh.setTextColor(commentUtil.nameColor);
			commentPullToRefresh.setSubTextColor(commentUtil.timeColor);
		}
		
	}

}
