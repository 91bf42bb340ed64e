/*
 * Pages a paged article list for a scrolling container and can insert one ad page among the data
 * pages. setmIArticleListDataTransfer must supply an ArticleFragmentData before any page is
 * counted or built. initAd fixes which position holds the ad and sets the one-page offset that
 * getCount and initCurrPage apply. getView builds either the ad view or a recycled list view
 * filled with 1-based page data, storing the position as the view id. destroyItem returns list
 * views to the recycle pool, and notifyDataSetChangedChild refreshes a live page in place.
 */
package com.zalrito.SYLATO_Phone.view.article.list.screenshot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeiboAdMediaModel;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleAdContentView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdUtil;
import com.zalrito.SYLATO_Phone.view.article.content.ad.ArticleContentAdView;
import com.zalrito.SYLATO_Phone.view.article.content.ad.OnTabStateChange;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.list.ArticleListFragmentContentView;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表控制器
 */
public class ArticleListScrollAdapter extends BaseScrollAdapter {
	/**
	 * When true, notifyDataSetChangedChild reloads page data into existing views; when false it
	 * only updates their page numbers.
	 */
	private boolean isNeedUpdate;//是否需要更新
	protected ArticleAdInfoModel mArticleAdInfoModel;
	protected WeiboAdMediaModel mWeiboAdMediaModel;
	/**
	 * Either 0 or 1; initAd sets it to 1 only when it places an ad at a positive position, and
	 * getCount adds it to the data page count.
	 */
	protected int increase = 0;//代表广告偏移量
	/**
	 * Adapter position of the ad page, or -1 for none; initAd only assigns it while it is still
	 * negative, so the first placement sticks.
	 */
	protected int showAdPage = -1;//显示广告所在位置
	private Context mContext;
	private INewsListDataTransfer mIArticleListDataTransfer;
	/**
	 * Stays null until a transfer whose data is an ArticleFragmentData is set; while it is null,
	 * getCount is 0.
	 */
	private ArticleFragmentData mIData;
	protected OnTabStateChange mOnTabStateChange;
	public ArticleListScrollAdapter(Context mContext) {
		this.mContext = mContext;
	}
	public void setmIArticleListDataTransfer(INewsListDataTransfer mIArticleListDataTransfer) {
		this.mIArticleListDataTransfer = mIArticleListDataTransfer;
		// Any other data type leaves mIData as it was; a matching one also gets a fresh coordinate
		// info object.
		if(mIArticleListDataTransfer!=null && mIArticleListDataTransfer.getIData() instanceof ArticleFragmentData){
			this.mIData = (ArticleFragmentData) mIArticleListDataTransfer.getIData();
			ArticleListCoordInfo mArticleListCoordInfo = new ArticleListCoordInfo();
			mIData.setmArticleListCoordInfo(mArticleListCoordInfo);
		}
	}
	/**
	 * 初始化广告
	 */
	public void initAd(int currentPage,boolean isLastIsAd){
		// Nothing is stored unless both ad lists exist and the utility yields an ad that has
		// media.
		if(mIData!=null){
			List<ArticleAdInfoModel> mArticleAdInfoModels = mIData.getArticleListAdArray();
			List<WeiboAdMediaModel> mWeiboAdMediaModels = mIData.getWeiboAdMediaModels();
			if(mArticleAdInfoModels!=null && mWeiboAdMediaModels!=null){
				ArticleContentAdUtil mAdUtil = new ArticleContentAdUtil(mContext);
				mAdUtil.setmArticleAdInfoModels(mArticleAdInfoModels);
				mAdUtil.setmWeiboAdMediaModels(mWeiboAdMediaModels, mContext.getResources().getDisplayMetrics().widthPixels, mContext.getResources().getDisplayMetrics().heightPixels);
				ArticleAdInfoModel articleAdInfoModel = mAdUtil.getShowAd(isLastIsAd);
				if(articleAdInfoModel!=null){
					WeiboAdMediaModel mWeiboAdMediaModel = mAdUtil.getAdMedia(articleAdInfoModel);
					if(mWeiboAdMediaModel!=null){
						// The chosen ad and media are stored even when an ad position is already
						// fixed, so a later call can change what the ad page shows but not where
						// it is.
						setmWeiboAdMediaModel(mWeiboAdMediaModel);
						setmArticleAdInfoModel(articleAdInfoModel);
						// Example: currentPage 2 with isLastIsAd false becomes 3; if page 3 is
						// allowed for this ad, showPage becomes 4.
						if(!isLastIsAd){
							currentPage++;
						}
						int showPage = 0;
						if(mAdUtil.isShowPage(""+currentPage,articleAdInfoModel) && currentPage>=0){
							showPage = currentPage+1;
						}else {
							// Otherwise the first enabled page is parsed as the position;
							// Integer.valueOf throws NumberFormatException if that entry is not
							// numeric.
							List<String>enable_pages = articleAdInfoModel.getEnable_pages();
							if(enable_pages!=null && enable_pages.size()>0){
								String  positionAd = enable_pages.get(0);
								showPage = Integer.valueOf(positionAd);
							}
						}
						// Zero means no usable position and is turned into the -1 that means no
						// ad.
						if(showPage==0){
							showPage = -1;
						}
						if(showAdPage<0){
							showAdPage = showPage;
							if(showAdPage>0){//加一页广告
								increase = 1;
							}
						}
					}
				}
			}
		}
	}

