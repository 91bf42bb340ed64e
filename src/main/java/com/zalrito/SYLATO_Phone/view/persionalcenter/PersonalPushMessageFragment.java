/*
 * Shows a paged list of push-message items in a swipe-to-refresh ListView, loaded by a static
 * AsyncTask that reads a cached result or fetches one through PromotionService. onCreateView
 * builds the views and starts the first-page load. Pull-to-refresh, the retry button, scrolling
 * near the end and the "more" link on the last row start further loads. Every load entry point
 * checks the shared isLoading flag and stores its task in loadTask. The task writes items and
 * channelInfo back into the fragment, and the adapter reads both to draw rows with the current
 * skin colors.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.PromotionService;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppHotspotResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BaseTabFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户中心的推送消息列表
 */
public class PersonalPushMessageFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener{
	/**
	 * 创建一个push列表的实例
	 */
	public static PersonalPushMessageFragment newInstance(){
		// Attaches an empty argument Bundle; nothing is put into it.
		PersonalPushMessageFragment pushMessageFrag = new PersonalPushMessageFragment();
		Bundle bundle = new Bundle();
		pushMessageFrag.setArguments(bundle);
		return pushMessageFrag;
	}
	/**
	 * 皮肤属性
	 */
	private PersonalCenterTheme skinConfig;
	/**
	 * contentView
	 */
	private View contentView;

	private GlobalLoadingView mLoadingView;
	
	private PushMessageAdapter adapter = null;
	
	private ListView listView;
	/**
	 * 顶部提示
	 */
	private GlobalTipText tipText;
	
	private PushMessageLoadTask loadTask;
	
	private ArrayList<RecommendItemModel> items = new ArrayList<RecommendItemModel>();
	
	private ChannelUrlModel channelInfo;
	
	private SwipeRefreshLayout refreshLayout;
	
