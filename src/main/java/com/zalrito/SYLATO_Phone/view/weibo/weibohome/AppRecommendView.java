/*
 * Shows an app-recommendation channel built on NoAddBaseHandleView, listing items with
 * AppRecommendAdapter under an AppRecommendHeadView titled with the channel name. Refresh and
 * load-more each rebuild the adapter from the list they receive, and onDataRefreshed ignores
 * merged data. Tapping an item opens its web URL in a browser straight away, with a toast when no
 * app can handle it. The loader is used as a PagedDataLoader, whose auto-load is enabled on
 * channel load and switched off and on around clearing "mChannel" when the view is hidden.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.AppRecommendAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.loader.PagedDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.AppRecommendHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendView extends NoAddBaseHandleView implements AdapterView.OnItemClickListener {
	private HeadListener recommendModel = null;
	private AppRecommendAdapter adapter = null;
	
	/**
	 * The constructor only delegates. Neither the loader nor the item click listener is assigned
	 * here.
	 */
	public AppRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected final View createHeadView() {
		headView = new AppRecommendHeadView(context);
		onViewReady();
		// Unlike the ad variant, the header also gets the channel's head background colour.
		headView.setBackgroundColor(this.channelStyle.headBackgroundColor);
		headView.setTitleColor(this.channelStyle.topbarTextColor);
		
		return headView;
	}
	
	@Override
	protected final void onViewReady() {
		String title = channel.getTitle().trim();
		headView.setTitle(title);
	}
	
	@Override
	public final void setCallback(HeadCallback callback) {
		if (callback instanceof HeadListener) {
			this.recommendModel = (HeadListener)callback;
		}
		headView.setCallback(callback);
	}
	
	@Override
	public final void onDataRefreshed(List<?> data) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an adapter index without subtracting header rows. With 5 items,
		// a position of 5 or more is ignored.
		if (ScrollLayout.animating || adapter==null || position>=adapter.getCount()) {
			return;
		}
		
		ArticleModel model = (ArticleModel)adapter.getItem(position);
		if (model==null) {
			return;
		}
		
		Uri uri = Uri.parse(model.getWeburl());
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(uri);
		// When no activity can open the URL, the exception is caught and a global_no_app toast is
		// shown, so the tap does not crash.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			//no app  可以换成统一页面
			e.printStackTrace();
			new ToastHelper(getContext()).show(context.getString(R.string.global_no_app), Toast.LENGTH_SHORT,
					Gravity.BOTTOM);
		}
	}
	
	@Override
	public final void onReset() {
		if (adapter!=null) {
			// The old adapter is released before the reference is dropped and the list's adapter
			// is cleared.
			adapter.release();
			adapter = null;
		}
		setAdapter((BaseAdapter)null);
	}
	
	@Override
	protected final void showFooterText(String text) {
		super.showFooterText(text);
	}
	
	@Override
	protected final void showRefreshData(List<BasicModel> resultList) {
		// The adapter is rebuilt from exactly the list passed in, replacing what was shown.
		ArrayList<BasicModel> modelList = (ArrayList<BasicModel>)resultList;
		

		adapter = new AppRecommendAdapter(context, modelList);
		setAdapter(adapter);
		removeFooterView();
	    
		// After data arrives, the header's write button shows the app-refresh image.
		headView.setWriteImageResource(R.drawable.selector_app_refresh_button);
		headView.setWriteVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void showNewData(List<BasicModel> resultList) {
		super.showNewData(resultList);
	}
	
	@Override
	protected final void showMoreData(List<BasicModel> resultList) {
		ArrayList<BasicModel> modelList = (ArrayList<BasicModel>)resultList;
		

		// Load-more replaces the whole adapter rather than appending to it.
		adapter = new AppRecommendAdapter(context, modelList);
		setAdapter(adapter);
		removeFooterView();
		
		headView.setWriteImageResource(R.drawable.selector_app_refresh_button);
		headView.setWriteVisibility(View.VISIBLE);
	}
	
	@Override
	public final void loadChannel(ChannelModel model, boolean byUser) {
		// Auto-loading is enabled after the superclass loads the channel. The cast requires the
		// loader to be a PagedDataLoader.
		super.loadChannel(model, byUser);
		
		((PagedDataLoader)dataLoader).setAutoLoad(true);
	}
	
	@Override
	public final void onHidden() {
		// Auto-loading is off while "mChannel" is cleared through put, then turned back on.
		super.onHidden();
		((PagedDataLoader)dataLoader).setAutoLoad(false);
		((SYLATOApplication)((Activity)context).getApplication()).put("mChannel", null);
		((PagedDataLoader)dataLoader).setAutoLoad(true);
	}
}