	public void close(){
		if(mViewRecycle != null) {
			mViewRecycle.destory();
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if(mIData!=null){
			// Example: 5 data pages with an ad placed give 6 positions.
			count = mIData.getCount()+increase;
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		View  rootView;
		// The ad position is checked before mapping, because initCurrPage would otherwise treat it
		// as a data page.
		if(i==showAdPage){
			rootView = initAdView();
		}else {
			int current = initCurrPage(i);
			rootView = initNormalView(current,viewGroup);
		}
		// A recycled view may still be attached; only a detached view is added, and it fills the
		// container.
		if(rootView.getParent()==null) {
			viewGroup.addView(rootView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The position is kept as the view id; removeCurrView reads it back to find the view's
		// type.
		rootView.setId(i);
		return rootView;
	}
	/**
	 * 获取当前页正确的页码
	 */
	public int initCurrPage(int i){
		int current = i;
		// Example: with showAdPage 4 and increase 1, positions 0 to 3 stay, 4 is the ad itself,
		// and 5 maps to data index 4; with no ad the position is returned unchanged.
		if(showAdPage!=-1){
			if(i>=showAdPage){
				if(i>showAdPage){
					current = i-increase;
				}else {
					current = i;
				}
			}
		}
		return current;
	}

	/**
	 * 初始化广告
	 */
	private View initAdView(){
		ArticleAdContentView mArticleAdContentView = new ArticleAdContentView(mContext);
		if(mArticleAdInfoModel!=null){
			mArticleAdContentView.setTagInfoModel(mArticleAdInfoModel.getTagInfo());
			mArticleAdContentView.setNeedShowCloseMsg(mArticleAdInfoModel.isNeedShowCloseMsg());
		}
		ArticleContentAdView mAdView = mArticleAdContentView.getAdView();
		mAdView.setmWeiboAdMediaModel(mWeiboAdMediaModel);
		mAdView.setmArticleAdInfoModel(mArticleAdInfoModel);
		mAdView.loadImage();
		mAdView.setId(-1);
		mAdView.setmOnTabStateChange(mOnTabStateChange);
		return mArticleAdContentView;
	}

	/**
	 * 初始化文章列表数据
	 */
	private View initNormalView(int i,ViewGroup container){
		int viewType = getViewType(i);
		// getViewType always returns 0, so every list page shares one recycle pool; on a miss a
		// new view is created and registered among all views.
		ArticleListFragmentContentView mArticleListFragmentView = (ArticleListFragmentContentView) mViewRecycle.getView(viewType);
		if(mArticleListFragmentView==null) {
			mArticleListFragmentView = new ArticleListFragmentContentView(mContext,null);
			mViewRecycle.addAllView(viewType,mArticleListFragmentView);
		}
		if(mIArticleListDataTransfer!=null) {
			mArticleListFragmentView.setPageNumberModel(mIArticleListDataTransfer.isBottomTab());
			mArticleListFragmentView.setOnNewsItemClick(mIArticleListDataTransfer.getOnNewsItemClick());
		}

		// Data indices are 0-based but page numbers are 1-based, hence i + 1; a null page leaves a
		// reused view with its previous content.
		Object mData = mIData.getPageData(i + 1);
		List<ChannelShareModel> listChannelShareModel = mIData.getListChannelShareModel();
		ChannelUrlModel mChannelUrlModel = mIData.getChannelUrlModel();

		if(mData!=null) {
			mArticleListFragmentView.setData(mData);
			mArticleListFragmentView.setShareModels(listChannelShareModel);
			mArticleListFragmentView.setChannelUrlModel(mChannelUrlModel);
			mArticleListFragmentView.setPage(i + 1, mIData.getPageNumber());
		}
		// Marks the view as currently shown so destroyItem can later move it to the collected
		// pool.
		mViewRecycle.addCurrView(viewType,mArticleListFragmentView);

		mArticleListFragmentView.setmOnTabStateChange(mOnTabStateChange);
		return mArticleListFragmentView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// List views are cleared and kept for reuse; ad views are built anew by every getView, so
		// they are destroyed instead.
		if(object instanceof ArticleListFragmentContentView){
			((ArticleListFragmentContentView) object).clear();
			removeCurrView((View) object);
		}else if(object instanceof ArticleAdContentView){
			((ArticleAdContentView) object).destory();
		}
		container.removeView((View) object);
	}
	public void removeCurrView(View view){
		// Moves the view from the current set to the collected set, under the type derived from
		// the position stored in its id.
		mViewRecycle.removeCurr(getViewType(view.getId()),view);
		mViewRecycle.addCollectView(getViewType(view.getId()),view);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getViewType(int i) {
		int viewType = 0;
		return viewType;
	}

	public  ArrayList<View> getAllView(){
		return  mViewRecycle.getAllView();
	}
	public  ArrayList<View> getAliveView(){
		return  mViewRecycle.getAliveView();
	}


	/**
	 * 处理数据更新与页码更新
	 */
	@Override
	public void notifyDataSetChangedChild(int position, Object viewpoint){
		if(viewpoint instanceof ArticleListFragmentContentView){
			if(isNeedUpdate) {
				// The position goes through initCurrPage so pages after the ad read their own
				// data; the view is cleared before new data is set, and nothing changes if the
				// page has no data.
				Object mData = mIData.getPageData(initCurrPage(position) + 1);
				List<ChannelShareModel> listChannelShareModel =mIData.getListChannelShareModel();
				ChannelUrlModel mChannelUrlModel = mIData.getChannelUrlModel();
				if(mData!=null) {
					((ArticleListFragmentContentView) viewpoint).clear();
					((ArticleListFragmentContentView) viewpoint).setData(mData);
					((ArticleListFragmentContentView) viewpoint).setShareModels(listChannelShareModel);
					((ArticleListFragmentContentView) viewpoint).setChannelUrlModel(mChannelUrlModel);
					((ArticleListFragmentContentView) viewpoint).setPage(initCurrPage(position) + 1, mIData.getPageNumber());
	            	((ArticleListFragmentContentView)viewpoint).requestLayout();
				}
			}else {
				((ArticleListFragmentContentView) viewpoint).setPage(initCurrPage(position) + 1, mIData.getPageNumber());
			}
		}
	}
	/**
	 * Only list views are destroyed here; ad views are left as they are.
	 */
	@Override
	public void closeItem(Object object) {
		if(object instanceof ArticleListFragmentContentView){
			((ArticleListFragmentContentView) object).destory();
		}
	}

	public  ArticleAdInfoModel getmArticleAdInfoModel() {
		return mArticleAdInfoModel;
	}

	public  void setmArticleAdInfoModel(ArticleAdInfoModel mArticleAdInfoModel) {
		this.mArticleAdInfoModel = mArticleAdInfoModel;
	}

	public  WeiboAdMediaModel getmWeiboAdMediaModel() {
		return mWeiboAdMediaModel;
	}

	public  void setmWeiboAdMediaModel(WeiboAdMediaModel mWeiboAdMediaModel) {
		this.mWeiboAdMediaModel = mWeiboAdMediaModel;
	}

	public  Context getmContext() {
		return mContext;
	}

	public  void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public INewsListDataTransfer getmIArticleListDataTransfer() {
		return mIArticleListDataTransfer;
	}

	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public OnTabStateChange getmOnTabStateChange() {
		return mOnTabStateChange;
	}

	public void setmOnTabStateChange(OnTabStateChange mOnTabStateChange) {
		this.mOnTabStateChange = mOnTabStateChange;
	}

	@Override
	public void destory() {
		// close() already destroys the recycler; the later check also drops the reference so that
		// no further call reaches it.
		close();
		this.mArticleAdInfoModel = null;
		if(this.mIData!=null){
			this.mIData.close();
		}
		// With mIData gone, getCount returns 0 from here on.
		this.mIData = null;
		this.mIArticleListDataTransfer = null;
		this.mOnTabStateChange = null;

		this.mWeiboAdMediaModel = null;
		if(mViewRecycle != null) {
			mViewRecycle.destory();
			mViewRecycle = null;
		}
	}
}
