/*
 * Hosts a pager of article pages, where each live page view is either an ArticleContentView or an
 * ArticleAdContentView, and keeps one current page in step with swipes, lifecycle callbacks, menu
 * actions and activity results. Pages are looked up with findViewById(currPage), so the code
 * relies on every page view carrying its page index as its view id. A swipe goes through the page
 * listener into onPageChanged, which flushes read statistics for the outgoing page, and then into
 * showCurrPage, which loads comments or reports ad exposure for the incoming one. Subclasses must
 * build mPagerAdapter in initData before initMain wires it to the pager, and close runs from
 * onDestroy to commit likes, read positions and read statistics before the views are torn down.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ReloadEvent;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.event.OffsetEvent;
import com.zalrito.SYLATO_Phone.event.ChangeBrightSizeEvent;
import com.zalrito.SYLATO_Phone.event.ChangeFontSizeEvent;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.elder.share.EldersShareMenuFragment;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.video.ShortVideoDataHolder;
import com.zalrito.SYLATO_Phone.view.ShareAdLoadTask;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.BaseArticleContentAdapter;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentComplaintMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentReadPositionPreference;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.SYLATO_Phone.view.share.community.ShareToCommunityLauncher;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives the share-ad load result, takes the adapter's current-page hook and supplies the
 * current page's web view as the capture view.
 */