	private boolean isLoading;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built before any view is created, so the adapter always finds theme colors when it binds
		// rows.
		this.skinConfig = new PersonalCenterTheme(context);
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.personal_message_item_layout, container,false);
		this.contentView = rootView.findViewById(R.id.personal_message_main_content);
		switchViewSkin(this.contentView);
		this.tipText=(GlobalTipText)rootView.findViewById(R.id.stateTopTip);//顶部的提示文字
		this.listView=(ListView) rootView.findViewById(R.id.personal_message_content);
		ViewUtils.disableOverScroll(this.listView);
		this.listView.setOnScrollListener(scrollListener);
        this.refreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.personal_message_swipe_container);
        this.refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        //设置下拉刷新监听
        this.refreshLayout.setOnRefreshListener(this);
		this.mLoadingView = (GlobalLoadingView) rootView.findViewById(R.id.progress_loading);
		this.mLoadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});
		this.adapter=new PushMessageAdapter();
		this.listView.setAdapter(this.adapter);
		// The first-page mode's onPreExecute shows the loading view only for Type_Reload, so it is
		// shown here for the initial load.
		showLoading();
		loadFirstPage();
		return rootView;	
	}

	/**
	 * 显示loading
	 */
	private void showLoading() {
		if (mLoadingView != null) {
			this.mLoadingView.showLoading();
		}
	}

	/**
	 * 隐藏loading
	 */
	private void hideLoading(){
			// Called only from onPostExecute after a usable result arrives.
			this.mLoadingView.hideWithAnimation();
	}
    private void onListScrolled(int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
        // While isLoading is true, loadNextPage returns at once, so repeated scroll callbacks
        // cannot start a second task. It also returns when there is no next URL.
        if (scrollHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			 
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
			 // onScroll fires repeatedly during a scroll, and each call is forwarded for the
			 // load-more check.
			 onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	};

	/**
	 * 判断滚动时是否需要加载下一页
	 */
	private final LoadMoreTracker scrollHelper = new LoadMoreTracker();


	/**
	 * 停止刷新
	 */
	void stopRefresh(){
		if(refreshLayout!=null){
			this.refreshLayout.setRefreshing(false);
		}
	}
	/**
	 * 检测是否有网络
	 * @return true有网络，false无网络或fragment不可用,无网络时在顶部显示提示。
	 */
	private boolean checkNetworkAvailable(){
		// Guard for calls that arrive after the fragment has left its Activity; getActivity() is
		// used below.
		if(!isAdded()||this.isDetached()){//fragment没有附加到Activity或者已经从Activity删除
		    return false;
		}
		
		if(!NetworkUtils.isNetworkConnected(getActivity())){
			// This method is called from doInBackground on a worker thread, so showing the tip is
			// posted to the UI thread.
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					PersonalPushMessageFragment.this.tipText.showText(
							0,
							getActivity().getResources().getString(R.string.post_cancle_follow_fail));	
				}	
			});
			return false;
		}		
		return true;
	}
	
	/**
	 * 缓存过期
	 * 
	 */
	final long cacheTimeout = 10 * 60 * 1000;
	
	boolean  isCacheExpired(){
		long now = System.currentTimeMillis();
		long lastime=AppSettings2.getInstance(context).getPushAccessTime();
		// For example, if the last access was 700000 ms ago, that is older than 600000, so the
		// cache has expired. A stored time later than now also counts as expired.
		if(lastime<now-cacheTimeout || lastime>now){
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		// Stops a running load so its callbacks do not run after destruction.
		if(loadTask!=null){
			loadTask.cancel(true);
		}
		super.onDestroy();
	}
	/**
	 * 获取第一页数据。
	 */
	private void loadFirstPage() {
		if(isLoading){
			return;
		}
		// First-page mode goes to the network only when the cache has expired; otherwise it uses
		// the cached result.
		this.loadTask=new PushMessageLoadTask(this,PushMessageLoadTask.Type_LoadFirstPage);
		this.loadTask.execute();
	}
	
	/**
	 * 重新获取第一页数据。
	 */
	private void retryLoad(){
		if(isLoading){
			return;
		}
		// Reload mode shows the loading view and tries the cache first, then the network if the
		// cache is missing or not normal.
		this.loadTask=new PushMessageLoadTask(this, PushMessageLoadTask.Type_Reload);
		this.loadTask.execute(); 
	} 
	
	/**
	 * 获取下一页数据
	 * 
	 * @return true 能取到数据, false 不能
	 */
	private boolean loadNextPage() {
		if(isLoading){
			return false;
		}
		// No next page when channel info is missing or its next URL is null or the empty string.
		// Returns false without starting a task.
		if(this.channelInfo==null||this.channelInfo.getNext_url()==null||"".equals(this.channelInfo.getNext_url())){
			return false;
		}
		// setNextUrl must come before execute, because doInBackground reads nextUrl for this mode.
		this.loadTask=new PushMessageLoadTask(this, PushMessageLoadTask.Type_LoadNextPage);
		this.loadTask.setNextUrl(this.channelInfo.getNext_url());
		this.loadTask.execute();
		return true;
	}
	
	/**
	 * 切换皮肤
	 */
	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		// The theme is rebuilt first, then the adapter is notified, so every visible row passes
		// through applySkin with the new colors.
		this.skinConfig = new PersonalCenterTheme(context);
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
        if(refreshLayout!=null){
            this.refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
	}
	@Override
	public void onRefresh() {
		/**
		 * 重新刷新时，再次加载第一页的数据
		 */
		loadFirstPage();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		//停止加载task
	  if(loadTask!=null){
		// Clearing loadTask makes the task's callbacks see owner.loadTask == null, so they return
		// without touching the detached fragment.
		loadTask.cancel(true);
		loadTask=null;
	  }
	  if(activeDialog!=null){
	  	  activeDialog.dismiss();
	  }
	  if(mSylatoProgressLoading!=null){
		  mSylatoProgressLoading.dismiss();
	   }
	  if(adapter!=null){
		  // After this call the adapter's map is null, and later calls do nothing.
		  adapter.clearPositionTypes();
	   }
	  if(items!=null){
		  items.clear();
	   }
	  if(tipText!=null){
		  tipText.clearText();  
	   }
	  if(mLoadingView!=null){
		  mLoadingView.hideWithAnimation();
	   }
	  if(refreshLayout!=null){
		  refreshLayout.removeAllViews();
	   }
		
	}
	
	
	
	/**
	 *  用来加载和刷新列表的异步任务
	 */
	static class PushMessageLoadTask extends AsyncTask<Void, Void, AppHotspotResult>{
		
		 /**
		  * Mode values pick the data source in doInBackground and the list update in
		  * onPostExecute.
		  */
		 final static int Type_Reload=0;
		 final static int Type_LoadNextPage=1;
		 final static int Type_LoadFirstPage=2;
		 private String nextUrl=null;
		 private PersonalPushMessageFragment owner;

        /**
         * Defaults to 0, which is Type_Reload, until the constructor sets the mode.
         */
        private int mode=0;

		public PushMessageLoadTask(PersonalPushMessageFragment fragment,int mode) {
			owner=new WeakReference<PersonalPushMessageFragment>(fragment).get();
			this.mode=mode;
		}
		public void setNextUrl(String nextUrl){
			this.nextUrl=nextUrl;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A null loadTask means onDetach already ran, so isLoading is left untouched.
			if(owner==null||owner.loadTask==null||owner.getActivity()==null){
				return;
			}
			// Reset to false in onPostExecute or onCancelled.
			owner.isLoading=true;
			//刷新加载需要显示loading
		    //下一页加载不显示loading
			if(mode==Type_Reload){
                owner.showLoading();
			}
		}
		/**
		 * 真正获取数据
		 */
		@Override
		protected AppHotspotResult doInBackground(Void... params) {
			if(owner==null||owner.loadTask==null){
				return null;
			}
			PromotionService service = new PromotionService(owner.context);
			AppHotspotResult AppHotspotResult=null;
			switch (this.mode) {
			case Type_Reload:
				// Cache first; the network is only tried when the cached result is null or not
				// normal and a connection exists.
				AppHotspotResult = service.getCachedHotspot(); //先从缓存获取数据
				if(AppHotspotResult==null||!AppHotspotResult.isNormal()){
					if(owner.checkNetworkAvailable()){
						AppHotspotResult = service.fetchHotspot(); // 再从网络获取数据
					}
				}
				break;
			case Type_LoadNextPage:	
				if(owner.checkNetworkAvailable()){
					AppHotspotResult = service.fetchHotspotFromUrl(nextUrl);
				}
				break;
			case Type_LoadFirstPage:
				// Example: with a connection and a last access five minutes ago, the cache is not
				// expired, so the cached result is used. Without a connection the cache is used
				// too, and the offline tip is shown.
				if(owner.checkNetworkAvailable()&&owner.isCacheExpired()){
					AppHotspotResult = service.fetchHotspot();
				}else{
					AppHotspotResult = service.getCachedHotspot();
				}
				break;
			default:
				break;
			}
			// Can be null, for example in next-page mode without a connection. onPostExecute
			// treats null as a failure.
			return AppHotspotResult;
		}
		/**
		 *  拿到数据 去处理数据
		 */
		@Override
		protected void onPostExecute(AppHotspotResult AppHotspotResult) {
		   super.onPostExecute(AppHotspotResult);
		   // Dropped when the fragment has detached, since onDetach nulls loadTask.
		   if(owner==null||owner.loadTask==null){
			   return;
		   }
		   	if(AppHotspotResult!=null && AppHotspotResult.isNormal()){
		   		// 更新界面数据
		   		 owner.channelInfo=AppHotspotResult.getInfo();
		   		 switch (this.mode) {
				 case Type_LoadNextPage:
					 if(AppHotspotResult.getList()!=null){
						 owner.items.addAll(AppHotspotResult.getList());
					 }
					 owner.adapter.notifyDataSetChanged();
                     // A null list counts as 0. For example, 20 appended items update the
                     // threshold with 20.
                     int addCount = AppHotspotResult.getList() == null ? 0 : AppHotspotResult.getList().size();
                     owner.scrollHelper.updateThreshold(addCount);
					 break;
				 case Type_Reload:
				 case Type_LoadFirstPage:
					 // Refresh and reload replace the whole list rather than appending to it.
					 owner.items.clear();
					 if(AppHotspotResult.getList()!=null){
						 owner.items.addAll(AppHotspotResult.getList());
					 }
					 owner.adapter.notifyDataSetInvalidated();
					 break;
				 default:
					 break;
				 }	
	            // The loading view is hidden only on success.
	            owner.hideLoading();
		   	}else{
		   		//刷新加载失败,弹网络出错
		   		if(owner.items.isEmpty()){
		   			// The network error view covers the list only when nothing is loaded;
		   			// otherwise the rows already shown stay visible.
		   			owner.mLoadingView.showNetError();
		   		}
		   	}
		   	// Runs on success and failure alike, so a new load can start and the refresh spinner
		   	// stops.
		   	owner.isLoading = false;
            owner.stopRefresh();
	
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(owner==null||owner.loadTask==null){
				return;
			}
			owner.isLoading=false;
			// Next-page loads never started the refresh spinner, so only these modes stop it on
			// cancel.
			if(this.mode==Type_Reload||this.mode==Type_LoadFirstPage){
				owner.stopRefresh();
			}
		}
		
	}
	/**
	 * 推送消息列表的适配器
	 */
	class PushMessageAdapter extends BaseAdapter{

		/**
		 * Index 1 is the day-mode row background used in applySkin.
		 */
		private final int[] itemBackgrounds={
				R.drawable.box_sidebar_msg_item_selector,
				R.drawable.sns_friend_msg_item_selector
		
		};
		
		@SuppressLint("UseSparseArrays")
		HashMap<Integer, Integer> positionTypes = new HashMap<Integer, Integer>();
		private int defaultBackground = itemBackgrounds[0];
		public PushMessageAdapter(){
		}
		
		@Override
		public int getCount() {
			return PersonalPushMessageFragment.this.items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return getItemData(position);
		}
		
		public  RecommendItemModel getItemData(int position){
			// Returns null for a position at or past the end, and getView then leaves the row
			// unbound.
			if(getCount()>position){
				return PersonalPushMessageFragment.this.items.get(position);
			}
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are positions, so an id changes when the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecommendItemModel mode;
			ViewHolder holder;
			// A recycled row carries its ViewHolder as the tag, so the findViewById lookups run
			// only once per inflated row.
			if(convertView!=null&&(convertView.getTag()!=null)){	
				holder=(ViewHolder)convertView.getTag();
			}else{
				convertView=LayoutInflater.from(context).inflate(R.layout.box_sidebar_more_item, parent, false);
				holder=new ViewHolder(); 
				holder.titleView=(TextView)convertView.findViewById(R.id.item_name);
				holder.timeView=(TextView)convertView.findViewById(R.id.item_time);
				holder.contentView=(TextView)convertView.findViewById(R.id.item_content);
				holder.moreView=(TextView)convertView.findViewById(R.id.item_more);
				holder.boardView=convertView.findViewById(R.id.box_sidebar_more_board);
				holder.dividerView=convertView.findViewById(R.id.divider);
				convertView.setTag(holder);
				
			}
			// The title view shows the item's sub_title, and the content view shows its title.
			mode=getItemData(position);
			if(mode!=null){
				/**
				 * 填充item数据
				 */
				holder.titleView.setText(mode.getSub_title());
				holder.timeView.setText(mode.getDescribeIssueTime());
				holder.contentView.setText(mode.getTitle());
				final TextView moreText = holder.moreView;
				// The label is reset on each bind, because a recycled row may still show the
				// loading text from an earlier click.
				moreText.setText(R.string.box_sidebar_scan_more);
				// The "more" link appears only on the last row, and only while channelInfo has a
				// non-null next URL.
				if(this.isLastItem(position) && PersonalPushMessageFragment.this.channelInfo!=null && PersonalPushMessageFragment.this.channelInfo.getNext_url()!=null){
					holder.moreView.setVisibility(View.VISIBLE);
					holder.moreView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The label switches to loading. It returns to "more" when the row is
							// bound again after the data changes.
							moreText.setText(R.string.box_sidebar_scan_loading);
							PersonalPushMessageFragment.this.loadNextPage();
						}
					});
				}else{
					holder.moreView.setVisibility(View.GONE);
				}
				// The listener is rebuilt on each bind, so it captures the item for this position
				// and not for a recycled one.
				holder.boardView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsManager.getInstance().trackEvent(context,"PushViewClick", "PushViewClick");
						RecommendItemRouter.openItem(mode, context,PersonalPushMessageFragment.this.channelInfo);
					}
				});
				/**
				 * 应用皮肤
				 */
				applySkin(holder, position);
			}
			return convertView;
		}

		void applySkin(ViewHolder holder, int position){
			holder.contentView.setTextColor(PersonalPushMessageFragment.this.skinConfig.subtextColor);
			holder.timeView.setTextColor(PersonalPushMessageFragment.this.skinConfig.primaryTextColor);
			holder.moreView.setTextColor(PersonalPushMessageFragment.this.skinConfig.primaryTextColor);
			holder.dividerView.setBackgroundColor(PersonalPushMessageFragment.this.skinConfig.listDividerColor);
			// Night mode takes the theme's selector drawable; day mode uses the fixed selector at
			// itemBackgrounds[1].
			if(PersonalizeSettings.isNightMode(getContext())){
				holder.boardView.setBackgroundResource(PersonalPushMessageFragment.this.skinConfig.itemSelectorDrawable);
			}else{
				int back=this.itemBackgrounds[1];
				holder.boardView.setBackgroundResource(back);
			}
		}

		boolean isLastItem(int position){
			int count=this.getCount();
			// With 10 items, count - 1 = 9, so position 9 is the last row.
			return position>=count-1;
		}
		
		class ViewHolder{
			TextView titleView;
			TextView timeView;
			TextView contentView;
			TextView moreView;
			View boardView;
			View dividerView;
		}
		
		public void clearPositionTypes(){
			// The null check makes repeated calls harmless once the map is gone.
			if(this.positionTypes!=null){
				this.positionTypes.clear();
				this.positionTypes = null;
			}
		}
	}

}
