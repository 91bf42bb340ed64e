/*
 * Hosts the inflated article_list_item layout and forwards paging, lifecycle and refresh calls to
 * the ArticleListContentView found inside it. Each child fills the whole view, and the
 * ISlidingPage calls are delegated, apart from isConsumption, which always returns false, and
 * showMenu, which is empty.
 */
package com.zalrito.SYLATO_Phone.view.article.old.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.article.model.ArticleListCoordInfo;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.ISlidingPage;

/**
 * 
 * description: Article list main view
 
 */
public class ArticleListMainView extends ViewGroup implements ISlidingPage {

	public ArticleListContentView getmArticleListContentView() {
		return mArticleListContentView;
	}

	public void setmArticleListContentView(ArticleListContentView mArticleListContentView) {
		this.mArticleListContentView = mArticleListContentView;
	}

	private View mContentView;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view measures itself with AT_MOST specs but passes the parent's original specs
		// unchanged to each child.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));

		int childSize = getChildCount();
		for (int index = 0; index < childSize; index++) {
			View childView = getChildAt(index);
			childView.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Every child fills this view's full bounds, so all children overlap.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childSize = getChildCount();
		for (int index = 0; index < childSize; index++) {
			View childView = getChildAt(index);
			childView.layout(0, 0, r - l, b - t);
		}

	}

	private ArticleListContentView mArticleListContentView;

	/**
	 * The content view comes from the inflated layout by id, so that layout must contain it as an
	 * ArticleListContentView or the cast fails.
	 */
	public ArticleListMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mContentView = LayoutInflater.from(context).inflate(R.layout.article_list_item, null);
		mArticleListContentView = (ArticleListContentView) mContentView.findViewById(R.id.mArticleListContentView11);
		addView(mContentView);
	}

	/***
	 * 设置当前是否需要记录页码
	 * 
	 * @param isRecord
	 */
	public void setPageNumberModel(boolean isRecord) {

		mArticleListContentView.setPageNumberModel(isRecord);
	}

	@Override
	public void setCurrPage(int currListNum) {
		mArticleListContentView.setCurrPage(currListNum);
	}

	@Override
	public void setPageNum(int number) {
		mArticleListContentView.setPageNum(number);
	}

	@Override
	public void showCurrPage() {
		mArticleListContentView.showCurrPage();
	}

	@Override
	public boolean isConsumption() {
		return false;
	}

	/**
	 * Callback interface that hands over the channel to refresh.
	 */
	public interface OnTableReflush {
		
		public void OnReflush(ChannelModel mCurrChannelModel);
		
	}

	@Override
	public void free() {
		mArticleListContentView.free();
	}

	@Override
	public void close() {
		mArticleListContentView.close();
	}
	
	public void setBack(boolean isBack){
		mArticleListContentView.setBack(isBack);
	}
	
	public void refresh() {
		// Each refresh installs a newly built coordinate info before refreshing, so layout values
		// are read again instead of reused.
		ArticleListCoordInfo coordInfo=new ArticleListCoordInfo();
		mArticleListContentView.setmArticleListCoordInfo(coordInfo);
		mArticleListContentView.refresh();
	}
	
	@Override
	public void showMenu() {
	}
}
