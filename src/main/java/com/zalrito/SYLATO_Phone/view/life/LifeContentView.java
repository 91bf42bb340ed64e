/*
 * A web-based article view that loads a caller-supplied URL, handles share and like taps from the
 * bottom bar, and tracks whether loading succeeded. setContentUrl should run before loadWeb3,
 * which passes the stored URL through UrlParamUtils.appendSaveTraffic. Load events drive shared
 * flags: a failure sets loadFailed, which stops later finish events from marking content shown
 * until onStartLoadContentEvent clears it. Shares are posted on the EventBus only after a network
 * check.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentBottomShareView;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;

import de.greenrobot.event.EventBus;

public class LifeContentView extends ArticleContentView {
	/**
	 * Null until setContentUrl runs; loadWeb3 uses whatever value is stored when it is called.
	 */
	private  String contentUrl = null;
	public LifeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//加载url
	public void setContentUrl(String contentUrl){
		this.contentUrl = contentUrl;
	}

	
	@Override
	protected void loadWeb3() {
		// Clearing history first means back navigation cannot return to an earlier page.
		mWebView.clearHistory();
		mWebView.loadUrl(UrlParamUtils.appendSaveTraffic(mContext, contentUrl));
		resumeWebView();
	}
	@Override
	public boolean onItemClickEvent(ArticleContentBottomShareView.ShareIcon msgCode) {
		switch (msgCode) {
			case isWechat:
				shareToWeChat();
				break;
			case isWechatFriends:
				shareToWeChatFriends();
				break;
			case isLike:
			case isCancelLike:
				reverseLike();
				break;
		}
		// Always returns false, and icons with no matching case do nothing.
		return false;
	}
	private void shareToWeChat() {
		// With no connection, a toast is shown and no share event is posted.
		if(!NetworkUtils.isNetworkConnected(mContext)){
			DialogUtils.showToastResId(R.string.webservice_network_exception,Gravity.BOTTOM,mContext);
			return;
		}
		EventBus.getDefault().post(new ArticleProShareEvent(ShareItem.isWeChat, ArticleProShareEvent.ShareSource.fromLiveActivity));
	}

	private void shareToWeChatFriends() {
		if(!NetworkUtils.isNetworkConnected(mContext)){
			DialogUtils.showToastResId(R.string.webservice_network_exception,Gravity.BOTTOM,mContext);
			return;
		}
		EventBus.getDefault().post(new ArticleProShareEvent(ShareItem.isWeChatFriends, ArticleProShareEvent.ShareSource.fromLiveActivity));
	}

	@Override
	public void onStartLoadContentEvent() {
		loadFailed = false;
		onFinishShownContentEvent();
	}
	private boolean loadFailed = false;//当前页面是否加载失败
	@Override
	public boolean onFinishShownContentEvent() {
		if(isClosed) {
			return false;
		}
		isShownView = true;
		// loadFailed is cleared when a new load starts.
		if(loadFailed){
			return false;
		}
		// Repeated finish events return true without rerunning goneLoading and initOther, so that
		// setup runs once per successful show.
		if( isShownContent ) {
			return true;
		}
		goneLoading();
		initOther();
		
		isShownContent = true;
		isLoadFinish = true;
		return true;
	}
	@Override
	public void onFailLoadContentEvent() {
		isLoadingError = true;
		mArticleContentLoadingViewManage.showError();
		loadFailed = true;
		// Clearing this lets the next successful finish run the setup again.
		isShownContent = false;
		isLoadFinish = false;
	}

	@Override
	public void initView() {
		super.initView();
		if (mBottomToolBarPst != null) {
			mBottomToolBarPst.setOptionEnabled(false);
		}
	}

	/**
	 * Both flags are fixed to true for every instance of this view.
	 */
	@Override
	protected boolean isWeb3() {
		return true;
	}

	@Override
	protected boolean isWeekend() {
		return true;
	}
}
