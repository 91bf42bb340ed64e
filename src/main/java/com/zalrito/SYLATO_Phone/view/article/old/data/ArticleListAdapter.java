/*
 * Renders each list row as an ArticleListMainView, reusing convertView when it is given one. Each
 * row's content view gets this adapter's channel pk, title, bottom-tab flag and listeners, plus
 * one item from the data holder. Binding the last row asks the holder to load more data.
 * notifyDataSetChanged from BaseAdapter satisfies OnDataLoadingFinish. close() closes the holder
 * and releases the references.
 */
package com.zalrito.SYLATO_Phone.view.article.old.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListContentView;
import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListContentView.IClickShowContent;
import com.zalrito.SYLATO_Phone.view.article.old.list.ArticleListMainView;
import com.zalrito.SYLATO_Phone.view.article.toolbar.ListToolBar.OnArticleListBarClickReturn;
import com.zalrito.SYLATO_Phone.view.weibo.data.ArticleDataHolder;

public class ArticleListAdapter extends BaseAdapter implements OnDataLoadingFinish{
		private Context mContext;
		private ArticleDataHolder miData;
		private boolean isBottomTab;
		private String mChannalPk;
		private String mTitle;
		private IClickShowContent mClickShowContent;
		private OnArticleListBarClickReturn mOnArticleListBarClickReturn;

		public String getChannalPk() {
			return mChannalPk;
		}
		
		
		public boolean isBottomTab() {
			return isBottomTab;
		}


		public void setBottomTab(boolean bottomTab) {
			this.isBottomTab = bottomTab;
		}


		public void setChannalPk(String channalPk) {
			this.mChannalPk = channalPk;
		}


		public String getmTitle() {
			return mTitle;
		}


		public void setmTitle(String mTitle) {
			this.mTitle = mTitle;
		}


		public IClickShowContent getmClickShowContent() {
			return mClickShowContent;
		}


		public void setmClickShowContent(IClickShowContent mClickShowContent) {
			this.mClickShowContent = mClickShowContent;
		}


		public OnArticleListBarClickReturn getmOnArticleListBarClickReturn() {
			return mOnArticleListBarClickReturn;
		}


		public void setmOnArticleListBarClickReturn(
				OnArticleListBarClickReturn mOnArticleListBarClickReturn) {
			this.mOnArticleListBarClickReturn = mOnArticleListBarClickReturn;
		}


		public ArticleListAdapter(Context context,ArticleDataHolder m){
			mContext = context;	
			miData = m;
		}
		
		public void close(){
			mContext = null;
			if(miData != null){
				miData.close();
			}
			miData = null; 
			mTitle = null;
			mClickShowContent = null;
			mOnArticleListBarClickReturn = null;
		}

		@Override
		public int getCount() {
			// Returns 0 once close() has released the holder.
			return miData!=null?miData.getCount():0;
		}

		@Override
		public Object getItem(int position) {
			return miData!=null?miData.getItem(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleListMainView articleListMainView ; 
			// A recycled convertView is assumed to be an ArticleListMainView created here, so the
			// cast relies on that.
			if(convertView == null) {
				articleListMainView = new ArticleListMainView(mContext,null);	
			}else {
				articleListMainView = (ArticleListMainView) convertView;
			}
			
			ArticleListContentView contentView = articleListMainView.getmArticleListContentView();
			// Triggers only on the last row. For example, with a count of 10, position 9 satisfies
			// 9 > 8 and loads more.
			if(position > getCount() - 2) miData.loadNextData();
			// Takes the holder item one past the row index, so row 0 shows item 1.
			Object model = miData.getItem(position+1);

			// All settings are set again on every bind, because a recycled view still holds the
			// values from its previous row.
			contentView.setPageNumberModel(this.isBottomTab);
			contentView.setmChannalPk(this.mChannalPk);
			contentView.setChannelTitle(this.mTitle);
			contentView.setClickShowContent(this.mClickShowContent);
			contentView.setListBarClick(this.mOnArticleListBarClickReturn);
			contentView.setData(model);
			
			return articleListMainView;
		}

}
