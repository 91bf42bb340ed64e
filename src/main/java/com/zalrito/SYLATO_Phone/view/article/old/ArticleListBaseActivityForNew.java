/*
 * Base screen for a paged article list that subclasses complete by building the adapter and
 * mapping an article to a content page. A tap on an article first reports stat keys taken from the
 * channel and article pks. It then sends the article to the feature screen if it is a topic, to
 * ArticleContentActivity if its type is empty, or to ContentOpener by open_type, after an optional
 * yes/no dialog. The class also shows timed toasts and a full-screen slide transition popup, and
 * moves the sliding view to a page when the content screen returns or a refresh is requested. Both
 * the toolbar return and the back key go to back().
 */
package com.zalrito.SYLATO_Phone.view.article.old;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.manager.stats.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stats.StatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpeciaInfolModel;
import com.zalrito.SYLATO_Phone.view.navigation.opener.ContentOpener;
import com.zalrito.SYLATO_Phone.view.article.ArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.old.data.OnDataRefresh;
import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListContentView.IClickShowContent;
import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListMainView;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingActivity;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar.OnArticleListBarClickReturn;
import com.zalrito.SYLATO_Phone.view.components.TransitionPopup;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.components.animation.SlideAnimation;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.MessageListener;
import com.zalrito.SYLATO_Phone.view.DismissListener;

import java.util.List;

