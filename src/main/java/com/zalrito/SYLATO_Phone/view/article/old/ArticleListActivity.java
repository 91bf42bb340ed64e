/*
 * Shows one channel's article list, opened from a model that the launching screen places in
 * ArticleDataProvider under "InfoModel". onCreate takes that model and then calls super.onCreate.
 * The createMainView hook builds the tool bar, the bottom tab bar, the skin colours and the
 * sliding view. The creatAdapter hook builds the ArticleListDate data holder and the list adapter,
 * and it starts RecommendAsync. RecommendAsync stores cached recommendations in the data holder
 * and reloads them from the network when they are stale. Tab selections go through openTab by tab
 * kind, and back and close report the stay time and clear the shared state.
 */
package com.zalrito.SYLATO_Phone.view.article.old;

import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.core.state.ArticlePkHolder;
import com.zalrito.SYLATO_Phone.manager.stat.ChannelKeyParser;
import com.zalrito.SYLATO_Phone.manager.stat.StatReporter;
import com.zalrito.SYLATO_Phone.manager.articlelist.ArticleListInfoModel;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.article.base.BaseAricleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.relative.RelativeArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.old.data.ArticleDataProvider;
import com.zalrito.SYLATO_Phone.view.article.old.data.ArticleListAdapter;
import com.zalrito.SYLATO_Phone.view.article.old.data.ArticleListDate;
import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListMainView;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.ISlidingAnimView;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.SlidingView;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar.OnArticleListBarClickRefesh;
import com.zalrito.SYLATO_Phone.view.article.toolbar.order.SubscriptionBaseBar;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleException;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.SkinUtil;
import com.zalrito.SYLATO_Phone.view.open.opener.ContentOpener;
import com.zalrito.SYLATO_Phone.view.components.sublistbar.ListTabBar;
import com.zalrito.SYLATO_Phone.view.components.sublistbar.OnTabSelectListener;
import com.zalrito.SYLATO_Phone.view.components.sublistbar.TabNameProvider;
import com.zalrito.SYLATO_Phone.view.ArticleChannelCallback;
import com.zalrito.SYLATO_Phone.view.weibo.data.ArticleDataHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends ArticleListBaseActivityForNew implements OnArticleListBarClickRefesh, OnTabSelectListener,ArticleChannelCallback{
	/**
	 * Set from the "msg" extra (only 1 gives true) and decides whether the subscription bar is
	 * shown; addChannel clears it and openTabInThis replaces it with the block's isCanAddtodesk.
	 */
	private boolean flag = true;
	private ArticleColumnInfoModel mArticleColumnInfoModel;
	/**
	 * Result code passed to setResult in close: 0 by default, 1 once addChannel has run.
	 */
	private int type = 0;
	private ArticleListInfoModel mOpenArticleListInfoModel;
	private Runnable runnable =null;
	/**
	 * Set at the start of onCreate; back reports the milliseconds since then as the stay time.
	 */
	long timeStampOfOpen = 0;
	private ListTabBar mListTabBar;
	/**
	 * True only when initTab shows the tab bar with at least one title; the adapter receives it in
	 * creatAdapter and OnRefresh.
	 */
	private boolean isBottomTab = false;
	/**
	 * Lets onStart schedule the delayed menu only on the first start of this instance.
	 */
	private boolean isFirsh = true;
	ListToolBar mBaseBar ;
	ArticleDataHolder miData;
	private View bottomWhite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		timeStampOfOpen = System.currentTimeMillis();
		int iFlag = getIntent().getIntExtra("msg", 0);
		if (iFlag == 1) {
			flag = true;
		} else {
			flag = false;
		}
		// The model must be read before clear() is called on the next line, or it would be lost.
		mOpenArticleListInfoModel = (ArticleListInfoModel) ArticleDataProvider.get("InfoModel");
		ArticleDataProvider.clear();
		// getExtras() is used without a null check, so the launching intent must carry extras.
		String packageName = getIntent().getExtras().getString("packageName");
		if(packageName!=null && packageName.equals(BaseAricleContentActivity.class.getName())){
			// Set before super.onCreate because creatAdapter passes it to the data holder, and
			// close checks it before closing the adapter.
			isSecondPage = true;
		}
		super.onCreate(savedInstanceState);
		this.isFinishing();
		if (mOpenArticleListInfoModel != null) {
			// The channel pk is published in ArticlePkHolder.currentPk, and the sliding view is
			// moved to page 1.
			ArticlePkHolder.currentPk = mOpenArticleListInfoModel.getChannelModel().getPk();
			slidingView.showPage(1);
		} else {
			try {
				// A missing model is reported by throwing an ArticleException and catching it at
				// once, which logs the stack trace and finishes the activity.
				throw new ArticleException("~~~~~~~~~~~~~~~~~~~~contentList data exception~~~~~~~~~~~~~~~~~~~");
			} catch (ArticleException e) {
				e.printStackTrace();
				this.finish();
			}
		}
		if(slidingView != null){
			slidingView.setOnScrollState(new SlidingView.IScrollState() {
				@Override
				public void onScrollStart() {

				}
				
				@Override
				public void onScrollEnd() {

				}
				
				@Override
				public void onPageScrolled(int position,int positionOffset){
					ChannelModel cnannelModel = channelModel;
					// Each page change reports three keys parsed from the channel pk and the page
					// position, for example the pk with "2" when page 2 is reached.
					String[] channelKeys = ChannelKeyParser.parse(cnannelModel.getPk(),String.valueOf(position));
					StatReporter.report(channelKeys[0],channelKeys[1],channelKeys[2]);
				}
			});
		}
	}

	/**
	 * 窗口初始化
	 */
	@Override
	protected void createMainView() {
		// The bar, tabs and sliding view are built only when the model has at least one cached
		// result; the first result's column info drives the tabs.
		setContentView(R.layout.article_list);
		if (mOpenArticleListInfoModel != null && mOpenArticleListInfoModel.getCacheResults() != null
				&& mOpenArticleListInfoModel.getCacheResults().size() > 0) {
			//得到信息模型栏目
			mArticleColumnInfoModel = mOpenArticleListInfoModel.getCacheResults().get(0).getArticleColumnInfoModel();
			bottomWhite =findViewById(R.id.bottomWhite);
			initBar();
			initTab();
			// initNightModel uses mBaseBar, mListTabBar and bottomWhite, so it must run after
			// initBar, initTab and the bottomWhite lookup.
			initNightModel();
			ISlidingAnimView view = getView();
			slidingView = (SlidingView) findViewById(R.id.mSlidingView);
			// The sliding view and the animated view are linked both ways: the view is added to
			// the sliding view, and the sliding view becomes its delegate.
			slidingView.addAnimView(view);
			view.setDelegate(slidingView);
			Adapter adatper = getAdatper();
			if (adatper != null) {
				slidingView.setAdapter(adatper);
			}
		}
	}


	/**
	 *初始化下tab
	 */
	private void initTab() {
		mListTabBar = (ListTabBar) findViewById(R.id.bottomBar);
		
		DisplayConfig.listContentHeight = (int) (DisplayConfig.displayHeight - getResources().getDimension(R.dimen.articlelist_foot_white));
		DisplayConfig.contentHeight = DisplayConfig.maxContentHeight;
		
		if (mArticleColumnInfoModel != null) {
			List<ArticleTabInfoModel> tabInfoModelList = mArticleColumnInfoModel.getList();
			final List<String> tabTitleList = new ArrayList<String>();
			// The null check in the loop condition makes a null tab list give no titles, so the
			// tab bar is hidden.
			for(int ii=0;tabInfoModelList != null && ii<tabInfoModelList.size();ii++){
				tabTitleList.add(tabInfoModelList.get(ii).getTitle());
			}
			if(tabTitleList.size()>0){
				mListTabBar.setTabNameProvider(new TabNameProvider() {
					
					@Override
					public String getName(int index) {
						return tabTitleList.get(index);
					}
					
					@Override
					public int getCount() {
						return tabTitleList!=null?tabTitleList.size():0;
					}
				});
				mListTabBar.setOnTabSelectListener(this);
				isBottomTab=true;
				DisplayConfig.listContentHeight = (int) (DisplayConfig.displayHeight-getResources().getDimension(R.dimen.articlelist_foot_bar)-getResources().getDimension(R.dimen.articlelist_foot_white));
				DisplayConfig.contentHeight = DisplayConfig.maxContentHeight;
				int selectedIndex = mArticleColumnInfoModel.getSelected_index();
				// A selected index outside 0..count-1 is ignored, and the tab bar keeps its
				// default selection.
				if(selectedIndex>=0 && selectedIndex < tabTitleList.size()){
					mListTabBar.setSelectedIndex(selectedIndex);
				}
				mListTabBar.setVisibility(View.VISIBLE);
			}else{
				isBottomTab = false;
				mListTabBar.setVisibility(View.GONE);
			}
		}else{
			isBottomTab = false;
			mListTabBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void toContent(ArticleModel pArticleModel) {
		// miData is published again under "iData" before the base class opens the content screen.
		ArticleDataProvider.put("iData", miData);
		super.toContent(pArticleModel);
	}
	
	/**
	 * 获得新闻在列表中的索引位置
	 */
	@Override
	public int getPageForContent(ArticleModel articleModel) {
		// Returns the article's list index plus one, or 0 when there is no data holder; for
		// example, an article at index 3 gives 4.
		int index = 0;
		if(miData!=null){
			index = ((ArticleListDate)miData).findArticleIndex(articleModel);
			index = index +1;
		}
		return index;
	}

	/**
	 * 设置开启时的菜单动画
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Only on the first start, when flag is set and the sliding view exists, the subscription
		// menu is posted to appear after 2000 ms. onStop removes it, so it never shows if the
		// activity stops within that time.
		if (flag && slidingView != null && isFirsh) {
			isFirsh = false;
			runnable = new Runnable() {

				@Override
				public void run() {
					if (slidingView != null)
						showMenu();
				}
			};
			slidingView.postDelayed(runnable,2000);
		}
	}

	/**
	 * 窗口渐变显示
	 */
	final void showMenu() {
		// Builds the same subscription bar as the flag branch of onMenuOpened, for the current
		// channelModel.
		SubscriptionBaseBar subscriptionBaseBar = new SubscriptionBaseBar(this,slidingView);
		subscriptionBaseBar.setChannelModel(channelModel);
		subscriptionBaseBar.setArticleListToolBar(this);
		subscriptionBaseBar.show();
	}

	/**
	 * 关闭线程执行
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(slidingView != null){
			// runnable is still null if onStart never scheduled it.
			slidingView.removeCallbacks(runnable);
		}
	}

	/**
	 *初始化适配器，和数据模型
	 */
	@Override
	protected void creatAdapter() {
		 // Uses mBaseBar, which initBar assigns in createMainView, so that hook must have run
		 // first. The recommend URL comes from the first cached result.
		 if (mOpenArticleListInfoModel != null) {
				List<AppGetCacheArticlesResult> mListResultArray;
			 
			 mListResultArray= mOpenArticleListInfoModel.getCacheResults();
			 
			 //栏目模型
			 channelModel = mOpenArticleListInfoModel.getChannelModel();
			 
			 //获取推荐列表地址
			 ChannelUrlModel channelUrlModel = mListResultArray.get(0).getInfoUrlModel();
			 
			 // miData is assigned before downloadRecommend starts the background task, so the task
			 // can find the holder and store the cached result in it.
			 miData = new ArticleListDate(this, null, channelModel, mListResultArray, new ArticleListCoordInfo());
			 mBaseBar.setmOnArticleListBarClickRefesh(this);
			 mBaseBar.setmOnArticleListBarClickReturn(this);
			 
			//推荐列表获取
			downloadRecommend(channelUrlModel.getTuijian_list_url());
			 
			
			
			ArticleDataProvider.put("iData", miData);
			
			((ArticleListDate)miData).setiTransitionAnim(this);
			
			((ArticleListDate)miData).setmOnDataRefresh(this);
			((ArticleListDate)miData).setSecondPage(isSecondPage);
			channelModel = mOpenArticleListInfoModel.getChannelModel();
			mArticleListAdapter = new ArticleListAdapter(ArticleListActivity.this, miData);
			((ArticleListAdapter)mArticleListAdapter).setBottomTab(isBottomTab);
			((ArticleListAdapter)mArticleListAdapter).setmClickShowContent(this);
			((ArticleListAdapter)mArticleListAdapter).setmOnArticleListBarClickReturn(this);
			((ArticleListAdapter)mArticleListAdapter).setmTitle(channelModel.getTitle());
			((ArticleListAdapter)mArticleListAdapter).setChannalPk(channelModel.getPk());
			((ArticleListDate)miData).setOnDataLoadingFinishForList((ArticleListAdapter)mArticleListAdapter);

		}
	}


	@Override
	public void back() {

		// Reports the stay time in milliseconds under keys parsed from the channel pk and title,
		// then closes.
		if(channelModel != null){
			String[] channelKeys = ChannelKeyParser.parse(channelModel.getPk(),channelModel.getTitle());
			StatReporter.reportStayTime(channelKeys[0],channelKeys[1],channelKeys[2],System.currentTimeMillis() - timeStampOfOpen);
		}
		
		this.close();
	}
	@Override
	protected void switchAppNightModel() {
		super.switchAppNightModel();
		if(slidingView!=null){
			 // Every page of the sliding view is cast to ArticleListMainView and refreshed, and
			 // then the bar and tab colours are reapplied.
			 List<View> datas =  slidingView.getAllPage();
			 for(int i=0;i<datas.size();i++){
				((ArticleListMainView)datas.get(i)).refresh();
			 }
			 initNightModel();
		}
	}
	/**
	 * 关闭窗口执行方法
	 * 将自定义的适配器进行关闭
	 */
	@Override
	public void close() {
		// The result code is set before finish so the caller receives type. The shared provider
		// and the collection cancel list are then cleared, and the adapter is closed only when
		// this is not a second page.
		setResult(type);
		this.finish();
		this.overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
		ArticleDataProvider.clear();
		CollectionPkUtil.clearCancelList();
		if(!isSecondPage){
			if(mArticleListAdapter!=null){
				((ArticleListAdapter)mArticleListAdapter).close();
				
			}
		}
		miData = null;
		mOpenArticleListInfoModel = null;
	}

	/**
	 * 弹出菜单显示
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A placeholder item is added so the menu key reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 根据菜单显示，初始化订阅菜单窗口
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false stops the system menu from opening; the key instead shows the
		// subscription bar when flag is set, or toggles the tool bar otherwise.
		if (flag) {
			
			SubscriptionBaseBar subscriptionBaseBar = new SubscriptionBaseBar(this,slidingView);
			subscriptionBaseBar.setChannelModel(channelModel);
			subscriptionBaseBar.setArticleListToolBar(this);
			subscriptionBaseBar.show();
		} else {
			mBaseBar.setBarVisibility();
		}
		return false;
	}

	/**
	 * 添加订阅，发送订阅请求
	 */
	@Override
	public boolean addChannel(ChannelModel mode) {
		
		// Subscribes by broadcasting the channel under the provider add action with type key 10.
		// Clearing flag stops further subscription prompts, and setting type to 1 becomes the
		// result code in close.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.provider.add");
		Bundle bundle = new Bundle();
		bundle.putInt("android.intent.action.provider.type.key", 10);
		bundle.putSerializable("android.intent.action.provider.content.key", mode);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		showToastTip("\u8ba2\u9605\u6210\u529f", 80);
		flag = false;
		type = 1;
		return true;
	}

	/**
	 * 刷新回调函数
	 */
	@Override
	public void onClickArticleListRefesh() {
		
		((ArticleListDate)miData).onClickArticleListRefesh();
		
	}

	/**
	 * 加载回调函数
	 */
	@Override
	public void OnRefresh() {
		//刷新本地列表
		mArticleColumnInfoModel = ((ArticleListDate)miData).getmArticleColumnInfoModel();
		// initTab recomputes isBottomTab and the list heights, so it must run before setBottomTab
		// below. The data holder was given this activity as its refresh listener in creatAdapter.
		this.initTab();
		//刷新完成点的坐标为零
		((ArticleListDate)miData).setmArticleListCoordInfo(new ArticleListCoordInfo());
		((ArticleListAdapter)mArticleListAdapter).setChannalPk(channelModel.getPk());
		
		//刷新完成后，设对应的title在列表设置
		((ArticleListAdapter)mArticleListAdapter).setmTitle(channelModel.getTitle());
		((ArticleListAdapter)mArticleListAdapter).setBottomTab(isBottomTab);

		if (slidingView != null) {
			slidingView.showPage(1);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Starts RecommendAsync on the AsyncTask executor; the caller is not blocked.
	 */
	private void downloadRecommend(String url){
		RecommendAsync recommendAsync=new RecommendAsync(this, url);
		recommendAsync.execute(new Void[0]);
	}
	
	/**
	 * @param timeout
	 * @return 距上次更新已超过timeout或从未更新时返回true
	 */
	final boolean checkIsNeedUpdate(long timeout){
		// Reads the last-update time stored under "getRecommendResult_OL" in the "MyBoxShareDB"
		// store, where -1 means it was never set. It returns true when that key is unset, or when
		// at least timeout ms have passed. For example, with a 86400000 ms timeout and a last
		// update 25 hours ago, it returns true. This method does not write the time.
		KeyValuePrefs cacheDb = new KeyValuePrefs(this,"MyBoxShareDB");
		long lastUpdataTime = cacheDb.getLong("getRecommendResult_OL", -1);
		if(lastUpdataTime!=-1){
			long now_y = System.currentTimeMillis();
			if(timeout<=(now_y-lastUpdataTime)){
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * 初始化Bar
	 */
	private void initBar(){
		// The bar starts hidden, and tapping it hides it again; onMenuOpened shows it through
		// setBarVisibility.
		mBaseBar = (ListToolBar) findViewById(R.id.mArticleListBar);
		mBaseBar.setVisibility(View.GONE);
		mBaseBar.setLineSize(1);
		mBaseBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mBaseBar.setVisibility(View.GONE);
				
			}
		});
	}

	@Override
	public void OnSelector(int index) {
		// The tab index maps directly into the column list, because initTab built the titles in
		// the same order.
		if (mArticleColumnInfoModel != null) {
			ArticleTabInfoModel mArticleTabInfoModel = mArticleColumnInfoModel.getList().get(index);
			if (mArticleTabInfoModel != null) {
				openTab(mArticleTabInfoModel);
			}
		}
	}
	/**
	 * Copies the block's fields into a new ChannelModel that replaces the current channel, takes
	 * flag from the block, and asks the data holder to reload with that channel.
	 */
	private void openTabInThis(ArticleTabInfoModel pOpenModel) {
		BlockInfoModel blockInfoModel = pOpenModel.getBlock_info();
		if (blockInfoModel != null) {
			ChannelModel channel = new ChannelModel();
			channel.setPk(blockInfoModel.getPk());
			channel.setPic(blockInfoModel.getPic());
			channel.setTitle(blockInfoModel.getTitle());
			channel.setApi_url(blockInfoModel.getApi_url());
			channel.setNeed_userinfo(blockInfoModel.getNeed_userinfo());
			channel.setCan_addtodesk(blockInfoModel.getCan_addtodesk());
			flag = blockInfoModel.isCanAddtodesk();
			channelModel = channel;
			((ArticleListDate)miData).OnReflush(channel);
		}
	}
	/**
	 * Checks the tab kinds in this order: in-block, article, block, web, topic. Only the first
	 * match is acted on, and a tab that matches none does nothing.
	 */
	private void openTab(ArticleTabInfoModel pOpenModel) {
		ContentOpener lContentOpener = new ContentOpener(this);
		if(pOpenModel.isIn_Block()){
			//打开专栏
			this.openTabInThis(pOpenModel);
		}else if(pOpenModel.isArticle()){
			//打开文章
			ArticleModel articleModel = pOpenModel.getArticle();
			if(articleModel!=null){
				// A single article opens in RelativeArticleContentActivity as a one-item result
				// that carries the list's channel shares, the URL model and the pk, using request
				// code 2.
				RelativeArticleContentResult articleResult = new RelativeArticleContentResult();
				articleResult.setmChannelShares(((ArticleListDate)miData).getListChannelShareModel());
				articleResult.setmChannelUrlModel(((ArticleListDate)miData).getChannelUrlModel());
				List<ArticleModel> articleModelList = new ArrayList<ArticleModel>();
				articleModelList.add(articleModel);
				articleResult.setmFeatureAllContent(articleModelList);
				articleResult.setmPk(channelModel.getPk());
				Intent lIntent = new Intent();
				lIntent.setClass(this, RelativeArticleContentActivity.class);
				lIntent.putExtra("mRelativeArticleResult",articleResult);
				startActivityForResult(lIntent,2);
				this.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
			}
		}else if(pOpenModel.isBlock()){
			//打开窗口
			BlockInfoModel blockInfoModel = pOpenModel.getBlock_info();
			if(blockInfoModel!=null){
				// This local channelModel shadows the field, so opening another block leaves the
				// current channel unchanged.
				ChannelModel channelModel = ContentOpener.toChannelModel(blockInfoModel);
				channelModel.setCan_addtodesk(blockInfoModel.getCan_addtodesk());
				lContentOpener.openChannel(channelModel,slidingView);
			}
		}else if(pOpenModel.isWeb()){
			//打开网址
			WebUrlModel webUrlModel = pOpenModel.getWeb();
			if(webUrlModel!=null){
				// Blank web tabs go to openBlankWeb, and the others to openWeb, each with the
				// page's user-info requirement.
				if(webUrlModel.isBlank()){
					lContentOpener.openBlankWeb(webUrlModel.getUrl(),webUrlModel.isNeedUserInfo());
				}else{
					lContentOpener.openWeb(webUrlModel.getUrl(),webUrlModel.isNeedUserInfo());
				}
			}
		}else if(pOpenModel.isTopic()){
			//打开专题
			BlockInfoModel blockInfoModel = pOpenModel.getBlock_info();
			if(blockInfoModel!=null){
				lContentOpener.openTopic(blockInfoModel,pOpenModel.getPk());
			}
		}
	}

	private void initNightModel() {
		// A new ArticleListCoordInfo is created here only to supply the tab title colour.
		ArticleListCoordInfo articleListCoordInfo = new ArticleListCoordInfo();
		mBaseBar.refresh();
		SkinUtil skinUtil = new   SkinUtil(this);
		bottomWhite.setBackgroundColor(skinUtil.menuBg);
		mListTabBar.setBackgroundColor(skinUtil.menuBg);
		mListTabBar.setTitleColor(articleListCoordInfo.getItemTitltColor());
		mListTabBar.setBarBackgroundColor(skinUtil.menuBg);
		mListTabBar.setLineColor(skinUtil.lineColor);
		
	}

	/**
	 * Resolves a picture path for params[0]: it tries the local path first and fetches
	 * synchronously over the network when that returns null; onPostExecute adds nothing.
	 */
	public static class ImageTask extends AsyncTask <String, String, String>{

		final ArticleListActivity owner;
		
		public ImageTask(ArticleListActivity owner) {
			super();		
			this.owner = owner;
		}

		@Override
		protected String doInBackground(String... params) {
			String path = AppService.getInstance().getPicPath(params[0]);
			if(path == null && TextUtils.isEmpty(path))
			{
				//同步下载
				path = AppService.getInstance().getPicPath_OL(params[0],true);
			}
			
			return path; 
		}

		@Override
		protected void onPostExecute(String result) {
			
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads the recommendation list for a URL in the background and hands each result to the
	 * owner's data holder.
	 */
	public static class RecommendAsync extends AsyncTask<Void, Void, Void>{

		final ArticleListActivity owner;
		private String recommendUrl;
		
		public RecommendAsync(ArticleListActivity owner,String recommdUrl) {
			super();		
			this.owner = owner;
			this.recommendUrl=recommdUrl;
		}

		@Override
		protected Void doInBackground(Void... params) {
			/*
			 * 这里做了一个读取缓存地址，并检查缓存是否过期，如果是，就更新缓存的操作，不阻断
			 */
			
				boolean beUpdate=false;
				AppService appService = AppService.getInstance();
				// The local copy is stored in the data holder first, so the list has cached data
				// before any network reload.
				AppGetRecommendResult getRecommendResult=appService.getRecommendResult_Local(owner, recommendUrl);
				
				//保存推荐数据
				ArticleDataHolder data = owner.miData;
				if(data!=null){
					((ArticleListDate)data).setmAppGetRecommendResult(getRecommendResult);
				}
				
				// A normal cached result is reloaded after 86400000 ms (24 h), a missing one at
				// once, and an abnormal one after 3600000 ms (1 h).
				if(getRecommendResult!=null && getRecommendResult.isNormal()){
					//这是缓存
					long timeout=86400000L;
					boolean beOutTimeout=owner.checkIsNeedUpdate(timeout);
					if(beOutTimeout){
						//如果是缓存，则判断是否过期，如果过期标记更新
						beUpdate=true;
					}
				}else if(getRecommendResult==null){
					//没有缓存直接更新
					beUpdate=true;
				}else{
					//如果是后台接口有误，则以较短的过期时间判断是否更新
					long timeout=3600000L;
					boolean beOutTimeout=owner.checkIsNeedUpdate(timeout);
					if(beOutTimeout){
						beUpdate=true;
					}
				}
				
				// A reload also needs owner.channelModel, whose need-user-info setting chooses the
				// login parameters added to the request URL.
				if(beUpdate&&owner.channelModel!=null){
					
		    		String getRecommendUrl = UrlUtils.appendCommonParams(SYLATOApplication.getInstance(), recommendUrl, ApiParamsUtils.getParamsByLogin(owner.channelModel.isNeedUserInfo(), SYLATOApplication.getInstance()));
		    		
		    		//加入skey
		    		String skey =null;
		    		// The previous result's skey is passed with the request when a cached result
		    		// exists; otherwise null is sent.
		    		if(getRecommendResult!=null){
		    			skey = getRecommendResult.getSkey();
		    		}
		    		getRecommendResult = appService.getRecommendResult_OL(owner, recommendUrl, getRecommendUrl,skey);
			    	//后台request返回结果，update
		    		if(owner.miData!=null){
						((ArticleListDate)owner.miData).setmAppGetRecommendResult(getRecommendResult);
					}
				}
			
			return null;
		}

	}
}
