/*
 * Builds one ArticleListFragmentContentView per pager page from the ArticleFragmentData taken from
 * the data transfer object. instantiateItem reuses a recycled view or creates and registers a new
 * one, binds page data for position+1 (1-based in the data, 0-based in the pager), stores the
 * position as the view id and marks the view current. destroyItem clears the view, sets its id to
 * -1 and moves it from the current list to the recycle list. During notifyDataSetChanged,
 * getItemPosition uses that id to refresh each live view's page number. All pages share a single
 * view type.
 */
package com.zalrito.SYLATO_Phone.view.article.list.viewpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.list.ArticleListFragmentContentView;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;

import java.util.ArrayList;

/**
 * ArticleListContentFragment 的列表适配器
 *
 */
public class ArticleListPageAdapter extends BasePageAdapter {
	
	private INewsListDataTransfer mIArticleListDataTransfer;
	private ArticleFragmentData mIData;
	private 	boolean isNotifyData=false;
	private Context mContext;

	public ArticleListPageAdapter(Context context) {
		mContext=context;
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		isNotifyData=true;
		// PagerAdapter.notifyDataSetChanged makes the ViewPager call getItemPosition for each live
		// item, which is where the page labels are refreshed.
		super.notifyDataSetChanged();
		isNotifyData=false;
	}

	@Override
	public int getItemPosition(Object object) {
		if(object instanceof ArticleListFragmentContentView){
			// The id holds the pager position set in instantiateItem, so id 2 gives page 3; mIData
			// must be set here, and the superclass result keeps the view in place rather than
			// recreating it.
			int page=((ArticleListFragmentContentView)object).getId()+1;
			((ArticleListFragmentContentView)object).setPage(page,mIData.getPageNumber());
		}
		return super.getItemPosition(object);
	}

	/**
	 * @return the mContext
	 */
	public Context getmContext() {
		return mContext;
	}

	/**
	 * @param mContext the mContext to set
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @return the mIArticleListDataTransfer
	 */
	public INewsListDataTransfer getmIArticleListDataTransfer() {
		return mIArticleListDataTransfer;
	}

	/**
	 * @param iArticleListDataTransfer the mIArticleListDataTransfer to set
	 */
	public void setmIArticleListDataTransfer(	INewsListDataTransfer iArticleListDataTransfer) {
	
	
		mIArticleListDataTransfer = iArticleListDataTransfer;
		// Only an ArticleFragmentData is taken; otherwise mIData keeps its previous value. Each
		// accepted call installs a new ArticleListCoordInfo on the data.
		if(mIArticleListDataTransfer!=null && mIArticleListDataTransfer.getIData()!=null && mIArticleListDataTransfer.getIData() instanceof ArticleFragmentData){
			mIData = (ArticleFragmentData) mIArticleListDataTransfer.getIData();
			//创建 列表具体 新闻文章预览信息
			ArticleListCoordInfo mArticleListCoordInfo = new ArticleListCoordInfo();
			mIData.setmArticleListCoordInfo(mArticleListCoordInfo);
		}
	}
	
	public ArrayList<View> getAllView(){
		// Must not be called after close, which nulls mViewRecycle.
		return mViewRecycle.getAllView();
	}
	
	public ArrayList<View> getAliveView(){
		return mViewRecycle.getAliveView();
	}

	@Override
	public void close(){
		// Calls closeItem on every tracked view and drops the recycler, so the adapter cannot
		// instantiate pages afterwards.
		if(mViewRecycle!=null){
			mViewRecycle.destory();
			mViewRecycle=null;
		}
	}
	
	@Override
	public int getCount() {
		
		return (mIData!=null && mIData!=null)?mIData.getCount():0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The id is set to -1 so the view no longer maps to a page position.
		if(object instanceof ArticleListFragmentContentView){
			((ArticleListFragmentContentView)object).clear();
			((ArticleListFragmentContentView)object).setId(-1);
		}
		// Moves the view from the current list to the recycle list; getViewType ignores its
		// argument, so the -1 id still gives type 1.
		removeCurrView((View) object);	
		container.removeView((View) object);
	}

	public void removeCurrView(View view) {
		mViewRecycle.removeCurr(getViewType(view.getId()),view);
		mViewRecycle.addCollectView(getViewType(view.getId()), view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Takes the oldest recycled view, or null when none; a new view is also recorded in
		// allViews so skin switching and destory reach it.
		View view=mViewRecycle.getView(getViewType(position));
		if(view==null){
			view=new ArticleListFragmentContentView(mContext,null);
			mViewRecycle.addAllView(getViewType(position), view);
		}
		if(mIArticleListDataTransfer!=null){
			((ArticleListFragmentContentView)view).setPageNumberModel(mIArticleListDataTransfer.isBottomTab());
			((ArticleListFragmentContentView)view).setOnNewsItemClick(mIArticleListDataTransfer.getOnNewsItemClick());
		}
		
		// mIData must be set here; when a page has no data, setData and setPage are skipped.
		Object data=mIData.getPageData(position+1);
		if(data!=null){
			((ArticleListFragmentContentView)view).setData(data);
			((ArticleListFragmentContentView)view).setPage(position+1, mIData.getPageNumber());
		}
		((ArticleListFragmentContentView)view).setId(position);
		// Registered as current so getAliveView and notifyChangePage reach it.
		mViewRecycle.addCurrView(getViewType(position), view);
		// ViewGroup.addView throws for a child that already has a parent, so a view still attached
		// is not added again.
		if(view.getParent()==null){
			container.addView(view);
		}
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		
		return arg0==arg1;
	}

	@Override
	public int getViewType(int position) {
		// One type for every position, so all pages share a single recycle pool.
		return 1;
	}


	@Override
	public void closeItem(Object object) {
		if(object instanceof ArticleListFragmentContentView){
			((ArticleListFragmentContentView)object).destory();
		}
		
	}


	public void destory() {
		// close already nulls mViewRecycle, so the later recycler check does nothing after it.
		close();
		if(mIData!=null){
			mIData.close();
			mIData=null;
		}
		
		mIArticleListDataTransfer=null;
		if(mViewRecycle!=null){
			mViewRecycle.destory();
			mViewRecycle=null;
		}
		mContext=null;
	
		
	}
	

}
