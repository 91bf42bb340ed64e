/*
 * Shows an article list as horizontally swiped pages in a ReboundViewPager, with at most one ad
 * page inserted into the page sequence, and keeps the logical page numbers used by callers apart
 * from the raw pager index. Page-change listeners load the next batch when the user nears the end,
 * and they pause image loading while swiping. They also cancel and send read, DSP and exposure
 * stat URLs for the page in view. Lifecycle callbacks and a delayed-message Handler pause, mute
 * and stop the videos on the current template page. EventBus delivers click stats through a
 * separate subscriber and delivers ad-page insertion and time-ad events to the fragment while it
 * is resumed.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleClickEvent;
import com.zalrito.SYLATO_Phone.event.TimeAdEvent;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.manager.stat.ExposureStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleInfoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.pushpro.AdScheduleTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ArticleListProFragment extends ArticleBaseFragment{
	/**
	 * ViewPager
	 */
	private ReboundViewPager viewPager;
	private ArticleListProPagerAdapter pagerAdapter;
	/**
	 * 当前页
	 */
	private int currPage = 0;
	/**
	 * onDataLoadingComplete 数据加载完成直接显示错误提示
	 */
	private boolean pendingErrorToast = false;
	private NewsToastUtil toastUtil;
	private RecommendResultTask loadTask;
	/**
	 * Separate subscriber for ArticleClickEvent, registered in onCreateView and unregistered in
	 * onDetach, so click stats are still recorded while the fragment itself is unregistered after
	 * onPause.
	 */
	private EventSubscriber eventRegistrar;
	protected ExposureStatManager blockStatManager;
	/**
	 * URLs queued for the page in view; clearStatUrls cancels them when another page is shown or
	 * the fragment detaches. Created lazily by reportSpecialStats.
	 */
	private List<String> statUrls;
	/**
	 * Reports exposure of the restored page 500 ms after the view is built; onDestroy removes it
	 * if it has not run yet.
	 */
	private Runnable refreshRunnable;
	private PageOffsetTracker adInsertHelper;
	/** 标记进入达文后第一次onResume状态 */
	private boolean firstResume = true;
	/**
	 * Message 10 pauses and mutes videos 300 ms after onPause; message 11 stops videos 2 s after
	 * setCurrPage. Page selection and onPause cancel 11, and onResume cancels 10.
	 */
	private FragmentHandler handler = new FragmentHandler(this);
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.article_list_pro_layout, container, false);
		viewPager = (ReboundViewPager) rootView.findViewById(R.id.list_pro_viewpager);
		pagerAdapter = new ArticleListProPagerAdapter(container.getContext(),mIArticleListDataTransfer);
		viewPager.setAdapter(pagerAdapter);
		/** 设置广告offset **/
		adInsertHelper = new PageOffsetTracker(getInsertedAdPageNum2());
		viewPager.addPageChangeListener(adInsertHelper);
		/** 设置Template滑动时滚动事件 */
		viewPager.addPageChangeListener(new TemplatePageListener(viewPager));//视图形变监听;
		viewPager.addPageChangeListener(new ReboundViewPager.PageChangeListener() {

			private int lastState = 0;
			private int settledPage = 1;
			private int selectedPage = 1;
			private int lastPageIdleCount = 0;
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// selectedPage is the 1-based form of the raw index. Before the first onResume,
				// loading ads is skipped because onResume reports the current page itself.
				currPage = position;
				selectedPage = currPage+1;
				if(!firstResume){
					//如果不是onResume时显示广告，其他滑动触发展示
					loadCurrentPageAds();
				}
				// Moving to another page cancels the pending video stop that setCurrPage scheduled
				// for the restored page.
				if(handler!=null){
					handler.removeMessages(11);
				}
				reportCurrentPageStats();
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					case 0: // idle
						ImageLoaderHelper.resumeLoading();
						settledPage = selectedPage;
						ArticleFragmentData fragmentData;
						// Loads more when the settled page is one of the last two. For example,
						// with 10 pages, settledPage 9 (index 8) is greater than 8, so
						// getNextBatch(8) is loaded.
						if (settledPage > pagerAdapter.getCount() - 2 && (fragmentData = getFragmentData()) != null) {
							fragmentData.loadData(fragmentData.getNextBatch(settledPage-1));
						}
						// Counts consecutive idle states on the last page, and any other page
						// resets the count to 0. The first idle there gives 1, and a second gives
						// 2, which arms pendingErrorToast so a failed load is reported only after
						// the user swipes at the end again.
						lastPageIdleCount = currPage == pagerAdapter.getCount()-1 ? lastPageIdleCount+1 : 0;
						pendingErrorToast = lastPageIdleCount > 1;
						break;
					case 1: // dragging
					case 2: // settling
						// Image loading stays paused while dragging or settling and resumes when
						// idle.
						ImageLoaderHelper.pauseLoading();
						break;
				}
				lastState = state;
			}
		});
		// currPage is a field, so a recreated view returns to the page that was shown before.
		viewPager.setCurrentItem(currPage, false);
		pagerAdapter.setRefreshPosition(currPage);
		toastUtil = new NewsToastUtil(context);
		// The old task is detached from its data before cancelling, so a late result cannot reach
		// this fragment's data.
		if (loadTask != null) {
			loadTask.setFragmentData(null);
			loadTask.cancel(true);
		}
		loadTask = new RecommendResultTask(context);
		loadTask.setFragmentData(getFragmentData());
		loadTask.execute();
		// Any earlier subscriber is unregistered first, so a recreated view does not deliver each
		// click twice.
		if (eventRegistrar != null) {
			eventRegistrar.unregister();
		}
		eventRegistrar = new EventSubscriber(this);
		eventRegistrar.register();
		blockStatManager = new ExposureStatManager(getContext());
		if (this.mIArticleListDataTransfer != null && null != this.mIArticleListDataTransfer.getChannel()) {
			blockStatManager.setBlockPk(this.mIArticleListDataTransfer.getChannel().getPk());
		}
		if (this.mIArticleListDataTransfer != null && this.mIArticleListDataTransfer.getIData() != null && this.mIArticleListDataTransfer.getIData().getChannelUrlModel() != null) {
			blockStatManager.setUrl(this.mIArticleListDataTransfer.getIData().getChannelUrlModel().getBlockStatUrl());
		}
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				reportCurrentPageStats();
			}
		};
		viewPager.postDelayed(refreshRunnable,500);
		if(mIArticleListDataTransfer != null && mIArticleListDataTransfer.getIData() instanceof ArticleFragmentData){
			((ArticleFragmentData) mIArticleListDataTransfer.getIData()).loadArticleListInsertedAd();
		}
		return rootView;
	}

	/**
	 * 获取数据加载处理类
	 */
	private ArticleFragmentData getFragmentData(){
		// Returns null when there is no transfer or its data is not ArticleFragmentData, and every
		// caller checks for that.
		if(mIArticleListDataTransfer == null){
			return null;
		}
		BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
		if(data instanceof ArticleFragmentData){
			return (ArticleFragmentData)data;
		}
		return null;
	}

	/**
	 * 设置起始页
	 */
	@Override
	public void setCurrPage(int page) {
		// With no ad page (0 or -1) the page is used as is. With one, pages at or after the ad
		// page index (pageNum-1) move to page+1; earlier pages are used as is.
		int pageNum = getInsertedAdPageNum2();
		if(pageNum > 0 && page >= pageNum - 1){
			currPage = page+1;
		}else{
			currPage = page;
		}
		if(viewPager != null){
			viewPager.setCurrentItem(currPage, false);
		}
		if(handler != null){
			// The restored page's videos are stopped after 2 s unless the user selects another
			// page or the fragment pauses first.
			handler.sendEmptyMessageDelayed(11,2000);
		}
	}

	/**
	 * 获取当前页码
	 */
	@Override
	public int getCurrPage() {
		int page = currPage;
		int pageNum = getInsertedAdPageNum2();
		// Maps back from the raw index, and the pre-decrement changes only the local copy. With
		// the ad page number 3, index 3 gives page 2 and index 1 gives page 1. The ad itself at
		// index 2 gives page 1, the page before it.
		if(pageNum > 0 &&  currPage >= --pageNum){
			page = currPage -1;
		}
		return page;
	}

	/**
	 * A positive value means an ad page is inserted, and the ad sits at pager index value-1. The
	 * value is -1 when the data is not ArticleFragmentData.
	 */
	private int getInsertedAdPageNum2(){
		if(mIArticleListDataTransfer == null){
			return -1;
		}
		BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
		if(data instanceof ArticleFragmentData){
			return ((ArticleFragmentData)data).getInsertedAdPageNum();
		}
		return -1;
	}

	/**
	 * Does nothing unless the data is ArticleFragmentData.
	 */
	private void setInsertedAdPageNum2(int pageNum){
		if(mIArticleListDataTransfer == null){
			return;
		}
		BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
		if(data instanceof ArticleFragmentData){
			((ArticleFragmentData)data).setInsertedAdPageNum(pageNum);
		}
	}

	/**
	 * Set by close() and by the first ad insertion, so an ad page is inserted at most once per
	 * fragment and never after close().
	 */
	private boolean closed;
	/**
	 * Handles the list of candidate ad page numbers. It runs only while the fragment is registered
	 * on EventBus, which is between onResume and onPause.
	 */
	@SuppressWarnings(value = "unused")
	public void onEventMainThread(StringListHolder holder){
		if(viewPager == null || pagerAdapter.getCount() <= 0 || closed){
			return;
		}
		closed = true;
		int curPage = viewPager.getCurrentItem();
		int insertIndex = findInsertPage(holder.values,curPage);
		setInsertedAdPageNum2(insertIndex);
		//必须先设置目标位置，再刷新数据；
		adInsertHelper.setTargetPage(insertIndex);
		pagerAdapter.markAllInvalidated();
		//根据广告插入位置,重置当前页码;
		if(currPage >= insertIndex -1 && viewPager != null){
			// For example, with currPage 3 and insertIndex 3, the ad takes index 2, so currPage
			// becomes 4 and the same article stays in view. With insertIndex 5, the ad takes index
			// 4 and currPage 3 is left as is.
			currPage++;
			viewPager.setCurrentItem(currPage, false);
		}
	}

	private int findInsertPage(List<String> values,int curPage){
		// By default the ad goes at index curPage+1, just after the page in view. Values that are
		// not numbers are skipped, and each valid value is shifted from 0-based to the same
		// 1-based form.
		int insertIndex = curPage + 2;
		if(values == null || values.isEmpty()){
			return insertIndex;
		}
		HashSet<Integer> adPageArray = new HashSet<>();
		for (String value:values) {
			try {
				adPageArray.add(Integer.valueOf(value)+1); //默认表示页码;
			}catch (NumberFormatException e){
				//ignore
			}
		}
		//如果默认页本次无广告，改用集合中的第一个广告页码;
		boolean validPage = adPageArray.contains(insertIndex);
		if(!validPage && adPageArray.iterator().hasNext()){
			// Takes the first element in HashSet iteration order, which is not necessarily the
			// lowest number. For example, with curPage 3 and values ["2"], the set is {3}, 5 is
			// not in it, and the method returns 3.
			insertIndex = adPageArray.iterator().next();
		}
		return insertIndex;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			viewPager.removeCallbacks(refreshRunnable);
			viewPager.removeAllViews();
		}
	}

	@Override
	public void onDetach() {
		// Cancels queued stat URLs and the load task, releases adapter pages, resets the exposure
		// manager for the channel pk and drops the click subscriber.
		super.onDetach();
		clearStatUrls();
		if (loadTask != null) {
			loadTask.setFragmentData(null);
			loadTask.cancel(true);
			loadTask = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.releaseAll();
		}

		if(blockStatManager != null){
			blockStatManager.reset(channelModel == null? "":channelModel.getPk());
		}
		if(eventRegistrar != null){
			eventRegistrar.unregister();
			eventRegistrar = null;
		}
	}

	@Override
	public void notifyChangePage(int position) {// 如果刷新到某一页;
		super.notifyChangePage(position);
		if(pagerAdapter != null && viewPager != null && mIArticleListDataTransfer != null){
			BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
			if(data instanceof ArticleFragmentData){
				int insertPage = ((ArticleFragmentData) data).getInsertedAdPageNum();
				/** 如果在广告页，刷新时currentItem要+1，用于恢复正确的页码; */
				if(insertPage > 0 &&(position+1>=insertPage)){
					position++;
				}
			}
			pagerAdapter.notifyDataSetChanged();
			if(data instanceof ArticleFragmentData){
				int oldSize = ((ArticleFragmentData) data).getPageNumber();
				// After the adapter refresh, the current page count is broadcast as an ItemSpan
				// event.
				EventBus.getDefault().post(new ItemSpan(oldSize));
			}
			viewPager.setCurrentItem(position, false);
		}
	}

	@Override
	public void setIArticleListDataTransfer(INewsListDataTransfer iArticleListDataTransfer) {
		super.setIArticleListDataTransfer(iArticleListDataTransfer);
	}

	@Override
	public boolean close() {
		if(toastUtil != null){
			toastUtil.closeLoadingToast();
		}
		// Also stops any later ad insertion; the method always returns true.
		closed = true;
		return true;
	}

	@Override
	public void onDataLoadingComplete(boolean mergeSuccess, String errorMsg) {
		if(mergeSuccess){
			if(pagerAdapter != null){
				pagerAdapter.notifyDataSetChanged();
				if(mIArticleListDataTransfer != null){
					BaseNewsFragmentData data = mIArticleListDataTransfer.getIData();
					if(data instanceof ArticleFragmentData){
						int temp = ((ArticleFragmentData) data).getPageNumber();
						EventBus.getDefault().post(new ItemSpan(temp));
					}
				}
			}
		}else{
			if(viewPager != null && toastUtil != null && pagerAdapter != null){
				// A failed load shows its message only when the last-page idle count armed the
				// flag and the last page is still in view, and showing it disarms the flag.
				if(pendingErrorToast){
					if(viewPager.getCurrentItem() == pagerAdapter.getCount() - 1){
						toastUtil.showMessageToast(errorMsg, viewPager);
						pendingErrorToast = false;
					}
				}
			}
		}
	}

	@Override
	public void onDataRefreshStart() {
		if(toastUtil != null){
			toastUtil.showLoadingToast(viewPager);
		}
	}

	@Override
	public void onDataRefreshEnd() {
		if(toastUtil != null){
			toastUtil.closeLoadingToast();
		}
	}

	@Override
	public void onDataRefreshComplete(boolean mergeSuccess, String errorString) {
		if(mergeSuccess){
			if(pagerAdapter != null && viewPager != null){
				// A successful refresh invalidates every page and returns to the first one, and a
				// failed refresh always shows its message.
				pagerAdapter.markAllInvalidated();
				viewPager.setCurrentItem(0, false);
			}
		}else{
			if(viewPager != null && toastUtil != null){
				toastUtil.showMessageToast(errorString, viewPager);
			}
		}
	}

	@Override
	public void onNetWorkError(int what) {
		String notify = getString(R.string.check_your_network_setting);
		if (toastUtil!= null && pagerAdapter != null) {
			// The network warning is shown only while the last page is in view.
			if(currPage+1 == pagerAdapter.getCount()){
				toastUtil.showMessageToast(notify, viewPager);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(handler != null){
			// Cancels the delayed mute from a quick pause, so returning within 300 ms keeps the
			// sound state.
			handler.removeMessages(10);
		}
		if(!firstResume){
			//再次回到页面时恢复当前页视频播放及声音；
			updateVideoPlayback(true,true);
		}
		firstResume =false;
		loadCurrentPageAds();
		// Registers the fragment for TimeAdEvent and StringListHolder. onPause unregisters it, so
		// these events reach it only while it is resumed.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this);
		}
		if (getActivity() instanceof ArticleListFragmentActivity) {
			ArticleListFragmentActivity activity = ((ArticleListFragmentActivity) getActivity());
			if (activity.isNeedLoadEggs) {
				try {
					AdScheduleTask.triggerAdTask(context, 2);
					// The flag is cleared only when triggering the task did not throw, so a failed
					// trigger is attempted again on the next resume.
					activity.isNeedLoadEggs = false;
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 决定当前Fragment是否能够显示彩蛋/time广告
	 * @param location [位置]
	 */
	@Override
	public boolean enableShowEggs(LocationModel location) {
		String point = location.getAppId();
		// True only for a block location whose app id is non-empty and equals the channel pk.
		return location.isBlock() && !TextUtils.isEmpty(point) && point.equals(this.channelModel.getPk());
	}

	public void onEventMainThread(TimeAdEvent event) {
		if (this.channelModel == null) {
			return;
		}
		showEggs(event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		// Pauses at once and leaves the sound state unchanged; the 300 ms message 10 then pauses
		// again and mutes.
		updateVideoPlayback(false,false);
		if(handler != null){
			handler.removeMessages(11);
			handler.sendEmptyMessageDelayed(10,300);
		}
	}

	protected void clearStatUrls(){
		if(statUrls == null || statUrls.isEmpty()){
			return;
		}
		// Each URL queued for the previous page is cancelled before the list is emptied.
		for (String url:statUrls) {
			EventStatManager.getInstance(context).cancel(url);
		}
		statUrls.clear();
	}

	protected void loadCurrentPageAds() {
		// Cancels the previous page's pending URLs first. An inserted ad page sends only its own
		// read URL, while other pages send the template ad URL and the URLs of each special item.
		clearStatUrls();
		ArticleInfoModel currentArticleModel = this.getCurrentArticleInfo();
		if (currentArticleModel == null) {
			return;
		}
		if (currentArticleModel.isInsertPageAd) {
			reportArticleAdStat(currentArticleModel.mArticleAdInfo);
		} else {
			reportIpadAdStat(currentArticleModel.mConfigModel);
			reportSpecialStats(currentArticleModel.mArticleListModels);
		}
	}

	private boolean reportArticleAdStat(ArticleAdInfoModel currentArticleAdModel) {
		if (currentArticleAdModel == null) {
			return false;
		}
		String reportUrl = currentArticleAdModel.getStat_read_url();
		if (TextUtils.isEmpty(reportUrl)) {
			return false;
		}
		EventStatManager.getInstance(context).send(reportUrl);
		return true;
	}

	private void reportSpecialStats(List<ArticleModel> models){
		if(models == null){
			return;
		}
		for (int i = 0; i < models.size(); i++) {
			ArticleModel model = models.get(i);
			if(model == null){
				continue;
			}
			SpecialInfoModel specialInfo = model.getSpecial_info();
			if(specialInfo == null){
				continue;
			}
			// URLs are recorded before sending so that leaving the page can cancel them.
			if(statUrls == null){
				statUrls = new ArrayList<>();
			}
			//图文点击接口
			String statUrl = specialInfo.getStat_read_url();
			if(!TextUtils.isEmpty(statUrl)){
				statUrls.add(statUrl);//清除接口
				EventStatManager.getInstance(context).sendDelayed(statUrl);
			}
			//DSP接口
			List<String> stat = specialInfo.getStatShowUrlArray();
			if(stat != null && !stat.isEmpty()){
				statUrls.addAll(stat);//清除接口
				for (String dspStatUrl:stat) {
					DspLayoutConfig dspLayoutConfig = new DspLayoutConfig();
					dspLayoutConfig.setTimeout(System.currentTimeMillis());
					EventStatManager.getInstance(context).sendWithAttribution(dspStatUrl,true,dspLayoutConfig);
				}
			}
		}
	}

	private boolean reportIpadAdStat(IpadConfigModel currentIpadConfigModel) {
		if (currentIpadConfigModel == null) {
			return false;
		}
		IpadConfigDiyModel diyModel = currentIpadConfigModel.getDiy();
		if (diyModel == null) {
			return false;
		}
		// Sends only when the template's diy model is marked as an ad and has a read URL, and the
		// method returns whether it sent.
		if(!diyModel.isAD()){
			return false;
		}
		String reportUrl = diyModel.getStat_read_url();
		if (TextUtils.isEmpty(reportUrl)) {
			return false;
		}
		EventStatManager.getInstance(context).send(reportUrl);
		return true;
	}

	private ArticleInfoModel getCurrentArticleInfo() {
		if (mIArticleListDataTransfer == null) {
			return null;
		}
		ArticleFragmentData latestFragmentData = getFragmentData();
		if (latestFragmentData == null) {
			return null;
		}
		// Page data is looked up by 1-based page number, which is why the raw index is offset by
		// one here. The cast expects every page item to be an ArticleInfoModel.
		return (ArticleInfoModel) latestFragmentData.getPageData(currPage + 1);
	}

	/**
	 * 传感器横屏/竖屏
	 * 1、横屏时，当前页翻屏失效；
	 * 2、横屏时，模板页底部边距为0；
	 */
	public void setLandScapeMode(boolean landScape) {
		if(viewPager == null){
			return;
		}
		// The flag goes to the pager as is, and the template receives the inverted flag.
		viewPager.setCanScroll(landScape);//控制viewPager能否左右滑动;
		if(currPage < 0){
			return;
		}
		String tag = TemplatePageListener.pageTag(currPage);
		View pageTemplate = viewPager.findViewWithTag(tag);
		if(pageTemplate instanceof TemplateFrameLayout){
			//点击对应按钮需要设置一个反向值;
			((TemplateFrameLayout) pageTemplate).setInLandScape(!landScape);
			// A false flag saves the template's bottom padding and sets it to 0, and a true flag
			// restores the saved value.
			if(!landScape){
				paddingBottom = pageTemplate.getPaddingBottom();
			}
			pageTemplate.setPadding(0,0,0,landScape?paddingBottom:0);
		}
	}

	/**
	 * Bottom padding saved from the current template, kept so it can be restored later.
	 */
	private int paddingBottom = 0;

	/**
	 * 重置当前页的视频
	 */
	public void pauseCurrentVideos(){
		if(currPage < 0 || viewPager == null){
			return;
		}
		String tag = TemplatePageListener.pageTag(currPage);
		View view = viewPager.findViewWithTag(tag);
		// Only direct children of the current template that are native video items are reset.
		if(view != null && view instanceof TemplateFrameLayout){
			TemplateFrameLayout frameLayout = (TemplateFrameLayout)view;
			int count = frameLayout.getChildCount();
			for (int j = 0; j < count; j++) {
				View temp = frameLayout.getChildAt(j);
				if(temp instanceof TableNativeVideoItemView){
					((TableNativeVideoItemView) temp).resetVideo();
				}
			}
		}
	}
	/**
	 * 视频播放
	 * @param resume true 返回时调用；false跳转时调用;
	 * @param mute 是否同时更新静音状态
	 */
	private void updateVideoPlayback(boolean resume, boolean mute){
		if(currPage < 0 || viewPager == null){
			return;
		}
		String tag = TemplatePageListener.pageTag(currPage);
		View view = viewPager.findViewWithTag(tag);
		if(view != null && view instanceof TemplateFrameLayout){
			TemplateFrameLayout frameLayout = (TemplateFrameLayout)view;
			int count = frameLayout.getChildCount();
			for (int j = 0; j < count; j++) {
				View temp = frameLayout.getChildAt(j);
				if(temp instanceof TableNativeVideoItemView){
					// (false,false) only pauses, (false,true) pauses and mutes, and (true,true)
					// only unmutes.
					if(!resume){
						((TableNativeVideoItemView) temp).pauseVideo(false);
					}
					if(mute){
						((TableNativeVideoItemView) temp).setVideoMute(!resume);
					}
				}
			}
		}
	}

	/**
	 *  恢复到指定页后停止当前页的视频
	 */
	private void stopCurrentVideos(){
		if(currPage < 0 || viewPager == null){
			return;
		}
		String tag = TemplatePageListener.pageTag(currPage);
		View view = viewPager.findViewWithTag(tag);
		if(view != null && view instanceof TemplateFrameLayout){
			TemplateFrameLayout frameLayout = (TemplateFrameLayout)view;
			int count = frameLayout.getChildCount();
			for (int j = 0; j < count; j++) {
				View temp = frameLayout.getChildAt(j);
				if(temp instanceof TableNativeVideoItemView){
					((TableNativeVideoItemView) temp).stopVideo();
				}
			}
		}
	}

	private void reportCurrentPageStats() {
		// Records a show for each non-null article in the adapter's models at the raw index
		// currPage.
		if(currPage < 0 ||pagerAdapter == null || blockStatManager == null){
			return;
		}
		List<ArticleModel> models = pagerAdapter.getArticleListModels(currPage);
		if(models != null && models.size() > 0){
			for (ArticleModel model:models) {
				if(model != null){
					blockStatManager.recordShow(model.getPk(),model.getStatisticsStyle());
				}
			}
		}
	}

	/**
	 * 图文点击上报数据库
	 */
	public void reportStatEvent(ArticleClickEvent event){
		// Records the click with the article pk, style and click info from the event, and ignores
		// the event when no exposure manager exists yet.
		if(event == null || blockStatManager == null){
			return;
		}
		blockStatManager.recordClick(event.articlePk,event.statisticsStyle,event.clickInfo);
	}
	private static class FragmentHandler extends Handler{
		/**
		 * A weak reference, so queued delayed messages do not keep the fragment alive; messages
		 * that arrive after it is collected are dropped.
		 */
		WeakReference<ArticleListProFragment> fragmentRef;

		private FragmentHandler(ArticleListProFragment fragment){
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(fragmentRef == null || fragmentRef.get() == null){
				return;
			}
			ArticleListProFragment fragment = fragmentRef.get();
			switch (msg.what){
				case 10:
					fragment.updateVideoPlayback(false,true);
					break;
				case 11:
					fragment.stopCurrentVideos();
					break;
			}
		}
	}

	public static class EventSubscriber {
		private WeakReference<ArticleListProFragment> fragmentRef;

		public EventSubscriber(ArticleListProFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		public void register() {
			EventBus eventBus = EventBus.getDefault();
			if (!eventBus.isRegistered(this)) {
				eventBus.register(this);
			}
		}

		public void unregister() {
			EventBus eventBus = EventBus.getDefault();
			if (eventBus.isRegistered(this)) {
				eventBus.unregister(this);
			}
		}

		public void onEventMainThread(ArticleClickEvent event) {
			// The fragment is held weakly, so clicks that arrive after it is collected are
			// dropped.
			if (event == null || fragmentRef == null || fragmentRef.get() == null) {
				return;
			}
			fragmentRef.get().reportStatEvent(event);
		}
	}

	@Override
	public void onDataLoadingStart() {

	}

	@Override
	public void onDataLoadingEnd() {

	}
}
