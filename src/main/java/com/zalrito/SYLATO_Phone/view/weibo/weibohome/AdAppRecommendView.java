/*
 * Shows an app-recommendation channel built on ADBaseHandleView. With the channel constructor it
 * loads through AppRecommendDataLoader and lists items with AppRecommendAdapter under an
 * AppRecommendHeadView titled with the channel name. Both refresh and load-more rebuild the
 * adapter from the list they receive, and merged refresh data is dropped because onDataRefreshed
 * is empty. Tapping an item shows a yes/no dialog, and "yes" opens the item's web URL in a
 * browser. Auto-loading is switched on when a channel loads and switched off and on again around
 * clearing "mChannel" when the view is hidden.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.AppRecommendAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.HeadListener;
import com.zalrito.SYLATO_Phone.view.weibo.loader.AppRecommendDataLoader;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.AppRecommendHeadView;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class AdAppRecommendView extends ADBaseHandleView implements AdapterView.OnItemClickListener, CheckYesNoDialog.OnCheckDialogListener {
	private CheckYesNoDialog dialog = null;
	/**
	 * Stored only when the callback given to setCallback is a HeadListener.
	 */
	private HeadListener recommendModel = null;
	private AppRecommendAdapter adapter = null;
	
	public AdAppRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * This constructor replaces the loader and registers the item click handler. The AttributeSet
	 * constructor keeps the superclass's WeiboDataLoader and registers no click handler.
	 */
	public AdAppRecommendView(Context context, ChannelModel channel, ChannelStyle channelStyle) {
		super(context, channel, channelStyle);
		
		// data
		dataLoader = new AppRecommendDataLoader(channel, context);
		dataLoader.setCallback(AdAppRecommendView.this);
		
		// on_item_click
		this.setOnItemClickListener(AdAppRecommendView.this);
	}
	
	@Override
	protected final View createHeadView() {
		headView = new AppRecommendHeadView(context);
		// headView is assigned before onViewReady runs, because that method sets the title on it.
		onViewReady();
		headView.setTitleColor(this.channelStyle.topbarTextColor);
		
		return headView;
	}
	
	@Override
	protected final void onViewReady() {
		// The channel must already be set here, since its title is trimmed without a null check.
		String title = channel.getTitle().trim();
		headView.setTitle(title);
	}
	
	@Override
	public final void setCallback(HeadCallback callback) {
		if (callback instanceof HeadListener) {
			this.recommendModel = (HeadListener)callback;
		}
		// The callback is forwarded to the header whatever its type.
		headView.setCallback(callback);
	}
	
	@Override
	public final void onDataRefreshed(List<?> data) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while a ScrollLayout animation runs or before any data has been shown.
		if (ScrollLayout.animating || adapter==null) {
			return;
		}
		
		// List positions include header rows. With one header, a tap at position 3 maps to adapter
		// index 2, and a tap on the header maps to -1 and is ignored.
		position = position-listView.getHeaderViewsCount();
		if (position<0 || position>=adapter.getCount()) {
			return;
		}
		ArticleModel model = (ArticleModel)adapter.getItem(position);
		if (model==null) {
			return;
		}

		// A new dialog is created on each tap and kept in the field, which the anonymous listener
		// uses to cancel it.
		dialog = new CheckYesNoDialog(context);
		dialog.show();
		dialog.setMessage(context.getString(R.string.whether_down_app));
		dialog.setTitle(context.getString(R.string.exit));
		dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
			
			@Override
			public void onClickYes(View v) {
				// The item's web URL is opened with ACTION_VIEW and the BROWSABLE category, so a
				// browser-capable app handles it.
				Uri uri = Uri.parse(model.getWeburl());
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(uri);
				context.startActivity(intent);
				dialog.cancel();
			}
			
			@Override
			public void onClickNo(View v) {
				dialog.cancel();
			}

			@Override
			public void onClickCheck(boolean v,View b) {
			}
		});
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
		// The adapter is rebuilt from exactly the list passed in, and the loading footer is
		// removed.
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
		

		// Load-more also replaces the whole adapter, so the list shows only what this call
		// receives.
		adapter = new AppRecommendAdapter(context, modelList);
		setAdapter(adapter);
		removeFooterView();
		
		headView.setWriteImageResource(R.drawable.selector_app_refresh_button);
		headView.setWriteVisibility(View.VISIBLE);
	}
	
	@Override
	public final void loadChannel(ChannelModel model, boolean byUser) {
		// Auto-loading is enabled after the superclass has loaded the channel. The cast requires
		// an AppRecommendDataLoader.
		super.loadChannel(model, byUser);
		
		((AppRecommendDataLoader)dataLoader).setAutoLoad(true);
	}
	
	@Override
	public final void onHidden() {
		// Auto-loading is turned off while "mChannel" is cleared in the application object, then
		// turned back on.
		super.onHidden();
		((AppRecommendDataLoader)dataLoader).setAutoLoad(false);
		((SYLATOApplication)((Activity)context).getApplication()).putObject("mChannel", null);
		((AppRecommendDataLoader)dataLoader).setAutoLoad(true);
	}
	/**
	 * The view's own CheckYesNoDialog.OnCheckDialogListener callbacks are empty. The item dialog uses its own anonymous
	 * listener.
	 */
	@Override
	public void onClickYes(View v) {
	}
	@Override
	public void onClickNo(View v) {
	}
	@Override
	public void onClickCheck(boolean v,View b) {
	}
}
