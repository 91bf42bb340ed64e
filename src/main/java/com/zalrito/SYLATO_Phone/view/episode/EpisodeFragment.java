/*
 * Shows one channel's episode list. A data source (EpisodeData) must be supplied through
 * setIArticleListDataTransfer before the view is built; it feeds EpisodeAdapter, and its refresh
 * and load-more callbacks drive the pull-to-refresh spinner, the footer loading view and whether
 * the top bar accepts taps. A refresh starts from a pull gesture or a top-bar tap, and the next
 * page loads when the user swipes up while the footer is visible. Image loading is paused while
 * the list scrolls. After the view is built, and again after each successful load, the interaction
 * helper gets the channel's URL model and share data.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.ArticleListScreenAdapterConstant;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EpisodeFragment extends ArticleBaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	Context context;
	EpisodeColors skinStyle;

	private ListView episodeList;
	EpisodeAdapter adapter;
	EpisodeData dataManager;
	SylatoLoading loadingView;
	private SwipeRefreshLayout refreshLayout;
	TextView loadMoreView;
	ImageView topBarImage;
	View topBar;
	TextView topBarTitle;
	String headerImageUrl;
	/**
	 * Created in onCreateView and handed to the adapter; the data source fills it in after each
	 * successful load.
	 */
	EpisodeInteractionExecuter dataHelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no data source set there is nothing to show, so the host activity is closed and no
		// view is created.
		if(dataManager == null){
			getActivity().finish();
			return null;
		}
		
		View mainView = inflater.inflate(
				R.layout.episode_list_fragment, container, false);
		mainView.setBackgroundColor(skinStyle.backgroundColor);
		episodeList = (ListView) mainView.findViewById(R.id.episode_list);
		ViewUtils.disableOverScroll(episodeList);
		//添加下拉刷新
		refreshLayout = (SwipeRefreshLayout) mainView
				.findViewById(R.id.episode_swipe_rl);
		refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
		topBar = mainView.findViewById(R.id.episode_top_bar);
		topBar.getLayoutParams().height = ArticleListScreenAdapterConstant.episode_top_bar_height;
		// Tapping the bar starts a refresh directly; the bar is disabled during refreshes and page
		// loads, so taps in those periods are ignored.
		topBar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				refreshLayout.setRefreshing(true);
				dataManager.loadRefresh();
			}
		});
		topBarTitle = (TextView) mainView.findViewById(R.id.episode_top_bar_title);
		topBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_title_size);
		if(channelModel!=null){
			topBarTitle.setText(channelModel.getTitle());
		}
		topBarTitle.getPaint().setFakeBoldText(true);
		topBarTitle.setBackgroundColor(skinStyle.topBarBgColor);
		topBarTitle.setTextColor(skinStyle.titleColor);
		topBarImage = (ImageView) mainView.findViewById(R.id.episode_top_bar_image);
		// In night mode the header picture is hidden, although the header URL is still loaded into
		// it below.
		if(PersonalizeSettings.isNightMode(context)){
			topBarImage.setVisibility(View.GONE);
		}
		
		View loadingBar = inflater.inflate(
				R.layout.episode_content_load_more, episodeList, false);
		loadingBar.setBackgroundColor(skinStyle.backgroundColor);
		loadingView = (SylatoLoading)loadingBar.findViewById(R.id.episode_content_loading);
		loadMoreView = (TextView) loadingBar.findViewById(R.id.episode_load_more);
		loadMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ArticleListScreenAdapterConstant.episode_load_more_size);
		// The footer counts as the adapter's last position, which the touch listener relies on to
		// detect that the end of the list is on screen.
		episodeList.addFooterView(loadingBar);
		

		episodeList.setOnTouchListener(new ListTouchListener(episodeList));
		
		
		dataHelper = new EpisodeInteraction(channelModel,context);
		adapter = new EpisodeAdapter(context,dataManager,dataHelper);
		episodeList.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(this);
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Images load only while the list is idle: 150 ms after scrolling stops the loader
				// resumes, and any new scroll cancels that pending resume and pauses it again.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					getView().postDelayed(resumeImageTask, 150);
				}else{
					getView().removeCallbacks(resumeImageTask);
					ImageLoader.getInstance().pause();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
		episodeList.setOnScrollListener(scrollListener);
		
		dataHelper.setChannelUrlModel(dataManager.getChannelUrlModel());
		dataHelper.setChannelShares(dataManager.getChannelShares());
		headerImageUrl = dataManager.getBgImageUrl();
		if(headerImageUrl!=null && headerImageUrl.length()>0){
			ImageLoader.getInstance().displayImage(headerImageUrl, topBarImage);
		}
		return mainView;
	}
	
	Runnable resumeImageTask = new Runnable(){

		@Override
		public void run() {
			ImageLoader.getInstance().resume();
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// The colours used in onCreateView come from this instance, which close() releases.
		skinStyle = EpisodeColors.getInstance(activity);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	boolean pending = false;

	
	 /**
	  * Decides on a finger lift whether to load the next page; it returns false so the list still
	  * scrolls as usual.
	  */
	 private class ListTouchListener implements View.OnTouchListener {
		ListView listView;
		float downY ;
		/**
		 * Counts qualifying swipes on a non-Wi-Fi connection; resetTapCount sets it back to 0 one
		 * second after the first swipe.
		 */
		int tapCount = 0;
		public ListTouchListener(ListView listView) {
			super();
			this.listView = listView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction() & event.getActionMasked()){
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
				
			case MotionEvent.ACTION_UP:
				// Only a lift above the press point (an upward swipe) counts, and only while the
				// last adapter position, the footer, is visible.
				if(event.getY()<downY){
					if(listView.getLastVisiblePosition() == listView.getAdapter().getCount()-1){
						// On Wi-Fi one swipe loads. On another connection two swipes within 1000
						// ms are needed: the first posts the reset, and the second cancels it,
						// loads and clears the count. With no connection a toast is shown.
						if(NetworkUtils.isWifiConnected(getActivity())){
							loadNextPage();
						}else if(NetworkUtils.isNetworkConnected(getActivity())){
							tapCount++;
							if(tapCount == 1){
								episodeList.postDelayed(resetTapCount,1000);
							}else if(tapCount == 2){
								episodeList.removeCallbacks(resetTapCount);
								loadNextPage();
								tapCount = 0;
							}
						}else{
							showNetworkError();
						}
					}
				}
				break;
			}
			return false;
		}
		
		Runnable resetTapCount = new Runnable() {

			@Override
			public void run() {
				tapCount = 0;
			}
		};
	}


	/**
	 * Uses the number of articles already held as the offset, e.g. 20 loaded articles means
	 * loading from 20.
	 */
	private void loadNextPage(){
		dataManager.loadData(dataManager.getmArticleResultMap().size());
	}


	@Override
	public boolean close() {
		
		if(skinStyle!=null){
			skinStyle.release();
		}
		// Stops pending image tasks and frees cached bitmaps; returning true reports the close as
		// handled.
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		return true;
	}
	
	public void onDestroy() {
		super.onDestroy();
	};
	
	public void onResume() {
		super.onResume();
		ImageLoader.getInstance().clearMemoryCache();
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request codes 8 and 3 go to the interaction helper as the outcome of a
		// login.
		if(requestCode == 8 || 
				requestCode == 3){
			dataHelper.onLoginComplete(resultCode);
		}
	}
	
	@Override
	public void setIArticleListDataTransfer(
			INewsListDataTransfer iArticleListDataTransfer) {
		super.setIArticleListDataTransfer(iArticleListDataTransfer);
		dataManager = (EpisodeData) iArticleListDataTransfer.getIData();
		if(dataManager != null){
			// Routes the data source's events to the onData* callbacks below.
			dataManager.setmOnDataChangeListenerForList(this);
		}
		channelModel = iArticleListDataTransfer.getChannel();
	}
	
	
	@Override
	public void destroy() {
	}

	
	/**
	 * Reached through onDataRefreshComplete. On success the adapter and helper take the new data.
	 * In every case the spinner stops, the list jumps to the top and the top bar is enabled again.
	 */
	public void refreshFinished(boolean result, String extro) {
		if(result){
			adapter.notifyDataSetChanged();
			dataHelper.setChannelUrlModel(dataManager.getChannelUrlModel());
			dataHelper.setChannelShares(dataManager.getChannelShares());
		}
		refreshLayout.setRefreshing(false);
		episodeList.setSelection(0);
		topBar.setEnabled(true);
	};

	/**
	 * Same as refreshFinished but for a page load: it keeps the scroll position and restores the
	 * "load more" text.
	 */
	public void loadMoreFinished(boolean result, String extro) {
		loadMoreView.setVisibility(View.VISIBLE);
		if(result){
			adapter.notifyDataSetChanged();
			dataHelper.setChannelUrlModel(dataManager.getChannelUrlModel());
			dataHelper.setChannelShares(dataManager.getChannelShares());
		}
		topBar.setEnabled(true);
	}


	@Override
	public void onDataRefreshEnd() {
	}
	
	/**
	 * The data source can start a refresh itself, so the spinner and the scroll to the top are
	 * also set here.
	 */
	@Override
	public void onDataRefreshStart() {
		topBar.setEnabled(false);
		refreshLayout.setRefreshing(true);
		episodeList.setSelection(0);
	}
	@Override
	public void onDataRefreshComplete(boolean result,String extro) {
		refreshFinished(result, extro);
	}
	@Override
	public void onDataLoadingStart() {
		// Swaps the footer text for the spinner until onDataLoadingEnd swaps them back.
		topBar.setEnabled(false);
		loadMoreView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onDataLoadingEnd() {
		topBar.setEnabled(true);
		loadMoreView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.INVISIBLE);
	
	}
	@Override
	public void onDataLoadingComplete(boolean result,String extro) {
		loadMoreFinished(result,extro);
	}

	@Override
	public int getCurrPage() {
		return 0;
	}

	@Override
	public void setCurrPage(int currPage) {
	}

	@Override
	public void notifyDataSetChanged() {
	}
	
	private void showNetworkError() {
		NewsToastUtil newsToastUtil = new NewsToastUtil(getActivity());
		newsToastUtil.showMessageToast(
				getString(R.string.check_your_network_setting), episodeList);
	}

	@Override
	public void onNetWorkError(int type) {
		// Type 1 is handled as a failed refresh, so the spinner stops and the bar is enabled; the
		// toast appears for every type.
		if(type == 1){
			refreshLayout.setRefreshing(false);
			topBar.setEnabled(true);
		}
		showNetworkError();
	}

	@Override
	public void notifyChangePage(int position) {
	}
	
	
	@Override
	public void onRefresh() {
		if(this.dataManager!=null){
			this.dataManager.loadRefresh();
		}
	}

	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		if(refreshLayout!=null){
			refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
		}
	}
	
	/**
	 * Releases the data source, listeners, animation and header image, and recycles the row views
	 * so they drop their references.
	 */
	public void onDetach() {
		super.onDetach();
		if(dataManager!=null){
			dataManager.close();
		}
		if(refreshLayout != null){
			refreshLayout.setOnRefreshListener(null);
		}
		if(loadingView!=null){
			loadingView.stopAnimation();
		}
		if(topBarImage!=null){
			topBarImage.setImageDrawable(null);
		}
		if(episodeList!=null){
			int childViewCount = episodeList.getCount();
			for(int i = 0; i < childViewCount; i++) {
	        	// getChildAt takes an index among visible children, so off-screen positions give
	        	// null, which the instanceof check skips.
	        	View childView = episodeList.getChildAt(i - episodeList.getFirstVisiblePosition());
	        	if (childView instanceof EpisodeListItem) {
					((EpisodeListItem) childView).recycle();
	        	}
	        }
		}
		mIArticleListDataTransfer = null;

	}
}
