/*
 * Shows article list pages in a swipeable ArticleListViewPager, one ArticleListFragmentContentView
 * per page, built by an ArticleListPageAdapter fed from the inherited data transfer object. The
 * current page index is kept in step both ways: a page selection in the pager updates currPage,
 * and setCurrPage moves the pager. When scrolling stops near the end, the next batch is requested
 * from the data object. Loading and refresh callbacks then refresh the adapter, or show an error
 * toast only when the user is on the last page. onDetach tears down the views and the adapter and
 * drops the transfer reference.
 */
package com.zalrito.SYLATO_Phone.view.article.list.viewpage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.article.ArticleBaseFragment;
import com.zalrito.SYLATO_Phone.view.article.data.INewsListDataTransfer;
import com.zalrito.SYLATO_Phone.view.article.list.ArticleListFragmentContentView;
import com.zalrito.SYLATO_Phone.view.article.tools.NewsToastUtil;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArticleListContentFragment extends ArticleBaseFragment implements PhotoViewPager.GestureListener{

	/**
	 * How many pages before the end the next batch is requested; with 10 pages, stopping on
	 * currPage 7 triggers it because 7+1 >= 10-2.
	 */
	private final static int DEFAULT_RELOAD_COUNT=2;
	private Context	 mContext;
	ArticleListViewPager mViewPage;
	/**
	 * Zero-based pager position, which may be set before the view exists; onCreateView applies it
	 * when it first selects a page.
	 */
	int currPage = 0;
	private NewsToastUtil mNewsToastUtil;
	ArticleListPageAdapter mArticleListPageAdapter;
	
	@Override
	public int getCurrPage() {
		return currPage;
	}

	@Override
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
		// mViewPage is null until onCreateView, so an early call only stores the index.
		if(mViewPage!=null){
			mViewPage.setCurrentItem(currPage,false);
		}
	}
	
	public void initNight(){
		
	}

	@Override
	public void switchAppSkin() {
		// Goes over every view the adapter ever created, recycled ones included, so off-screen
		// pages also switch to night mode.
		initNight();
		if(mArticleListPageAdapter != null){
			ArrayList<View> allView = mArticleListPageAdapter.getAllView();
			if(allView != null){
				for(int i = 0;i < allView.size();i ++){
					View view = allView.get(i);
					if(view instanceof ArticleListFragmentContentView){
						ArticleListFragmentContentView listFragmentContentView = (ArticleListFragmentContentView)view;
						listFragmentContentView.switchAppNightModel();
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// creatAdapter needs this context in onCreateView, so the context is captured at attach
		// time.
		mContext=activity;
		mNewsToastUtil = new NewsToastUtil(mContext);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be an ArticleListViewPager or this cast throws; it is inflated
		// without a parent and returned as the fragment's view.
		mViewPage=(ArticleListViewPager) inflater.inflate(R.layout.article_list_content,null);
		//设置缓存的视图的数目
		mViewPage.setOffscreenPageLimit(1);
		//初始化适配器
		creatAdapter();
		mViewPage.setAdapter(mArticleListPageAdapter);
		// A swipe-down gesture on the pager comes back to onSwipeDown.
		mViewPage.setmOnZKGestureListener(this);
		//激活当前的页面
		mViewPage.setCurrentItem(currPage, false);
		//定义页面改变时的回调函数
		mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps currPage equal to the pager's selection so the end-of-list check and the
				// toast checks see the page the user is on.
				currPage=arg0;
				mViewPage.setCurrentIndex(currPage);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				ImageLoader.getInstance();
				switch(arg0) {
				case ViewPager.SCROLL_STATE_IDLE: // 滑动已经结束或者是停止状态
					ImageLoaderHelper.onScrollIdle();

					//当最后两页还剩余的时候 就请求数据 逻辑
					if( mArticleListPageAdapter != null && (currPage+1)>=(mArticleListPageAdapter.getCount()-DEFAULT_RELOAD_COUNT)){
						
						// Runs on every idle stop inside the range, and nothing here blocks a
						// repeated request for the same batch.
						int nextBatch=mIArticleListDataTransfer.getIData().getNextBatch(currPage);
						mIArticleListDataTransfer.getIData().loadData(nextBatch);
					}
					break;
				case ViewPager.SCROLL_STATE_DRAGGING: // 手指触屏开始滚动
					ImageLoaderHelper.onScrollDragging();
					break;
				}
			}
		});
		
		return mViewPage;
	}
	
	/**
	 * Reads mIArticleListDataTransfer, so that must be set before onCreateView; with none, the
	 * adapter's count is 0 and the pager is empty.
	 */
	protected void creatAdapter() {
		mArticleListPageAdapter=new ArticleListPageAdapter(mContext);
		mArticleListPageAdapter.setmIArticleListDataTransfer(mIArticleListDataTransfer);
	}
	
	public INewsListDataTransfer getmIArticleListDataTransfer() {
		return mIArticleListDataTransfer;
	}

	@Override
	public void notifyDataSetChanged() {
		// The adapter and the pager are both made in onCreateView, so a non-null adapter means
		// mViewPage is set too.
		if(mArticleListPageAdapter!=null){
			// Rebinding replaces the adapter's data object and installs a fresh
			// ArticleListCoordInfo before the refresh.
			mArticleListPageAdapter.setmIArticleListDataTransfer(mIArticleListDataTransfer);
			mArticleListPageAdapter.notifyDataSetChanged();
			// Reselects the stored page after the refresh and then tells the pager the new page
			// count.
			mViewPage.setCurrentItem(currPage, false);
			mViewPage.setpagerCount(mArticleListPageAdapter.getCount());
		}
		
	}

	/**
	 * Runs the same steps as notifyDataSetChanged.
	 */
	public void reloadNotifyDataSetChanged() {
		if(mArticleListPageAdapter!=null){
			mArticleListPageAdapter.setmIArticleListDataTransfer(mIArticleListDataTransfer);
			mArticleListPageAdapter.notifyDataSetChanged();
			mViewPage.setCurrentItem(currPage, false);
			mViewPage.setpagerCount(mArticleListPageAdapter.getCount());
		}
	}

	@Override
	public void onSwipeDown() {		
		// The transfer is null after onDetach, so a late gesture does nothing.
		if(mIArticleListDataTransfer!=null){
			mIArticleListDataTransfer.getmOnArticleListBarClickReturn().onClicArticleListReturn();
		}
		
		
	}

	@Override
	public void notifyChangePage(int page) {
		// Moves the pager without animation, then asks only the attached page views to refresh
		// their read marks.
		setCurrPage(page);
		//刷新当前存在的视图
		ArrayList<View> aliveView = mArticleListPageAdapter != null ? mArticleListPageAdapter.getAliveView() : null;
		for(int i = 0;aliveView!=null && i < aliveView.size();i ++){
			View view = aliveView.get(i);
			if(view instanceof ArticleListFragmentContentView){
				ArticleListFragmentContentView listFragmentContentView = (ArticleListFragmentContentView)view;
				listFragmentContentView.reflushIsRead();
			}
		}
	}
	
	@Override
	public void onDataLoadingStart() {
	}

	@Override
	public void onDataLoadingEnd() {
	}

	@Override
	public void onDataLoadingComplete(boolean state,String errString) {
		if(state){
			if(mArticleListPageAdapter!=null){
				mArticleListPageAdapter.notifyDataSetChanged();
			}
		}else{
			// The error is shown only on the last page: with 5 pages, currPage 4 shows it and
			// currPage 3 stays silent.
			if(mNewsToastUtil!=null && mArticleListPageAdapter!=null && ((currPage+1)==mArticleListPageAdapter.getCount())){
				mNewsToastUtil.showMessageToast(errString, mViewPage);
			}
		}
	}

	@Override
	public void onDataRefreshStart() {
		if(mNewsToastUtil!=null){
			mNewsToastUtil.showLoadingToast(mViewPage);
		}
	}

	@Override
	public void onDataRefreshEnd() {
		if(mNewsToastUtil!=null){
			mNewsToastUtil.closeLoadingToast();
		}
		
	}

	@Override
	public void onDataRefreshComplete(boolean state,String errString) {
		if(state){
			if( mArticleListPageAdapter!=null){
				mArticleListPageAdapter.notifyDataSetChanged();
				// A successful refresh returns the pager to the first page.
				setCurrPage(0);
			}
		}else{
			if(mNewsToastUtil!=null && mArticleListPageAdapter!=null && ((currPage+1)==mArticleListPageAdapter.getCount())){
				mNewsToastUtil.showMessageToast(errString, mViewPage);
			}
		}
		
	}

	@Override
	public void onNetWorkError(int errorState) {
		// getString needs the fragment to be attached.
		String string = getString(R.string.check_your_network_setting);
		if(mNewsToastUtil!=null && mArticleListPageAdapter!=null && ((currPage+1)==mArticleListPageAdapter.getCount())){
			mNewsToastUtil.showMessageToast(string, mViewPage);
		}
	}

	@Override
	public boolean close() {
		if(mNewsToastUtil!=null){
			mNewsToastUtil.closeLoadingToast();
		}
		return true;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(mSylatoProgressLoading!=null){
			mSylatoProgressLoading.dismiss();
		}
		if(mViewPage!=null){
			mViewPage.removeAllViews();
		}
		if(mArticleListPageAdapter!=null){
			mArticleListPageAdapter.close();
		}
		// Dropped so the detached fragment no longer holds the data transfer object.
		mIArticleListDataTransfer=null;
	}

}
