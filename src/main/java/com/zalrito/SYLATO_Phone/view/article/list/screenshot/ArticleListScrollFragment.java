/*
 * Hosts a paged, scrolling article list whose pages are either article-list views or full ad
 * pages, with a sliding guide view added on top of the scroll view. Page changes go from the
 * scroll view's listener to initCurentPage, which asks the adapter for the real page index, and
 * then to showCurrPage, which posts an ArticleAdVisibleEvent and starts or sends ad read
 * statistics for the visible page. Read statistics started with startReadStat are recorded in
 * mAdUrls, and cleanStatistics stops them on pause and on each later page change. Two AsyncTasks
 * run in the background: one loads the recommend result, the other lists template assets for an
 * optional template spinner. onAttach must run before onCreateView because every view is built
 * from mContext, and onDetach cancels both tasks and drops the references.
 */
package com.zalrito.SYLATO_Phone.view.article.list.screenshot;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.event.ArticleAdVisibleEvent;
import com.zalrito.SYLATO_Phone.event.ArticleListDataEvent;
import com.zalrito.SYLATO_Phone.manager.stat.AdStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.utils.AppContextProvider;
import com.zalrito.SYLATO_Phone.utils.DensityUtil;
import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.list.ArticleListFragmentContentView;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.TempleUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.surface.SlidingPageView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public class ArticleListScrollFragment extends ArticleBaseFragment
		implements PhotoViewPager.GestureListener {

    public ArticleListScrollAdapter mArticleListScrollAdapter;
	private static final int DEFAULT_RELOAD_COUNT = 2;
	private  ArticleListScrollView mArticleListScrollView;
	private SlidingPageView mSlidingPageView;
	public static final int ADVIEWID = -1;

	private OnTabStateChange mOnTabStateChange;
	private NewsToastUtil mNewsToastUtil;

	public com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange getmOnTabStateChange() {
		return mOnTabStateChange;
	}

	public void setmOnTabStateChange(
			com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange mOnTabStateChange) {
		this.mOnTabStateChange = mOnTabStateChange;
	}

	/**
	 * Index of the selected page, as given by the adapter; it is kept even before the scroll view
	 * exists, and setCurrPage passes it on when the view does exist.
	 */
	int currPage =0;

    //记录添加的广告url
    private ArrayList<String> mAdUrls = new  ArrayList<String>();
    /**
     * True at start and again after onPause; while it is true, showCurrPage neither clears the
     * recorded statistics nor adds list-page statistics, so the ones recorded by statReadOnResume
     * are not dropped or recorded twice; showCurrPage then sets it back to false.
     */
    private boolean mFromOtherPlace = true;
    public Context mContext;
    /**
     * Set when the user fails to move past the last page and cleared on any successful selection;
     * load and refresh failure toasts appear only while it is set.
     */
    boolean isEnd=false;

	@Override
	public int getCurrPage() {
		return currPage;
	}

	@Override
	public void setCurrPage(int nextPage) {
		this.currPage = nextPage;
		if(mArticleListScrollView != null){
			mArticleListScrollView.setCurrentItem(nextPage);
		}
	}

	/**
	 * Picks the day or night background colour from ThemeManager and applies it only to the scroll
	 * view; the pages themselves are switched by switchAppSkin.
	 */
	public void initNight(){
		if(mArticleListScrollView != null){
			// 设置背景色
			int wBackground = R.color.article_content_bg;
			if(ThemeManager.NightModeHelper.isNightMode()){
				wBackground = R.color.article_content_bg_night;
			}

			mArticleListScrollView.setBackgroundResource(wBackground);
		}
	}

	/**
	 * Re-themes the scroll view background, the guide page and every page view returned by
	 * getAllView; pages that are not ArticleListFragmentContentView, such as ad pages, are
	 * skipped.
	 */
	@Override
	public void switchAppSkin() {
		initNight();
		//切换引导页的夜间模式。
		if(mSlidingPageView != null){
			mSlidingPageView.checkDarkMode();;
		}
		//切换listview中每页的ArticleListFragmentContentView的夜间模式。
		if(mArticleListScrollAdapter != null ){
			ArrayList<View> pageViews =mArticleListScrollAdapter.getAllView();
			for(int i=0; pageViews != null && i< pageViews.size(); i++ ){
				View item = pageViews.get(i);
				if(item instanceof  ArticleListFragmentContentView){
					((ArticleListFragmentContentView)item).switchAppNightModel();
				}
			}
		}
	}
	/**
	 * mContext is set here and is used by onCreateView, the adapter and both background tasks, so
	 * nothing that needs it may run before attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mNewsToastUtil = new NewsToastUtil(mContext);
	}

	LinearLayout mLinearLayout;
	/**
	 * Spinner adapter over mList, the template file names filled in by FileListTask; it reports
	 * zero items until that task has delivered a list.
	 */
	BaseAdapter mAdApter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(mContext);
			textView.setText(mList.get(position));
			textView.setMinHeight(DensityUtil.dipToPx(mContext, 30));
			return textView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public int getCount() {
			if (mList == null) {
				return 0;
			}
			return mList.size();
		}
	};
	/**
	 * Template spinner, created only by initTempleSelect when AppSettings.showTemplateSelect is
	 * on.
	 */
	Spinner group=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The template bar has to be built before the scroll view so that mLinearLayout already
		// exists when it is added below.
		if (AppSettings.showTemplateSelect) {
			initTempleSelect();
		}

		mArticleListScrollView = new ArticleListScrollView(mContext, null);
		mSlidingPageView = new SlidingPageView(mContext);
		mSlidingPageView.checkDarkMode();
		mArticleListScrollView.addAnimView(mSlidingPageView);

        // Builds the adapter before setAdapter, because setAdapter would otherwise receive null;
        // creatAdapter also starts the ad and recommend loading.
        creatAdapter();

		mArticleListScrollView.setmOnZKGestureListener(this);
		mArticleListScrollView.setAdapter(mArticleListScrollAdapter);

		// Adds the optional template bar as an overlay and brings it to the front so it stays
		// above the pages.
		if(mLinearLayout!=null){
			mArticleListScrollView.addView(mLinearLayout);
			mLinearLayout.bringToFront();
		}

		mArticleListScrollView.setCurrentItem(currPage);
		
		// Page changes update currPage through the adapter, show the page's statistics, clear
		// isEnd and raise the template bar again.
		mArticleListScrollView.setOnPageChangeListener(new ArticleListScrollView.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				initCurentPage(position);
				showCurrPage(position);

				isEnd = false;

				if(mLinearLayout!=null){
					mLinearLayout.bringToFront();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				// State 0 resumes image loading and state 1 pauses it, so images load only while
				// the list is not being dragged.
				case 0:
					// 加载图片
					ImageLoaderHelper.resumeLoading();
					// Asks for the next batch once the current page is within the last three
					// pages; with 10 pages, currPage 7 gives 8 >= 8, so pages 7, 8 and 9 trigger a
					// load.
					if (mArticleListScrollAdapter != null && (currPage+ 1 >= mArticleListScrollAdapter.getCount()- 2)) {
						int nextBatch = mIArticleListDataTransfer.getIData().getNextBatch(currPage);
						mIArticleListDataTransfer.getIData().loadData(nextBatch); // 请求下一批数据
					}
					break;
				case 1:
					ImageLoaderHelper.pauseLoading(); // 停止所有加载图片任务。
					break;
				}
			}

			// Called when a selection fails; only a failure on the last page marks the list as
			// ended, which lets a later load failure show its notice.
			@Override
			public void onPageSelectedFail(int position) {

				if (position == mArticleListScrollAdapter.getCount()-1) {
					isEnd = true;
				}
			}
		});
		// The first page is shown through a post, so showCurrPage runs after the view has been
		// laid out and can find the page view.
		doFirstShowCurrentPage();
		return mArticleListScrollView;
	}

	/**
	 * 显示当前页，主要记录日志。
	 * 
	 */
	protected void doFirstShowCurrentPage() {
		if(mArticleListScrollView != null){
			mArticleListScrollView.post(new Runnable(){
				@Override
				public void run() {
					showCurrPage(currPage);
				}
			});
		}		
	}
	
	/**
	 * 初始化当前页
	 * @param position
	 */
	protected void initCurentPage(int position) {
		//init page
		int initCurrPage = mArticleListScrollAdapter.initCurrPage(position);
		currPage = initCurrPage;
	}

    /*
        主要是拿到当前View，获取当前View中的统计ｕｒｌ，增加广告的统计url.
     */
    protected void showCurrPage(int position) {

		if(mArticleListScrollView == null){
			return;
		}
		View view =  mArticleListScrollView.findViewById(position);

		if(view == null){
			return;
		}

		// Stops the read statistics of the previous page before the new page records its own.
		if(!this.mFromOtherPlace) {
			cleanStatistics();
		}

		// List pages post "not an ad page" and record banner and article-title ad statistics; ad
		// pages post "ad page" and send their read statistic even while mFromOtherPlace is true.
		if(view instanceof ArticleListFragmentContentView ){

			ArticleListFragmentContentView currView = (ArticleListFragmentContentView)view;

			//发送eventbus:当前不是广告页。
			ArticleAdVisibleEvent visibleEvent = new ArticleAdVisibleEvent(false);
			EventBus.getDefault().post(visibleEvent);

			currView.showCurrentPage();
			//增加listview中的广告统计
			if(!this.mFromOtherPlace) {
				handleStatReadBanner(currView);
				handleStatReadArticleTitle(currView);
			}

		}else if (view instanceof ArticleAdContentView){
			ArticleContentAdView adView = ((ArticleAdContentView)view).getAdView();

			//发送eventbus:当前是广告页
			ArticleAdVisibleEvent visibleEvent = new ArticleAdVisibleEvent(true);
			EventBus.getDefault().post(visibleEvent);

			adView.showCurrPage();

			handleStatReadAdPage(adView);
		}

        //return to default.
		if(mFromOtherPlace){
			mFromOtherPlace = false;
		}

	}

	/**
	 * Statistics for the visible page are recorded again on resume because onPause stopped them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		statReadOnResume(mArticleListScrollView.getCurItem());
	}

	@Override
	public void onPause() {
		// Stops every running read statistic and marks the next showCurrPage as coming from
		// elsewhere, so it leaves the statistics recorded by statReadOnResume in place.
		super.onPause();
		cleanStatistics();
		mFromOtherPlace = true;
	}

	/**
	 * Resume counterpart of showCurrPage: it clears and re-records statistics but posts no
	 * visibility event and does not call the page's show method.
	 */
	private void statReadOnResume(int viewPositon) {

		if (mArticleListScrollView == null) {
			return;
		}
		View view = mArticleListScrollView.findViewById(viewPositon);

		if (view == null) {
			return;
		}

		//清空一下数据。
		cleanStatistics();

		if (view instanceof ArticleListFragmentContentView) {

			ArticleListFragmentContentView currView = (ArticleListFragmentContentView) view;

			handleStatReadBanner(currView);
			handleStatReadArticleTitle(currView);

		} else if (view instanceof ArticleAdContentView) {

			ArticleContentAdView adView = ((ArticleAdContentView) view).getAdView();

			handleStatReadAdPage(adView);
		}
	}


	/**
	 * Starts a continuing read statistic for each ad article on the page and keeps its formatted
	 * url in mAdUrls, so cleanStatistics later stops the exact same string; null models and empty
	 * urls are skipped.
	 */
	private boolean handleStatReadArticleTitle(ArticleListFragmentContentView fContentView) {
		if (fContentView == null) {
			return false;
		}

		//增加正文部分的广告统计
		//获取特殊文章数据。
		List<ArticleModel> articleModelList = fContentView.getArticleModelList();
		if (articleModelList == null) {
			return false;
		}

		int modelListSize = articleModelList.size();
		for (int i = 0; i < modelListSize; i++) {
			ArticleModel articleModel = articleModelList.get(i);
			if (articleModel == null) {
				continue;
			}

			boolean isAd = articleModel.isIs_ad();
			if(isAd) {
				String stat_read_url = articleModel.getSpecial_info().getStat_read_url();

				if (!TextUtils.isEmpty(stat_read_url)) {

					// The url is formatted before it is both started and stored, so the start and
					// stop calls use the same value.
					stat_read_url = AppContextProvider.formatUrl(stat_read_url);

					//增加已读统计。
					AdStatManager.getInstance(context).startReadStat(stat_read_url);
					//记录需要取消监听的统计url.
					mAdUrls.add(stat_read_url);
				}

			}
		}

		return false;
	}

	/**
	 * Sends a single read statistic for the page's banner when its config is marked as an ad; it
	 * uses sendReadStat, so nothing is added to mAdUrls and nothing needs stopping; returns
	 * whether a url was sent.
	 */
	private boolean handleStatReadBanner(ArticleListFragmentContentView fContentView) {

		IpadConfigModel ipadConfigModel = fContentView.getIpadConfigModel();
		boolean handled = false;
		if (ipadConfigModel != null && ipadConfigModel.getDiy().isAD()) {
			String stat_read_url = ipadConfigModel.getDiy().getStat_read_url();
			if (!TextUtils.isEmpty(stat_read_url)) {
                //增加自顶listview中的广告统计。
               AdStatManager.getInstance(context).sendReadStat(stat_read_url);

				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Sends a single read statistic for a full ad page from its ad info model; returns false when
	 * the view, the model or the url is missing.
	 */
	private boolean handleStatReadAdPage(ArticleContentAdView adView) {
		boolean handled = false;
		if(adView == null){
			return  handled;
		}
		//增加自顶listview中的广告统计。
		ArticleAdInfoModel adInfoModel = adView.getmArticleAdInfoModel();
		if (adInfoModel == null) {
			return handled;
		}
		String stat_read_url = adInfoModel.getStat_read_url();

		if (!TextUtils.isEmpty(stat_read_url)) {

			//增加自顶listview中的广告统计。
			AdStatManager.getInstance(context).sendReadStat(stat_read_url);

			handled = true;
		}

		return handled;
	}

    /**
     * Stops each statistic that handleStatReadArticleTitle started and empties the list, so every
     * started url is stopped once.
     */
    private void cleanStatistics() {
        int size =  mAdUrls.size();
        for(int i= 0; i< size; i++){
            String tempUrl = mAdUrls.get(i);
            AdStatManager.getInstance(context).stopReadStat(tempUrl);
        }
        mAdUrls.clear();
    }

	FileListTask mFileListTask;

	/**
	 * Builds the template-selection bar: a spinner filled by FileListTask and a button that writes
	 * the chosen template into TempleUtil and then triggers a refresh.
	 */
	private void initTempleSelect() {

		mLinearLayout = new LinearLayout(mContext);
		Button button = new Button(mContext);
		mFileListTask = new FileListTask(this);
		mFileListTask.execute();

		group = new Spinner(mContext);
		group.setAdapter(mAdApter);
		button.setText("SUMBIT");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Parses names such as "tpl_config.2.photo_3.plist.json" into group "2" and style
				// "3", and "tpl_config.1.4.plist.json" into group "1" and style "4"; only one
				// character is taken for each, which matches the names onPostExecute builds.
				String sString = (String) group.getSelectedItem();
				String itemName;
				if (sString.contains("photo")) {
					TempleUtil.isPhoto=true;
					itemName = sString.substring((sString.indexOf(".") + 1));
					TempleUtil.group = sString.substring((sString.indexOf(".") + 1),(sString.indexOf(".") + 2));
					TempleUtil.style = itemName.substring(itemName.indexOf("photo_") + 6,itemName.indexOf("photo_") + 7);
				} else {
					itemName = sString.substring((sString.indexOf(".") + 1));
					TempleUtil.group = sString.substring((sString.indexOf(".") + 1),(sString.indexOf(".") + 2));
					TempleUtil.style = itemName.substring(itemName.indexOf(".") + 1,itemName.indexOf(".") + 2);
					TempleUtil.isPhoto = false;
				}

				// Any name containing "ad" anywhere switches TempleUtil to ad mode.
				if(sString.contains("ad")){
					TempleUtil.isAD =true;
				}else {
					TempleUtil.isAD =false;
				}
				OnDataRefreshComplete(true, "");
			}
		});
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.addView(group);
		mLinearLayout.addView(button);
	}

	/**
	 * Lists the template asset names in the background and hands them to the spinner on the UI
	 * thread.
	 */
	public static class FileListTask extends AsyncTask<Void, Void, List<String>>{
		private ArticleListScrollFragment mFragment;
		public FileListTask(ArticleListScrollFragment fragment){
			this.mFragment = new WeakReference<ArticleListScrollFragment>(fragment).get();
		}

		@Override
		protected List<String> doInBackground(Void... voids) {
			// Does the work only while the fragment is attached and its task reference is set;
			// onDetach clears that reference, so a task still pending after detach returns null.
			return mFragment!=null && mFragment.mFileListTask!=null && mFragment.getActivity()!=null ? mFragment.getSpannerList() : null;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);
			if(mFragment != null && mFragment.mFileListTask != null) {
				mFragment.mList = result;
				mFragment.mAdApter.notifyDataSetChanged();

				String selectName;
				if (TempleUtil.isPhoto) {
					// Builds the entry name for the current TempleUtil group and style so the spinner
					// starts on it.
					selectName = "tpl_config." + TempleUtil.group + ".photo_"+ TempleUtil.style + ".plist.json";
				} else {
					// Builds the entry name for the current non-photo group and style so the
					// spinner starts on it.
					selectName = "tpl_config."+ TempleUtil.group + "."+ TempleUtil.style + ".plist.json";
				}

				//默认选中项
				int index = mFragment.mList.indexOf(selectName);
				mFragment.group.setSelection(index);
			}
		}

	}

	/**
	 * Creates the page adapter, shares the data transfer with it and starts the message ad for the
	 * current page; recommend loading runs only if a data transfer is already set.
	 */
	protected void creatAdapter() {
		mArticleListScrollAdapter = new ArticleListScrollAdapter(mContext);
		mArticleListScrollAdapter.setmIArticleListDataTransfer(mIArticleListDataTransfer);
		//加载消息广告
		mArticleListScrollAdapter.initAd(currPage, true);

		mArticleListScrollAdapter.setmOnTabStateChange(mOnTabStateChange);

        //加载推荐
        if(mIArticleListDataTransfer != null) {
            findRecommend();
        }
	}

	private boolean mHasReceived = false;

	/**
	 * Only the first ArticleListDataEvent is acted on; if that first load failed, the ad is set up
	 * again with the flag false.
	 */
	public void onEvent(ArticleListDataEvent event) {
		if(mHasReceived == false && mArticleListScrollAdapter != null ) {
			mHasReceived = true;
			if (!event.isSuccess()) {
				mArticleListScrollAdapter.initAd(currPage, false);
			}
		}
	}

    /*
        加载推荐
     */
    private void findRecommend() {
        //find recommend
        ChannelUrlModel channelUrlModel = null;

        if(mIArticleListDataTransfer.getIData() instanceof ArticleFragmentData ) {
            channelUrlModel = ((ArticleFragmentData)mIArticleListDataTransfer.getIData()).getChannelUrlModel();
        }

        String tuijian_list_url = null;
        if(channelUrlModel != null ) {
            tuijian_list_url = channelUrlModel.getTuijian_list_url();
        }
        downloadRecommend(tuijian_list_url);
    }
	
	@Override
	public void setIArticleListDataTransfer(
			INewsListDataTransfer mIArticleListDataTransfer) {
		super.setIArticleListDataTransfer(mIArticleListDataTransfer);
	}
	public INewsListDataTransfer getmIArticleListDataTransfer() {
		return mIArticleListDataTransfer;
	}

	/**
	 * Gives the adapter the current data transfer, redraws the pages, restores the current page
	 * and records its statistics again after layout.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (mArticleListScrollAdapter != null) {
			mArticleListScrollAdapter.setmIArticleListDataTransfer(mIArticleListDataTransfer);
			mArticleListScrollAdapter.notifyDataSetChanged();
			mArticleListScrollView.setCurrentItem(currPage);
			doFirstShowCurrentPage();
		}
	}

	/**
	 * Does the same steps as notifyDataSetChanged for callers that reload the list.
	 */
	public void reloadNotifyDataSetChanged() {
		if (mArticleListScrollAdapter != null) {
			mArticleListScrollAdapter.setmIArticleListDataTransfer(mIArticleListDataTransfer);
			mArticleListScrollAdapter.notifyDataSetChanged();
			mArticleListScrollView.setCurrentItem(currPage);
			doFirstShowCurrentPage();
		}	
	}

	@Override
	public void onSwipeDown() {
		if (mIArticleListDataTransfer != null) {
			mIArticleListDataTransfer.getmOnArticleListBarClickReturn().onClicArticleListReturn();
		}
	}

	/**
	 * 切换到指定页，并刷新各页的已读状态
	 */
	@Override
	public void notifyChangePage(int position) {
		setCurrPage(mArticleListScrollAdapter != null && position >= mArticleListScrollAdapter.showAdPage && mArticleListScrollAdapter.showAdPage != -1 ? position + 1 : position);
		if (mArticleListScrollAdapter != null) {
			// Only views still alive in the adapter are refreshed, since only those can show a
			// stale read state.
			ArrayList<View> pageViews =mArticleListScrollAdapter.getAliveView();
			for(int i=0; pageViews != null && i< pageViews.size(); i++ ){
				View item = pageViews.get(i);
				if(item instanceof  ArticleListFragmentContentView){
					((ArticleListFragmentContentView)item).reflushIsRead();
				}
			}

			doFirstShowCurrentPage();
		}
		
	}

	@Override
	public void onDataLoadingStart() {
		
	}

	@Override
	public void onDataLoadingEnd() {
		
	}

	@Override
	public void onDataLoadingComplete(boolean isOK,String notice) {
		if (isOK ) {
			if(mArticleListScrollAdapter != null) {
				mArticleListScrollAdapter.notifyDataSetChanged();
			}
		} else {
			if (mNewsToastUtil != null && isEnd ) {
				isEnd = false;
				mNewsToastUtil.showMessageToast(notice,mArticleListScrollView);
			}
		}
		
	}

	@Override
	public void onDataRefreshStart() {
		if (mNewsToastUtil != null) {
			mNewsToastUtil.showLoadingToast(mArticleListScrollView);
		}
	}

	@Override
	public void onDataRefreshEnd() {
		if (mNewsToastUtil != null) {
			mNewsToastUtil.closeLoadingToast();
		}
		
	}
	

	/**
	 * The adapter's update flag is raised only for this one redraw and lowered again, and the list
	 * then goes back to the first page.
	 */
	@Override
	public void onDataRefreshComplete(boolean isOK,String notice) {
		if (isOK ) {
		    if(mArticleListScrollAdapter != null) {
                mArticleListScrollAdapter.setNeedUpdate(true);
                mArticleListScrollAdapter.notifyDataSetChanged();
                mArticleListScrollAdapter.setNeedUpdate(false);
                setCurrPage(0);
		    }
		} else {
			// Unlike onDataLoadingComplete, isEnd is not cleared here.
			if (mNewsToastUtil != null && isEnd ) {
				mNewsToastUtil.showMessageToast(notice,mArticleListScrollView);
			}
		}
		
	}

	@Override
	public void onNetWorkError(int errorCode) {
		String errorString=getString(R.string.check_your_network_setting);
		// The network error toast is shown only while the user is on the last page, where a new
		// batch would have been loaded.
		if (mNewsToastUtil != null && currPage+1 == mArticleListScrollAdapter.getCount()) {
			mNewsToastUtil.showMessageToast(errorString,mArticleListScrollView);
		}
	}

    RecommendAsync mRecommendAsync;
    //下载推荐
    private void downloadRecommend(String tuijian_url) {
        if (tuijian_url != null) {
            mRecommendAsync = new RecommendAsync(this, tuijian_url);
            mRecommendAsync.execute();
        }
    }
	/**
	 * Loads the recommend result from local storage and, when it is older than the update
	 * interval, from the network, storing the result in the ArticleFragmentData.
	 */
	public static class RecommendAsync extends AsyncTask<Void, Void, Void>{
		private String recommendUrl;
		private ArticleListScrollFragment mFragment;

		public RecommendAsync(ArticleListScrollFragment fragment, String url){
			this.recommendUrl = url;
			this.mFragment = new WeakReference<ArticleListScrollFragment>(fragment).get();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			if(mFragment != null && mFragment.mRecommendAsync!=null && mFragment.getActivity()!=null) {
				AppService appService = AppService.getInstance();
				AppGetRecommendResult getRecommendResult_Local = appService.getRecommendResult_Local(mFragment.mContext, recommendUrl);
				BaseNewsFragmentData iData = mFragment.mIArticleListDataTransfer.getIData();

				if (iData instanceof ArticleFragmentData) {
					((ArticleFragmentData) iData).setmAppGetRecommendResult(getRecommendResult_Local);

					// With no local result an update is always needed; with a local result, both
					// branches apply the same five-minute check (5 * 60 * 1000 = 300000 ms).
					boolean isNeedUpdate = getRecommendResult_Local == null;
					if (getRecommendResult_Local != null && getRecommendResult_Local.isNormal()) {
						isNeedUpdate = mFragment.checkIsNeedUpdate(5 * 60 * 1000);
					} else if (getRecommendResult_Local != null) {
						isNeedUpdate = mFragment.checkIsNeedUpdate(5 * 60 * 1000);
					}

					// The online request needs a channel model; its result replaces the local one
					// and is sent with the local result's skey when one exists.
					if (isNeedUpdate && mFragment.channelModel != null) {
						String skey = getRecommendResult_Local != null ? getRecommendResult_Local.getSkey() : null;
						AppGetRecommendResult getRecommendResult_OL = appService.getRecommendResult_OL(mFragment.mContext,
								recommendUrl, recommendUrl, skey);
						((ArticleFragmentData) iData).setmAppGetRecommendResult(getRecommendResult_OL);
					}
				}
			}
			return null;
		}

	}

	/**
	 * 判断是否需要更新
	 *
	 * @param time 超时时间
	 * @return true 可以更新
	 */
	final boolean checkIsNeedUpdate(long time) {
		KeyValuePrefs readPrefsCache = new KeyValuePrefs(mContext, "MyBoxShareDB");
		long readTime = readPrefsCache.getLong("getRecommendResult_OL", -1);
		boolean canUpdate = false;
		if (readTime == -1) {
			canUpdate = true;
		} else {
			long currentTimeMillis = System.currentTimeMillis();
			long i = currentTimeMillis - readTime;
			if (time <= i) {
				canUpdate = true;
			}
		}

		return canUpdate;
	}

	@Override
	public boolean close() {
		if(mNewsToastUtil != null){
			mNewsToastUtil.closeLoadingToast();
		}
		return true;
	}

	OnNotifDataChange mOnNotifDataChange;
	public void setOnNotifDataChange(OnNotifDataChange mOnNotifDataChange) {
		this.mOnNotifDataChange = mOnNotifDataChange;
	}
	public static interface OnNotifDataChange{
		void OnDataRefreshComplete(boolean isOK, String notice);
	}

	/**
	 * Joins the names in the two template asset folders and removes the first "for_photo" entry,
	 * which is the subfolder's own name in the parent listing.
	 */
	public ArrayList<String> getSpannerList() {

		String[] list = null;
		String[] listPhoto = null;
		try {
			list = mContext.getAssets().list("Templates/article");
			listPhoto = mContext.getAssets().list("Templates/article/for_photo");
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<String> mList = new ArrayList<String>();
		for (String str : list) {
			mList.add(str);
		}
		for (String str : listPhoto) {
			mList.add(str);
		}
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).equals("for_photo")) {
				mList.remove(i);
				break;
			}
		}
		return (ArrayList<String>) mList;
	}

	List<String> mList = null;

	/**
	 * Cancels both tasks first and clears their fields, so a task still pending after detach skips
	 * its work, then closes the views and drops every reference, including mContext.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		if(mRecommendAsync != null) {
			mRecommendAsync.cancel(true);
			mRecommendAsync = null;
		}

		if (mFileListTask != null) {
			mFileListTask.cancel(true);
			mFileListTask = null;
		}

		if(mArticleListScrollView != null) {
			mArticleListScrollView.close();
		}

		if(mSlidingPageView != null) {
			mSlidingPageView.destory();
		}

		if(mSylatoProgressLoading != null) {
			mSylatoProgressLoading.dismiss();
		}

		// 注销
		if (mList != null) {
			mList.clear();
		}
		
		if(mLinearLayout != null) {
			mLinearLayout.removeAllViews();
		}

        if (mAdUrls != null) {
            mAdUrls.clear();
        }

		if (mSlidingPageView != null) {
			mSlidingPageView.destory();
		}

		mArticleListScrollAdapter = null;
		mArticleListScrollView = null;
		mSlidingPageView = null;
		mSylatoProgressLoading = null;
		mList = null;
		mLinearLayout = null;
        mAdUrls = null;
		mIArticleListDataTransfer = null;
		mOnNotifDataChange = null;
		mNewsToastUtil = null;
		channelModel = null;
		mContext = null;
	}
}
