/*
 * Handles data-loader callbacks for a channel list view and routes them into showRefreshData,
 * showNewData and showMoreData, which subclasses override. Each callback returns at once if
 * refreshListView is null. Results are shown only while acceptingData is true, and loadingMore is
 * reset either way so later loads can start. saveChannelUrls stores the channel's URLs both in
 * fields and in the application object, where other screens such as the letter chat read the post
 * and friend URLs.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.view.components.dialog.OutDateDialogActivity;
import com.zalrito.SYLATO_Phone.view.weibo.callback.DataLoadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.DataMerger;

import java.util.ArrayList;
import java.util.List;

/**
 * 定了下拉刷新和上拉加载更多相关处理
 */
public class ADBaseHandleView extends BaseHandleView implements DataLoadCallback {

	public ADBaseHandleView(Context context, ChannelModel channel, ChannelStyle channelStyle) {
		super(context, channel, channelStyle);
	}

	/**
	 * Only this constructor creates a WeiboDataLoader. With the channel constructor, the subclass
	 * assigns the loader, as AdAppRecommendView does with AppRecommendDataLoader.
	 */
	public ADBaseHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// data
		dataLoader = new WeiboDataLoader(this.channel, context);
		dataLoader.setCallback(ADBaseHandleView.this);
	}
	
	@Override
	public final void onDataLoaded(List<?> dataList1, List<?> dataList2, List<?> dataList3) {
		if (refreshListView==null) {
			return;
		}
		
		if (acceptingData) {
			
			// A non-empty second list is merged with the third by DataMerger and passed to
			// onDataRefreshed. The first list is then shown as refresh data either way.
			if (dataList2!=null) {
				if (dataList2.size()>0) {
					
					DataMerger merger = new DataMerger(this.context);
					List<?> resultList = merger.merge((List)dataList2, (List)dataList3);
					
					this.onDataRefreshed(resultList);
				}
			}
			
			this.showRefreshData((ArrayList<BasicModel>)dataList1);
		}
		// Cleared even when the data is ignored, so a later load-more request is not blocked.
		loadingMore = false;
		refreshListView.finishRefreshing();
	}
	
	// AppRecommend系列子类会重载
	@Override
	public void onDataRefreshed(List<?> data) {
		// This method does not stop the refresh indicator. onDataLoaded does that after calling
		// it.
		if (refreshListView==null) {
			return;
		}
		
		if (acceptingData) {
			
			showNewData((ArrayList<BasicModel>)data);
		}
		loadingMore = false;
	}
	
	@Override
    public final void onMoreDataLoaded(List<?> data){
		if (refreshListView==null) {
			return;
		}
		
		if (acceptingData) {
			
			this.showMoreData((ArrayList<BasicModel>)data);
		}
		loadingMore = false;
		refreshListView.finishRefreshing();
	}
	
	@Override
	public final void onLoadFailed(String message, int requestType) {
		if (refreshListView==null) {
			return;
		}
		
		// Request type 1 is load-more, and its failure text goes to the footer. Type 0 is a
		// refresh, shown as a toast with the indicator stopped. Any other value only resets
		// loadingMore.
		if (requestType==1) {
			
			this.showFooterText(message);
		} else if (requestType==0) {
			
			showToast(message);
			refreshListView.finishRefreshing();
		}
		
		loadingMore = false;
	}
	
	@Override
	public final void stopRefreshing() {
        loadingMore = false;
        refreshListView.finishRefreshing();
        
        // Opens OutDateDialogActivity with request code 8 and the snsPk. The context must be an
        // Activity, so that the result returns to it.
        Intent intent = new Intent();
        intent.putExtra("snsPk", snsPk);
        intent.setClass(context, OutDateDialogActivity.class);
        ((Activity)context).startActivityForResult(intent, 8);
	}
	
	///Model 设置以及显示逻辑
	@Override
    public final void saveChannelUrls(ChannelUrlModel urlModel) {
    	if (urlModel==null) {
    		return;
    	}
    	// The at-URL field is what the application stores as the friend URL.
    	this.postUrl = urlModel.getPost_url();
    	this.authorUrl = urlModel.getAuthor_url();
    	this.aturl = urlModel.getAturl();
    	this.catalogUrl = urlModel.getCatalog_url();
    	this.replyUrl = urlModel.getComment_reply_url();
    	
    	SYLATOApplication zkApp = (SYLATOApplication) ((Activity)context).getApplication();
    	zkApp.setCommentReplyUrl(this.replyUrl);
    	zkApp.setPostUrl(this.postUrl);
    	zkApp.setAuthorUrl(this.authorUrl);
    	zkApp.setFriendUrl(this.aturl);
	}
}
