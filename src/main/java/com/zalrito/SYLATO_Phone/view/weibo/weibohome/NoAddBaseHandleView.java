/*
 * Binds BaseHandleView to a WeiboDataLoader, which it creates for the channel and then receives
 * results from as the callback. Each result callback clears loadingMore, and data reaches the show
 * methods only while acceptingData is true. The loader can also supply channel URLs, which are
 * pushed to the application object, and can raise an expired-session dialog.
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
import com.zalrito.SYLATO_Phone.view.weibo.callback.WeiboLoadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.loader.WeiboDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

import java.util.ArrayList;
import java.util.List;

public class NoAddBaseHandleView extends BaseHandleView implements WeiboLoadCallback {
	public NoAddBaseHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoAddBaseHandleView(Context context, ChannelModel data,
			ChannelStyle style) {
		super(context, data, style);
		// The loader is created after the base constructor, so dataLoader is null while that
		// constructor runs.
		dataLoader = new WeiboDataLoader(data, context);
		dataLoader.setCallback(this);
	}
	
	
	@Override
	public void onNewData(List<?> data) {
		if (refreshListView != null) {
			// The unchecked cast assumes the loader delivers an ArrayList of BasicModel; a null
			// list skips display but still clears loadingMore.
			if(acceptingData&&data!=null)
				showNewData((ArrayList<BasicModel>) data);
			loadingMore = false;
		}	
	}

	@Override
	public final void onRefreshData(List<?> data) {
		if (refreshListView != null) {
			// Unlike onNewData, this also finishes the pull-to-refresh indicator.
			if(acceptingData&&data!=null)
				showRefreshData((ArrayList<BasicModel>) data);
			loadingMore = false;
			refreshListView.finishRefreshing();
		}
	}

	@Override
	public final void onMoreData(List<?> data) {
		if (refreshListView != null) {
			if(acceptingData&&data!=null)
				showMoreData((ArrayList<BasicModel>) data);
			loadingMore = false;
			refreshListView.finishRefreshing();
		}
	}

	@Override
	public final void onResultMessage(String message, int messageType) {
		if (refreshListView != null) {
			// 1: 显示在底部, 0: toast提示
			if (messageType == 1) {
				showFooterText(message);
			} else if (messageType == 0) {
				showToast(message);
				refreshListView.finishRefreshing();
			}
			loadingMore = false;
		}
	}

	@Override
	public final void showOutDateDialog() {
		loadingMore = false;
		refreshListView.finishRefreshing();
		// Requires context to be an Activity; the dialog starts with request code 8 and the snsPk
		// extra.
		Intent intent = new Intent();
		intent.putExtra("snsPk", snsPk);
		intent.setClass(context, OutDateDialogActivity.class);
		((Activity) context).startActivityForResult(intent, 8);
	}

	@Override
	public void applyUrls(ChannelUrlModel urls) {
		// A null model leaves every URL field and the application values unchanged.
		if (urls != null) {
			postUrl = urls.getPost_url();
			authorUrl = urls.getAuthor_url();
			aturl = urls.getAturl();
			catalogUrl = urls.getCatalog_url();
			replyUrl = urls.getComment_reply_url();
			SYLATOApplication application = (SYLATOApplication) ((Activity)context).getApplication();
			application.setCommentReplyUrl(replyUrl);
			application.setPostUrl(postUrl);
			application.setAuthorUrl(authorUrl);
			application.setFriendUrl(aturl);
		}
	}
}