public abstract class  BaseArticleContentActivity extends ArticleContentProBaseActivity implements
		ShareAdLoadTask.ShareAdLoadListener, BaseArticleContentAdapter.ISettingCurPage, ShareCaptureHolder.CaptureViewProvider {
	/**
	 * Intent extra key under which onCreate reads a parcelable ShortVideoDataHolder, which
	 * initMain then hands to the adapter.
	 */
	public static final String SHORT_VIDEO_DATA_HOLDER_KEY = "short_video_holder_key";
	protected static final String CHANNEL_MODEL_PK_KEY = "channel_model_pk";
	protected int page;
	protected int showAdPage = -1;//显示广告的页
	/**
	 * Index of the page last shown by showCurrPage, or of the page just left after a swipe;
	 * starting at -1 means the first showCurrPage call never matches and always runs.
	 */
	protected int oldPage = -1;
	protected boolean isSecondPage = true;
	/**
	 * Supplies the read-stat URL in submitInfo; when it is null a fixed fallback URL is used.
	 */
	protected ChannelUrlModel mChannelUrlModel;
	protected ArrayList<String> mAdUrls = new ArrayList<String>();
	/**
	 * Filled by loadAdInfoFinish once ShareAdLoadTask finishes, and handed to each
	 * ShareMenuFragment built by generateMenuFragment.
	 */
	private ArrayList<ArticleShareAdInfoModel> mShareAdList;
	protected List<ChannelShareModel> channelShareModelList;
	private ShortVideoDataHolder mShortVideoDataHolder;
	/**
	 * Read from the "pos" and "pos_id" extras and forwarded to the adapter; mOpenFromId also
	 * decides in onDestroy whether a background cache update runs.
	 */
	protected String mOpenFrom;
	protected String mOpenFromId;
	/**
	 * Registered in onResume and unregistered in onPause and onDestroy, so it only listens while
	 * the activity is in the foreground.
	 */
	SubscribeLoginGuide.LoginRemindReceiver mUserLoginEventObj;

	@Override
	public void setCurPage(int curPage) {

	}

	/**
	 * Teardown run from onDestroy. Likes are committed before the manager is released, and read
	 * progress is recorded from the current page before freeAllView closes the page views it reads
	 * from; the adapter is closed last.
	 */
	protected void close() {
		LikeManager likeManager = LikeManager.getInstance(this);
		likeManager.commitLikes();
		likeManager.commitAllLikes();
		likeManager.release();
        ArticleContentReadPositionPreference articlePreference = ArticleContentReadPositionPreference.getInstance(this);
		articlePreference.save();
		recordArticleReadProgress();
		this.submitInfo();
		freeAllView();
		if (mPagerAdapter != null) {
			mPagerAdapter.close();
		}
	}

	/**
	 * Closes every live ArticleContentView child; with the offscreen limit of 1 that is the
	 * current page and at most one neighbour on each side. Ad pages are left alone.
	 */
	private void freeAllView(){
		if (mContentVp == null){
			return;
		}
		int childCount = mContentVp.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mContentVp.getChildAt(i);
			if (child instanceof ArticleContentView){
				ArticleContentView contentView = (ArticleContentView) child;
				contentView.close();
			}
		}
	}

	/**
	 * Asks the current page to store its scroll position; onPause calls it first, before its null
	 * check on the pager.
	 */
	private void recordScrollPosition(){
		ArticleContentView curContentView = this.getCurContentView();
		if (curContentView != null){
			curContentView.recordArticleReadPosition();
		}
	}

	private void recordArticleReadProgress(){
		ArticleContentView curContentView = this.getCurContentView();
		if (curContentView != null){
			this.recordReadProgress(curContentView);
		}
	}

	/**
	 * Saves progress keyed by the article PK in ReadPositionStore. Video articles are skipped and
	 * a null view is ignored, so callers may pass getCurContentView() straight in.
	 */
	private void recordReadProgress(ArticleContentView articleContentView){
		if (articleContentView == null){
			return;
		}
		if (!articleContentView.isVideoArticle()){
			int progress = articleContentView.getReadProgress();
			ReadPositionStore.getInstance(this).saveReadProgress(articleContentView.getArticlePK(), progress);
		}
	}

	/**
	 * Picks the soft-input mode so the window pans for the keyboard below Honeycomb and is left
	 * untouched from Honeycomb on. A fresh start runs initData then initMain, while a restart from
	 * saved state only calls initRestoreData; the receivers and the share-ad load start on both
	 * paths.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before ShareAdLoadTask starts, so loadAdInfoFinish always has a list to add to.
		mShareAdList = new ArrayList<>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		mOpenFrom = getIntent().getStringExtra("pos");
		mOpenFromId = getIntent().getStringExtra("pos_id");
		mShortVideoDataHolder = getIntent().getParcelableExtra(SHORT_VIDEO_DATA_HOLDER_KEY);
		if (savedInstanceState == null) {
			initData();
			initMain();
		} else {
			this.initRestoreData(savedInstanceState);
		}
		IntentFilter dynamicFilter = new IntentFilter();
		dynamicFilter.addAction("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity");
		dynamicFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT");
		dynamicFilter.addAction("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT");
		// Paired with unregisterReceiver in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, dynamicFilter);
		mUserLoginEventObj = new SubscribeLoginGuide.LoginRemindReceiver(2,this,
				this.getSupportFragmentManager());

		// Loads share ads asynchronously; the results arrive in loadAdInfoFinish.
		new ShareAdLoadTask(this, this).execute();
	}

	/**
	 * Routes the three local broadcasts registered in onCreate: a deleted comment and a new
	 * comment go to the current page, and the complaint action dismisses the complaint menu if it
	 * is showing. Any broadcast is dropped when there is no current content view, the complaint
	 * one included.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ArticleContentView contentView = getCurContentView();
			if (contentView == null) {
				return;
			}
			if ("com.zalrito.SYLATO_Phone.SYLATO_ACTION_DELETE_ARTICLE_COMMENT".equals(intent.getAction())) {
				contentView.deleteComment(intent);
			} else if ("com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity".equals(intent.getAction())) {
				contentView.insertNewestComment(intent);
			} else if("com.zalrito.SYLATO_Phone.SYLATO_ACTION_COMPLAINT_ARTICLE_COMMENT".equals(intent.getAction())){
				Fragment fragment = BaseArticleContentActivity.this.getSupportFragmentManager().findFragmentByTag("content_complaint_menu_tag");
				if (fragment instanceof ContentComplaintMenuFragment){
					((ContentComplaintMenuFragment) fragment).dismissAllowingStateLoss();
				}
			}

		}
	};


	/**
	 * Opens ReplyCommentActivity with request code 1, whose result returns through
	 * eventApplyCommment. Returns false only when there is no current page; when the page has no
	 * publish data nothing opens, yet true is still returned.
	 */
	@Override
	protected boolean onOptionsReplyEvent() {
		super.onOptionsReplyEvent();
		ArticleContentView contentView = getCurContentView();
		if (contentView == null) {
			return false;
		}
		Bundle publishData = contentView.getPublishData();
		if (publishData != null) {
			Intent intent = new Intent(this, ReplyCommentActivity.class);
			publishData.putInt("args_immersive_color_key",getSendCommentTextColor());
			intent.putExtras(publishData);
			startActivityForResult(intent, 1);
			ReplyCommentActivity.overridePendingTransition(this);
		}
        return true;
    }

	/**
	 * When the article model exists and isDisableComment() is true, the comment detail screen
	 * opens; in every other case the page scrolls to its comment section. Returns false only
	 * without a current page.
	 */
	@Override
	protected boolean onOptionsCommentEvent() {
		super.onOptionsCommentEvent();
		ArticleContentView contentView = this.getCurContentView();
		if (contentView == null){
			return false;
		}
		ArticleModel articleModel = contentView.getArticleModel();
		if(articleModel != null && contentView.isDisableComment()){
			toComment(contentView,articleModel);
			return true;
		}
		contentView.scrollToComment();
		return true;
	}

	public void toComment(@NonNull ArticleContentView contentView, @NonNull ArticleModel articleModel){
		toComment(contentView,articleModel,false);
	}

	public void toComment(@NonNull ArticleContentView contentView, @NonNull ArticleModel articleModel, boolean isImmediateSendComment){
		ChannelModel channelModel = contentView.getChannelModel();
		Intent intent = CommentDetailProActivity.newIntent(this, articleModel.getPk(), channelModel.getPk(), "",
				articleModel,isImmediateSendComment);
		ShareContent shareModel = contentView.createShareModel();
		mComplaintParams = ShareMenuFragment.putShareArguments(mComplaintParams,shareModel);
		mComplaintParams.putBoolean("args_copyright_key",true);
		intent.putExtras(mComplaintParams);
		this.startActivity(intent);
	}

	@Override
	protected boolean onOptionScrollToTop() {
		ArticleContentView contentView = this.getCurContentView();
		if (contentView == null){
			return false;
		}
		contentView.scrollToTop();
		return true;
	}

	/**
	 * Builds the share menu for the current page, or returns null when there is none. Video is
	 * paused first. Elder mode gets the elder menu without the share-ad list; otherwise
	 * ShareMenuFragment receives mShareAdList, and the share listener is attached only for pages
	 * that are not short videos.
	 */
	@Override
	protected FixedDialogFragment generateMenuFragment() {
		ArticleContentView curContentView = getCurContentView();
		if (curContentView == null) {
			return null;
		}
		curContentView.videoOnPause();
		ShareContent shareModel = curContentView.createShareModel();
		FixedDialogFragment shareMenuFragment;
		if (ElderCommentViews.isElderMode()) {
			shareMenuFragment = EldersShareMenuFragment.newInstance(shareModel);
		} else {
			shareMenuFragment = ShareMenuFragment.newInstance(shareModel, mShareAdList);
			if (!curContentView.isShortVideo()) {
				((ShareMenuFragment)shareMenuFragment).setShareListener(shareModel.listener);
			}
		}
		return shareMenuFragment;
	}

	/**
	 * Called by EventBus on the main thread for a posted font-size change; changeSize persists and
	 * applies it.
	 */
	public void onEventMainThread(ChangeFontSizeEvent event) {
		changeSize(event.fontSize);
	}

	public void onEventMainThread(ChangeBrightSizeEvent event) {
		changeScreenBright((event.brightness));
	}

	/**
	 * Refreshes the follow state on live content pages. A page other than the current one always
	 * refreshes; the current page refreshes only when the event is selected. Example: pages 2, 3
	 * and 4 live, currPage 3 and getSelected() false refreshes pages 2 and 4 only.
	 */
	public void onEventMainThread(LabelSelectEvent event) {
		if (event == null) {
			return;
		}
		if (mContentVp == null){
			return;
		}
		int childCount = mContentVp.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mContentVp.getChildAt(i);
			if (child instanceof ArticleContentView && (child.getId() != currPage || event.getSelected())) {
				ArticleContentView contentView = (ArticleContentView) child;
				contentView.refreshFollowChannel();
			}
		}
	}

	@Override
	protected boolean isCurrentPage(int pageIndex) {
        return pageIndex == currPage;
    }

	/**
	 * True only when the index is the current page and the non-empty id equals mArticlePk, which
	 * showCurrPage sets from the shown page.
	 */
	@Override
	protected boolean isCurrentPage(int pageIndex, String articleId) {
		return pageIndex == currPage
				&& !TextUtils.isEmpty(articleId)
				&& articleId.equals(mArticlePk);
	}

	/**
	 * Activates the page at currPage once per page change: oldPage blocks repeats, and
	 * onPageChanged resets it to the old index so a swipe lets the next call through. Example: a
	 * swipe from 3 to 4 sets oldPage to 3 and currPage to 4; the idle callback runs the body and
	 * sets oldPage to 4, so a later call returns at once. Content pages refresh the article PK,
	 * complaint bundle and comments; ad pages post an OffsetEvent and report exposure.
	 */
	protected void showCurrPage(){
		if(oldPage == currPage || mContentVp == null){
			return;
		}
		oldPage = currPage;
		View view = mContentVp.findViewById(currPage);
		if(view != null){
            // Clears the shown comment count before the new page starts downloading its comments.
            this.setCommentCountText("");
            if (view instanceof ArticleContentView) {
                ArticleContentView contentView = (ArticleContentView)view;
                mArticlePk = contentView.getArticlePK();
				mComplaintParams = contentView.getComplaintBundle();
                contentView.showCurrPage();
                contentView.startDownloadComment(currPage);
                contentView.setNeedShowFeedbackGuide(true);
                contentView.getContentViewControl().handleArticleChangeImageDisplay(currPage,mContentVp);
            }else if (view instanceof ArticleAdContentView){
                ArticleContentAdView articleAdView = ((ArticleAdContentView) view).getAdView();
				EventBus.getDefault().post(new OffsetEvent(true));
                articleAdView.showCurrPage();
                this.handleStatReadAdPage(articleAdView);
            }
		}
	}

	///上报广告停留曝光
	private void handleStatReadAdPage(ArticleContentAdView articleAdView){
		if (articleAdView == null){
			return;
		}
		ArticleAdInfoModel articleAdInfoModel = articleAdView.getmArticleAdInfoModel();
		if (articleAdInfoModel == null){
			return;
		}
		String statURL = articleAdInfoModel.getStat_read_url();
		if(!TextUtils.isEmpty(statURL)){
			EventStatManager.getInstance(getApplicationContext()).send(statURL);
		}

	}

	/**
	 * Needs mPagerAdapter from initData and throws without it. The adapter is configured before
	 * setAdapter so its first pages see the open source, short video data and starting item.
	 */
	protected void initMain() {
		if(mPagerAdapter == null){
			throw new IllegalStateException("mPagerAdapter is null");
		}
		mPagerAdapter.setOpenFrom(mOpenFrom);
		mPagerAdapter.setOpenFromId(mOpenFromId);
		mPagerAdapter.setShortVideoDataHolder(mShortVideoDataHolder);
		mPagerAdapter.setCurrentShowItem(currPage);
		mPagerAdapter.notifyDataSetChanged();
		mContentVp.setAdapter(mPagerAdapter);
		// Keeps the current page plus one neighbour on each side alive, which is what the child
		// loops in this class walk over.
		mContentVp.setOffscreenPageLimit(1);
		mContentVp.setCurrentItem(currPage);
		mContentVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Set only when the scroll state turns idle and cleared after every selection or state
			// change, so onPageSelected calls showCurrPage only when idle arrived just before it.
			boolean needShowCurrPage = false;

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Runs before currPage is reassigned, so the outgoing index is the one whose
				// statistics are flushed.
				onPageChanged(currPage,position);
				if (position > currPage) {
					AnalyticsManager.getInstance().trackEvent(
							getApplicationContext(),
							"ArticleContentSwipeRight",
							"ArticleContentSwipeRight");
				} else if (position < currPage) {
					AnalyticsManager.getInstance().trackEvent(
							getApplicationContext(),
							"ArticleContentSwipeLeft",
							"ArticleContentSwipeLeft");
				}
				// The outgoing page's web view is paused and the incoming one resumed, with
				// currPage switched in between.
				View pView = mContentVp.findViewById(currPage);
				if (pView instanceof ArticleContentView){
					((ArticleContentView) pView).pauseWebView();
				}
				currPage = position;
				View view = mContentVp.findViewById(currPage);
				if (view instanceof ArticleContentView){
					((ArticleContentView) view).resumeWebView();
				}
				if (needShowCurrPage){
				    showCurrPage();
                    stopArticleAdVideo();
                }
				needShowCurrPage = false;
				EventBus.getDefault().post(new PageIndexEvent(1,true));
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				needShowCurrPage = false;
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					needShowCurrPage = true;
				    showCurrPage();
                    stopArticleAdVideo();
				}
			}
		});

		// Deferred so the pager has laid out its children before the first lookup by id.
		mContentVp.post(new Runnable() {

			@Override
			public void run() {
				showCurrPage();
			}
		});

	}

	/**
	 * Returns the web view inside the current content view, or null when no content page is
	 * current.
	 */
	@Override
	public View getCaptureView() {
		View curView = getCurContentView();
		if(curView !=null){
			return curView.findViewById(R.id.article_content_webview_id);
		}
		return null;
	}

	/**
	 * Stores the size in AppSettings2 first, then pushes it to every live content page.
	 */
	protected void changeSize(int size) {

		AppSettings2.getInstance(this).setArticleFontSize(size);

		if (mContentVp != null) {
			int childCount = mContentVp.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = mContentVp.getChildAt(i);
				if (child instanceof ArticleContentView) {
					ArticleContentView contentView = (ArticleContentView) child;
					contentView.changeSize(size);
				}
			}
		}
	}

	/**
	 * Only persists the brightness; no live page is touched here.
	 */
	protected void changeScreenBright(int nowSelectItem) {
		AppSettings2.getInstance(this).setBrightness(nowSelectItem);
	}

	/**
	 * Re-skins every live content page; switchAppSkin calls it after the base skin switch.
	 */
	public void nightView() {
		int childCount = mContentVp.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mContentVp.getChildAt(i);
			if (child instanceof ArticleContentView) {
				ArticleContentView contentView = (ArticleContentView) child;
				contentView.switchSkin();
			}
		}
	}

	/**
	 * Must create mPagerAdapter, since initMain throws without it.
	 */
	protected abstract void initData();
	/**
	 * Called instead of initData and initMain when the activity is recreated from saved state.
	 */
	protected abstract void initRestoreData(Bundle savedInstanceState);

	@Override
	protected void onStart(){
	    super.onStart();
        ArticleContentView curContentView = getCurContentView();
        if(curContentView != null){
            curContentView.onViewStart();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mContentVp == null){
			return;
		}
		int childCount = mContentVp.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mContentVp.getChildAt(i);
			if (child instanceof ArticleContentView) {
				ArticleContentView contentView = (ArticleContentView) child;
				contentView.onViewStop();
				contentView.clearMemory();
			}
		}

	}

	/**
	 * super.onDestroy runs before close; then the receivers are released, views removed and the
	 * adapter destroyed. When mOpenFromId equals either listed value, the channel cache is marked
	 * in a ThreadPoolManager task rather than on this thread.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		close();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
		if (mContentVp != null){
			mContentVp.removeAllViews();
		}
		if (mAdUrls != null){
			mAdUrls.clear();
		}
		if (mContentView != null){
			mContentView.removeAllViews();
		}
		if (mPagerAdapter != null){
			mPagerAdapter.destory();
		}
		if (channelShareModelList != null) {
			channelShareModelList.clear();
		}
		if (mUserLoginEventObj != null){
			mUserLoginEventObj.unregister();
			mUserLoginEventObj = null;
		}
		if("400000".equals(mOpenFromId)||"430000".equals(mOpenFromId)){
			ThreadPoolManager.getInstance().postTask(new Runnable() {
				@Override
				public void run() {
					new  ChannelCacheManager(getApplicationContext()).markUsualDownloaded(mOpenFromId);
				}
			});
		}
	}

	/**
	 * Registers the login receiver, resumes the current page's web view, like state, share
	 * callback, follow state and video, then reports read stats. trackPageStart pairs with
	 * trackPageEnd in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mUserLoginEventObj != null) {
			mUserLoginEventObj.register();
		}
		ArticleContentView curContentView = getCurContentView();
		if (curContentView!=null) {
			curContentView.resumeWebView();
			curContentView.ensureLikeAndObjected();
			curContentView.setWeiXinShareCallBack();
			curContentView.refreshFollowChannel();
			curContentView.videoOnResume();
		}
		statReadOnResume();
		AnalyticsManager.getInstance().trackPageStart(this, "ArticleView");
	}

	/**
	 * Reports a resume for the page at currPage: content pages handle it themselves, and ad pages
	 * post an OffsetEvent and resend the ad read stat.
	 */
	protected void statReadOnResume(){
		View view = mContentVp.findViewById(currPage);
		if (view == null){
			return;
		}
		if (view instanceof ArticleContentView){
			((ArticleContentView) view).handleReadStatOnResume();
		}else if (view instanceof ArticleAdContentView){
			EventBus.getDefault().post(new OffsetEvent(true));
			this.handleStatReadAdPage(((ArticleAdContentView) view).getAdView());
		}
	}

	/**
	 * Scroll position is recorded before the pager null check, read progress after it. The web
	 * view and video are paused only when swipe-back is enabled; onActivityResult turns swipe-back
	 * on again for every result.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		ArticleContentView curContentView = getCurContentView();
        this.recordScrollPosition();
		if (mUserLoginEventObj != null) {
			mUserLoginEventObj.unregister();
		}
		if (mContentVp ==null){
			return;
		}
		this.recordReadProgress(curContentView);
		if (curContentView != null && getSwipeBackEnable()) {
			curContentView.pauseWebView();
			curContentView.videoOnPause();
		}

        // Passes false, while a page change passes true, so the page can tell a pause from a swipe
        // away.
        cleanStatistics(currPage,false);

		AnalyticsManager.getInstance().trackPageEnd(this, "ArticleView");
	}

	/**
	 * Looks the page up by its index as view id; ad pages and indices with no live view are
	 * ignored.
	 */
	public void cleanStatistics(int pageIndex,boolean isFrom) {
		View view = mContentVp.findViewById(pageIndex);
		if(view instanceof ArticleContentView){
			ArticleContentView articleContentView = (ArticleContentView)view;
			articleContentView.handleReadStatOnPause(isFrom);
		}
	}

    /**
     * Flushes the outgoing page's stats and sets oldPage to it, so the next showCurrPage runs for
     * the new page.
     */
    protected void onPageChanged(int oldPageIndex,int newPageIndex){
        cleanStatistics(oldPageIndex,true);
        oldPage = oldPageIndex;
    }

	@Override
    protected void switchAppSkin(){
        super.switchAppSkin();
        nightView();
    }

	/**
	 * Result handler for request code 1; a null intent or no current page ends it. Result 2
	 * restores the comment box with no text and, when the article model exists and comments are
	 * disabled, opens comment detail with immediate send. Result 3 restores the text from
	 * "args_reply_content_key". Other codes are ignored.
	 */
	public void eventApplyCommment(int resultCode, Intent data) {
		// 获取并判断事件携带的内容实例
		if (data == null) {
			return;
		}
		ArticleContentView contentView = this.getCurContentView();
		if (contentView == null) {
			return;
		}
		switch (resultCode) {
		case 2:
			contentView.setRestoreCommentContent(true,null,true);
			ArticleModel articleModel = contentView.getArticleModel();
			if(articleModel != null && contentView.isDisableComment()){
				toComment(contentView,articleModel,true);
			}
			break;
		case 3:
			String content = data.getStringExtra("args_reply_content_key");
			boolean needPassParams = data.getBooleanExtra("args_need_pass_back_comment_key",false);
			contentView.setRestoreCommentContent(false, content,needPassParams);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles request code 333 like eventApplyCommment, except that result 2 passes false as the
	 * last flag and never opens comment detail.
	 */
	public void eventCommentFeedBack(int resultCode, Intent data) {
		// 获取并判断事件携带的内容实例
		ArticleContentView contentView = this.getCurContentView();
		if (data == null || contentView == null ) {
			return;
		}
		switch (resultCode) {
            case 2:
                contentView.setRestoreCommentContent(true, null,false);
                break;
            case 3:
                String content = data.getStringExtra("args_reply_content_key");
                boolean needPassParams = data.getBooleanExtra("args_need_pass_back_comment_key",false);
                contentView.setRestoreCommentContent(false, content,needPassParams);
                break;
            default:
                break;
		}
	}


	/**
	 * Swipe-back is re-enabled before dispatching on the request code. Codes 25 and 666 act only
	 * for a logged-in user, and code 122 starts community sharing only when resultCode is 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArticleContentView contentView = this.getCurContentView();
        this.setSwipeBackEnable(true);
		switch(requestCode){
		case 1:
			this.eventApplyCommment(resultCode, data);
			break;
		case 333:
			eventCommentFeedBack(resultCode, data);
			break;
        case 25:
            if(contentView != null && AppSettings.getInstance(this).hasLoginUid()){
                contentView.judgeFollowJs();
            }
            break;
		case 777:
			if (contentView != null){
				contentView.downloadContentImage();
			}
			break;
		case 666:
			if (contentView != null && AppSettings.getInstance(this).hasLoginUid()){
				contentView.judgeRefreshFollowJs();
			}
            break;
		case 122:
			if (contentView != null){
				if (resultCode == 1){
					ShareContent model = contentView.createShareModel();
					ShareToCommunityLauncher.start(this,model.article,model.fullContent);
				}
			}
			break;
		}
    }

	/**
	 * Uses the channel's read-stat URL, falling back to the fixed one when there is no channel URL
	 * model or it returns null.
	 */
	protected void submitInfo(){
		String readStat = mChannelUrlModel != null ? mChannelUrlModel.getReadstat() : null;
		if (readStat == null) {
			readStat = "http://stat.news-app.example/stat.php";
		}
		ReadStatReporter.finishPage(this, readStat);
    }

	/**
	 * Returns null when there is no current page or article model; otherwise the model built from
	 * the article's app ids and PK carries the dynamic-template and Web3 flags.
	 */
	@Override
	protected DebugArticleDataModel getDebugData() {
		ArticleContentView curContentView = this.getCurContentView();
		if (curContentView == null){
			return null;
		}
		ArticleModel articleModel = curContentView.getArticleModel();
		if (articleModel == null){
			return null;
		}
		DebugArticleDataModel debugArticleModel = DebugArticleDataModel.newInstance(articleModel.getApp_ids(),articleModel.getPk());
		if (debugArticleModel != null){
			debugArticleModel.setDynamicArticle(curContentView.isDynamicTemplateArticle());
			debugArticleModel.setWeb3(curContentView.isWeb3Article());
		}
		return debugArticleModel;
	}

	/**
	 * Forwards a connectivity change to the current page only.
	 */
	public void onEventMainThread(ReloadEvent event) {
		ArticleContentView curContentView = this.getCurContentView();
		if (curContentView == null){
			return;
		}
		curContentView.onConnectivityChange();
	}

	/**
	 * Stops article ad video on every live content page except the current one; runs after each
	 * showCurrPage triggered by the pager going idle.
	 */
	private void stopArticleAdVideo(){
		if (mContentVp == null){
			return;
		}
		int childCount = mContentVp.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mContentVp.getChildAt(i);
			if (child instanceof ArticleContentView && child.getId() != currPage) {
				ArticleContentView contentView = (ArticleContentView) child;
				contentView.stopArticleAdVideo();
			}
		}
	}

	/**
	 * Appends to the list rather than replacing it, and ignores a null result.
	 */
	@Override
	public void loadAdInfoFinish(List<ArticleShareAdInfoModel> adInfoList) {
		if (adInfoList != null) {
			mShareAdList.addAll(adInfoList);
		}
	}
}