public abstract class ArticleListBaseActivityForNew extends SlidingActivity
	implements  OnDataRefresh, IClickShowContent, OnArticleListBarClickReturn, MessageListener{
	/**
	 * Holds the current toast so that a new message replaces the previous one.
	 */
	protected ToastBuilder toastPopupWindow = null;  //弹出消息框
	protected ChannelModel channelModel = null; //频道对象
	protected BaseAdapter mArticleListAdapter;
	protected int mBarType;
	protected boolean isSecondPage = false;
	/**
	 * Must assign mArticleListAdapter, because getAdatper calls this and then returns that field.
	 */
	protected abstract void creatAdapter();
	/**
	 * The result is passed to ArticleContentActivity as the "page" extra.
	 */
	protected abstract int getPageForContent(ArticleModel articleModel);
	public interface OnChangeBar {
		public void OnClickChange(int Position);
	}

	
	@Override
	public void close() {
		super.close();
		closeToastPopupWindow();
	}
	
	/**
	 * The time is in milliseconds and is narrowed to int, so 2000 stays 2000. Any existing toast
	 * reference is released before the new one is created.
	 */
	protected void createToastPopupWindow(String err_str,long time){
		if(toastPopupWindow != null) closeToastPopupWindow();
		toastPopupWindow = new ToastBuilder(this, err_str);
		toastPopupWindow.setDuration((int) time);
		toastPopupWindow.show();
	}
	
	/**
	 * Only clears the reference. close() calls this after super.close().
	 */
	protected void closeToastPopupWindow() {
		if(toastPopupWindow != null){
			toastPopupWindow = null;
		}
	}
	
	/**
	 * Opens the feature screen through an implicit action string. The block info goes in as a
	 * Serializable and the article pk goes in under "pk".
	 */
	private void toSpecial(BlockInfoModel block_info,String info_url){
		
		Intent intent = new Intent();
		intent.setAction("com.zalrito.SYLATO_Phone.Views.ContentViews.FeatureViews.FeatureActivity");
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("block_info", block_info);
    	bundle.putString("pk", info_url);
    	intent.putExtras(bundle);
		this.startActivity(intent);
		overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
	}
	
	/**
	 * Uses request code 1, and the reply is read in onActivityResult. setBack(true) marks every
	 * page view before leaving.
	 */
	protected void toContent(final ArticleModel articleModel) {
		Intent intent = new Intent(this, ArticleContentActivity.class);	
		intent.putExtra("page", getPageForContent(articleModel));
		setBack(true);
		this.startActivityForResult(intent,1);
		overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
	}
	
	/**
	 * Every page returned by getAllPage is cast to ArticleListMainView, so any other view type
	 * there would throw ClassCastException.
	 */
	private void setBack(boolean isBack){
		if(slidingView != null){
			List<View> slidingViews = slidingView.getAllPage();
			for(int i = 0;i<slidingViews.size();i++){
				((ArticleListMainView)slidingViews.get(i)).setBack(isBack);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled. Its extras carry curPage and isReflush, and the page is
		// shown only when isReflush is true.
		if(resultCode == 1){
			int page = data.getExtras().getInt("curPage");
			boolean isReflush = data.getExtras().getBoolean("isReflush");
			if(slidingView != null && isReflush)
				slidingView.showPage(page);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void OnRefresh() {
		if(slidingView != null)
			slidingView.showPage(1);
	}

    //返回按钮1
	@Override
	public void onClicArticleListReturn() {
         back();
	}
	
	//返回按钮2
	public void back() {
		
	}
	
	
	@Override
	public void showTransitionAnim() {
		// The animation covers the full screen size taken from DisplayConfig.
		SlideAnimation transitionAnim = new SlideAnimation(slidingView,this,DisplayConfig.screenWidth,DisplayConfig.screenHeight);
		threeDPopupWindow = new TransitionPopup(this, slidingView);
		threeDPopupWindow.setAnimation(transitionAnim);
		threeDPopupWindow.showPopup();
	}

	@Override
	public void closeTransitionAnim() {
		// Expects showTransitionAnim to have created threeDPopupWindow first.
		threeDPopupWindow.dismiss();
	}
	
	@Override
	public void showMessage(String message) {
		// The default duration is 2000 ms.
		this.createToastPopupWindow(message,2000);
	}
	
	public void showMessage(String message,long time) {
		this.createToastPopupWindow(message,time);
	}
	
	@Override
	public void setOnDismissListener(DismissListener dimissListener){
		// The listener is dropped if no transition popup exists yet.
		if(this.threeDPopupWindow != null)
			this.threeDPopupWindow.setDismissListener(dimissListener);
	}

	@Override
	public Adapter getAdatper() {
		// The subclass builds the adapter again on every call.
		creatAdapter();
		return mArticleListAdapter;
	}

	@Override
	public int getWidth() {
		return DisplayConfig.screenWidth;
	}

	@Override
	public int getHeight() {
		return DisplayConfig.screenHeight;
	}
	
	@Override
	public void OnClickShowContent(View view,ArticleModel articleModel) {
		// A null article is ignored. channelModel must already be set by the subclass, because its
		// pk is read here.
		if(articleModel != null){	
		
			// The first three parsed keys are reported before any navigation starts.
			String[] keys = ChannelKeyParser.parseKeys(channelModel.getPk(),articleModel.getPk());	
			StatReporter.report(keys[0],keys[1],keys[2]);
		
			// The checks run in this order: topic first, then a null or empty type goes to the
			// content screen, and anything else goes to toOther.
			if (articleModel.isTopic()) {
				toSpecial(articleModel.getSpecial_info().getBlock_info(),articleModel.getPk());
			}else{
				//跳出新界面处理
				if(articleModel.getType() == null || TextUtils.isEmpty(articleModel.getType())){
					toContent(articleModel);
				} else {
					toOther(articleModel,view);
				}
			
			}
		}
	}
	
	private void toOther(final ArticleModel articleModel,final View view){
		String type = articleModel.getType();
		final SpeciaInfolModel specialInfo = articleModel.getSpecial_info();
		String open_confirm = specialInfo.getOpen_confirm();
		// "web2" passes isWeb true and "other" passes false. A non-empty open_confirm shows the
		// dialog first. Any other type falls back to the content screen.
		if("web2".equals(type)){
			if(open_confirm != null && !TextUtils.isEmpty(open_confirm))
				Confirm(specialInfo,true,articleModel,view);
			else
				noConfirm(specialInfo,true,articleModel,view);
		}else if("other".equals(type)){
			if(open_confirm != null && !TextUtils.isEmpty(open_confirm))
				Confirm(specialInfo,false,articleModel,view);
			else
				noConfirm(specialInfo,false,articleModel,view);
			
		} else{
			toContent(articleModel);
		}
	}
	
	/**
	 * The dialog is shown before its message and button labels are set. Yes runs noConfirm with
	 * the same arguments, while No and the check box do nothing.
	 */
	private void Confirm(final SpeciaInfolModel specialInfo,final boolean isWeb,final ArticleModel articleModel,final View view){
		CheckYesNoDialog confirmDialog = new CheckYesNoDialog(this);
		confirmDialog.showDialog();
		confirmDialog.setMessage(specialInfo.getOpen_confirm());
		confirmDialog.setYesTextResId(R.string.ad_info_yes);
		confirmDialog.setNoTextResId(R.string.ad_info_no);
		confirmDialog.setListener(new CheckYesNoDialog.OnCheckDialogListener(){

			@Override
			public void onClickYes(View v) {
				noConfirm(specialInfo,isWeb,articleModel,view);
			}

			@Override
			public void onClickNo(View v) {
				
			}
			@Override
			public void onClickCheck(boolean isCheck, View v) {
				
			}
			
			
		});
	}
	
	/**
	 * open_type picks the opener. "web" opens in the app, "safari" opens in the browser, and "app"
	 * and "new_app" make the same openApp call. The block types convert block_info and pass the
	 * tapped view. A null or unknown open_type opens nothing.
	 */
	final void noConfirm(final SpeciaInfolModel specialInfo,final boolean isWeb,final ArticleModel articleModel,final View view){
		ContentOpener contentOpener = new ContentOpener(this);
		String open_type = specialInfo.getOpen_type();
		if("web".equals(open_type)){
			contentOpener.openWeb(specialInfo.getWeb_url(),specialInfo.isNeedUserInfo());
		}else if("safari".equals(open_type)){
			contentOpener.openInBrowser(specialInfo.getWeb_url(),specialInfo.isNeedUserInfo());
		}else if("app".equals(open_type)){
			contentOpener.openApp(specialInfo.getAndroid_open_url(), specialInfo.getWeb_url(),specialInfo.getDown_url());
		}else if("new_app".equals(open_type)){
			contentOpener.openApp(specialInfo.getAndroid_open_url(), specialInfo.getWeb_url(),specialInfo.getDown_url());
		}else if("block".equals(open_type)){
			contentOpener.openBlock(ContentOpener.toBlockData(specialInfo.getBlock_info()),view);
		}else if("new_block".equals(open_type)){
			contentOpener.openNewBlock(ContentOpener.toBlockData(specialInfo.getBlock_info()),view);
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		back();
	}
}
