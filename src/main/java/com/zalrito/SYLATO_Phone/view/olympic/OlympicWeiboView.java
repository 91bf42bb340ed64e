/*
 * Olympic-styled variant of the Weibo home list. It installs an OlympicFinalHeaderView as the
 * header and builds a fresh WeiboAdapter on every full or cached load. It fills the header's
 * background image from the block's diy config while the header has no image URL yet. Activation
 * is forwarded to the WeiboPresenter: showChannel marks it active, and deactivate marks it
 * inactive and clears "mChannel" in the application's value store. createHeaderView must run
 * before the other methods, since they cast headerView to OlympicFinalHeaderView.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.view.olympic.callback.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.olympic.callback.OlympicViewCallback;
import com.zalrito.SYLATO_Phone.view.weibo.adapter.WeiboAdapter;
import com.zalrito.SYLATO_Phone.view.weibo.presenter.WeiboPresenter;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboHomeView;

import java.util.List;

/**
 * 
 *	@category 奥运 微博样式
 */
public class OlympicWeiboView extends WeiboHomeView implements OlympicViewCallback {
	
	
	public OlympicWeiboView(Context context, ChannelModel channelModel, ChannelStyle itemInfo) {
		super(context, channelModel, itemInfo);
	}

	public OlympicWeiboView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View  createHeaderView() {
		
		// Every later cast of headerView to OlympicFinalHeaderView depends on this assignment, and
		// the method is final so subclasses cannot swap the header type.
		headerView = new OlympicFinalHeaderView(getContext());
		
		headerView.setBackgroundColor(themeConfig.secondaryColor);
		// Only when sourceType is 1 does the header get the add-button image and mode 2. Otherwise
		// it keeps its default mode until showRefreshButton switches it to mode 3.
		if(OlympicActivity.sourceType == 1){
			headerView.setActionButtonImage(R.drawable.selector_yulan_add);
			((OlympicFinalHeaderView)headerView).setHeaderMode(2);
		}
		return headerView;
	}
	@Override
	protected final void showError(String text){
		DisplayUtils.showTip(text, getContext());
		// Clearing the header text keeps a stale message from staying beside the error tip.
		setHeaderText("");
	}
	@Override
	protected final void showMessage(String firstText){
		setHeaderText(firstText);
	}
	@Override
	protected final void onWeibosLoaded(List<BasicModel> weibos) {
		// The old adapter is released before a new one is built, so each load gets an adapter
		// bound to the current presenter with this view as its callback.
		if(adapter != null){
			adapter.release();
			adapter =null;
		}
		adapter = new WeiboAdapter(context,(WeiboPresenter)presenter);
		((WeiboAdapter)adapter).setCallback(this);
		setListAdapter(adapter);
		// The context must be an Activity whose application is a SYLATOApplication, or these casts
		// fail.
		shares = (List) ((SYLATOApplication)((Activity) context)
				.getApplication()).getValue("Shares");
		// The header text row is shown only when both texts are non-empty. For example, firstText
		// "a" with secondText "" hides it.
		if(firstText != null && firstText.length() > 0 && secondText != null && secondText.length() > 0){
			headerView.setTextVisibility(View.VISIBLE);
		}else{
			headerView.setTextVisibility(View.GONE);
		}

	}
	/**有缓存*/
	@Override
	protected final void onCachedWeibosLoaded(List<BasicModel> weibos) {
		if(adapter != null){
			adapter.release();
			adapter =null;
		}
		adapter = new WeiboAdapter(context,(WeiboPresenter)presenter);
		((WeiboAdapter)adapter).setCallback(this);
		setListAdapter(adapter);
		// Same adapter rebuild and header rule as the full-load path, applied to cached data.
		shares = (List) ((SYLATOApplication)((Activity) context)
				.getApplication()).getValue("Shares");
		if(firstText != null && firstText.length() > 0 && secondText != null && secondText.length() > 0){
			headerView.setTextVisibility(View.VISIBLE);
		}else{
			headerView.setTextVisibility(View.GONE);
		}
		
	}
	//下拉刷新
	@Override
	protected final void onWeibosRefreshed(List<BasicModel> weibos) {
		// A pull refresh keeps the existing adapter and only notifies it. Before the first load
		// the adapter is null and nothing happens.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	/**初始化获取数据成功*/
	@Override
	public final void onDataLoaded(List<?> result, BlockInfoModel block) {
		super.onDataLoaded(result, block);
		if(block != null){
		// The image is loaded only while the header has no URL, so later loads do not replace a
		// background that is already set.
		if(((OlympicFinalHeaderView)headerView).getImageUrl() == null || ((OlympicFinalHeaderView)headerView).getImageUrl().length() <= 0){
			IpadConfigDiyModel diyModel = block.getDiy();
			if(diyModel != null){
				((OlympicFinalHeaderView)headerView).loadImage(diyModel.getBgimage_url());
			}
		}
		}
	}
	/**有缓存*/
	@Override
	public final void onCachedDataLoaded(List<?> result, BlockInfoModel block) {
		super.onCachedDataLoaded(result, block);
		if(block != null){
		// Mirrors onDataLoaded for cached results.
		if(((OlympicFinalHeaderView)headerView).getImageUrl() == null || ((OlympicFinalHeaderView)headerView).getImageUrl().length() <= 0){
			IpadConfigDiyModel diyModel = block.getDiy();
			if(diyModel != null){
				((OlympicFinalHeaderView)headerView).loadImage(diyModel.getBgimage_url());
			}
		}
		}
	}
	/**显示当前频道*/
	@Override
	public final void showChannel(ChannelModel mTempChannel,boolean load){
		// The presenter is marked active only after the superclass has switched channels.
		super.showChannel(mTempChannel, load);
		((WeiboPresenter)super.presenter).setActive(true);
	}
	
	@Override
	public final void refresh() {
		super.refresh();
	}
	@Override
	public final void deactivate() {
		super.deactivate();
		WeiboPresenter weiboPresenter = (WeiboPresenter)super.presenter;
		// Deactivating stops the presenter and clears the channel stored in the application.
		weiboPresenter.setActive(false);
		((SYLATOApplication)((Activity) context)
				.getApplication()).putValue("mChannel", null);
	}
	@Override
	public final void onChannelChosen(ChannelModel choosedChannel) {
		
	}
	/**定制二头部监听*/
	public final void setHeaderListener(OlympicHeaderData myListener){
		// If this runs before createHeaderView, the listener is dropped.
		if(headerView != null){
			((OlympicFinalHeaderView)headerView).setListener(myListener);
		}
	}
	@Override
	public final void showRefreshButton() {
		if(headerView != null){
			// Refresh mode replaces the add mode set for sourceType 1.
			headerView.setActionButtonImage(R.drawable.selector_refresh_button);
			((OlympicFinalHeaderView)headerView).setHeaderMode(3);
		}
	}
	
}
