/*
 * Shows the article list inside a swipe-to-refresh layout, with a load-more footer and a
 * full-screen loading overlay. onCreateView builds the views and fills the list with blank
 * placeholder rows until the host calls setArticles. The host drives everything else from outside:
 * it sets the item click, refresh and scroll listeners, switches the footer state, stops the
 * refresh spinner and scrolls the list. onDetach clears the view holders' references and recycles
 * the adapter.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

public class PicNewsFragment extends BaseFragment {
	final String tag = "PicNewsFragment";

	private ListView listView;
	private PicNewsListAdapter articleAdapter;
	private SwipeRefreshLayout refreshLayout;

	private TextView footerTextView;
	private SylatoLoading footerLoading;
	private View footerView;
	private View.OnClickListener itemClickListener;
	private GlobalLoadingView loadingView;
	
	/**
	 * Call this before setArticles, because the listener is handed only to an adapter built after
	 * it is set.
	 */
	public void setItemClickListener(View.OnClickListener listener){
		this.itemClickListener = listener;
	}
	/**
	 * This method and setOnScrollListener are valid only after onCreateView, since refreshLayout
	 * and listView are null before it.
	 */
	public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
		this.refreshLayout.setOnRefreshListener(listener);
	}
	public void setOnScrollListener(AbsListView.OnScrollListener listener){
		listView.setOnScrollListener(listener);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pic_news, container, false);
		loadingView = (GlobalLoadingView) view.findViewById(R.id.pic_news_loadingv);
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
		listView = (ListView) view.findViewById(R.id.list);
		TextView emptyView = new TextView(getActivity());
		emptyView.setText("sfasfdafd");
		listView.setEmptyView(emptyView);
		ViewUtils.disableOverScroll(listView);
		// The footer is added before showPlaceholders sets the first adapter; ListView on older
		// Android versions throws if addFooterView comes after setAdapter.
		initFooter(inflater);
		applyRefreshColor();
		showPlaceholders();
		return view;
	}
	@Override
	public void switchAppSkin() {
		super.switchAppSkin();
		if(refreshLayout!=null)
		{
			refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
		}
	}
	
	private void initFooter(LayoutInflater inflater){
		// Inflated with listView as the parent for layout params but not attached to it. The
		// footer starts hidden.
		footerView = inflater.inflate(R.layout.footerview_contentlist_layout,listView, false);
		footerView.setVisibility(View.GONE);
		footerTextView = (TextView)footerView.findViewById(R.id.footerview_text);
		footerTextView.setText(R.string.sns_load_more);
		footerLoading = (SylatoLoading)footerView.findViewById(R.id.footerview_loading);
		listView.addFooterView(footerView, null, true);
	}
	/**
	 * showFooter false hides the footer. Otherwise, enable true shows only the spinning loader,
	 * and enable false shows the load-more text with the loader stopped.
	 */
	public void setFooterState(boolean showFooter, boolean enable) {
		if (showFooter) { 
			if (enable) {
				footerTextView.setVisibility(View.GONE);
				footerLoading.startAnimation();
			} else {
				footerTextView.setVisibility(View.VISIBLE);
				footerLoading.stopAnimation();
			}
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerLoading.stopAnimation();
			footerView.setVisibility(View.GONE);
		}
	}

	public void setArticles(ArrayList<ArticleModel> articles){
		if(listView!=null){
			// Every call builds a new adapter. If no view exists yet, the articles are dropped.
			articleAdapter = new PicNewsListAdapter(this.getActivity(), articles);
			articleAdapter.setItemClickListener(itemClickListener);
			listView.setAdapter(articleAdapter);
		}
	}

	public void notifyArticlesChanged(){
		if(articleAdapter!=null){
			articleAdapter.notifyDataSetChanged();
		}
	}

	public void stopRefreshing(){
		if(refreshLayout!=null)refreshLayout.setRefreshing(false);//刷新动画停止
	}
	
	void showPlaceholders(){
	
		ArrayList<ArticleModel> articles = new ArrayList<ArticleModel>();
		// Nine empty ArticleModel rows act as placeholders. articleAdapter stays null meanwhile,
		// so notifyArticlesChanged and getArticleOffset ignore them.
		for(int i  = 0; i< 9;i++){
			articles.add(new ArticleModel());
		}
		PicNewsListAdapter placeholderAdapter = new PicNewsListAdapter(this.getActivity(), articles);
		listView.setAdapter(placeholderAdapter);
	}

	public void applyRefreshColor(){
		PicNewsThemeHolder themeHolder = new PicNewsThemeHolder(this.getActivity());
		if (refreshLayout != null){
			refreshLayout.setBackgroundColor(themeHolder.pressedColor);
		}
	}

	/**
	 * Returns the adapter's getRowType for index, or 0 before setArticles.
	 */
	public int getArticleOffset(int index){
		if(articleAdapter!=null)return articleAdapter.getRowType(index);
		return 0;
	}
	public  void scrollToIndex(int index, boolean smooth){
		if(listView==null)return;
		if(smooth){
			// Places the row at index with its top getHeaderOffset pixels below the list top. The
			// other branch puts it at the top.
			listView.setSelectionFromTop(index, getHeaderOffset());
		}
		else{
			listView.setSelection(index);
		}
		
	}

	/**
	 * List height minus the measured height of the first child, so a row of equal height lands at
	 * the bottom. Example: a 1000 px list with a 200 px child gives 800. With no children the
	 * offset is 0.
	 */
	private int getHeaderOffset(){
		View view = listView.getChildAt(0);
		if(view==null)return 0;
		int height = view.getMeasuredHeight();
		return listView.getMeasuredHeight()  - height;
	}
	
	public void showLoading(){
		loadingView.showEmpty();
	}
	
	public void showEmpty(){
		loadingView.showNetError();
	}
	
	public void hideLoading(){
		loadingView.hideWithAnimation();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if(listView!=null){
			int count = listView.getCount();
			for(int i = 0;i<count;i++){
				// A position maps to a child index by subtracting the first visible position. Only
				// visible rows have a child, so other positions give null and are skipped.
				View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
				if(view!=null&&view.getTag() instanceof PicNewsListAdapter.PicNewsViewHolder){
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).doubleItem = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).singleItem = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).singlePlay = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).leftItem = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).leftPlay = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).rightItem = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).rightPlay = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).singleTitle = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).leftTitle = null;
					  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).rightTitle = null;
					  // Each image is cleared before its reference is dropped, so the view no
					  // longer holds the drawable.
					  if(((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).singleImage!=null)
					  {
						  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).singleImage.setImageDrawable(null);
						  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).singleImage = null;
					  }
					  if(((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).leftImage!=null)
					  {
						  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).leftImage.setImageDrawable(null);
						  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).leftImage = null;
					  }
					  if(((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).rightImage!=null)
					  {
						  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).rightImage.setImageDrawable(null);
						  ((PicNewsListAdapter.PicNewsViewHolder)view.getTag()).rightImage = null;
					  }
				} 

			}
	
		}
		
		// These steps run whether or not a list exists.
		if(footerLoading!=null)footerLoading.stopAnimation();
		
		if(loadingView!=null)loadingView.hideWithAnimation();
		itemClickListener = null;
		if(articleAdapter!=null)articleAdapter.recycle();
		if(refreshLayout!=null){
			refreshLayout.removeAllViews();
		}
	}
}
