/*
 * Shows a toolbar popup at the bottom of an anchor view and forwards its return and refresh button
 * clicks to a ChannelListCallback. The caller must set the popup's content view, call initView
 * with that view, and set the callback before any click arrives, because onClick uses the callback
 * without a null check. Every click closes the popup after it is forwarded.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar.order;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.ChannelListCallback;
import com.zalrito.SYLATO_Phone.view.MarkerInterface;

/**
 * 文章列表的工具栏
 */
@SuppressLint("ViewConstructor")
public class ArticleListBaseBar extends PopupWindow {
	private final String LAYOUT_INFLATER_SERVICE = "layout_inflater";
	private View contentView;
	private View show_popunwindwow = null;
	private MarkerInterface listener = null;
	//返回按钮
	private ImageView return_Button = null;
	//刷新按钮
	private ImageView refresh_Button = null;
	
	
	private OnItemClickListener mOnItemClickListener = null;

	private ChannelListCallback articleListToolBar = null;
	
	/**
	 * contentView is the anchor used by show(). The toolbar view is set with setContentView and
	 * wired with initView.
	 */
	public ArticleListBaseBar(View contentView) {
		this.contentView = contentView;
	}
	
	/**
	 * Looks up both buttons in the given view and attaches one shared listener to them, so a view
	 * without these ids makes setOnClickListener fail.
	 */
	public void initView(View view){
		return_Button =(ImageView) view.findViewById(R.id.return_but);
		refresh_Button =(ImageView) view.findViewById(R.id.refresh_but);
		
		mOnItemClickListener = new OnItemClickListener();
		return_Button.setOnClickListener(mOnItemClickListener);
		refresh_Button.setOnClickListener(mOnItemClickListener);
	}
	
	public void show(){
		// The popup is placed at the bottom of the anchor's window with no x or y offset.
		showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
	}
	public void close(){
		dismiss();
	}
	
	public class OnItemClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View view) {
			// The two checks are independent, so a view that is neither button only closes the
			// popup.
			if(view.equals(refresh_Button)){
				articleListToolBar.onClickArticleListRefesh();
			}
			if(view.equals(return_Button)){
				articleListToolBar.onClicArticleListReturn();
			}
			close();
		}
		
	}
	
	
	public MarkerInterface getListener() {
		return listener;
	}

	public void setListener(MarkerInterface listener) {
		this.listener = listener;
	}

	public ChannelListCallback getArticleListToolBar() {
		return articleListToolBar;
	}

	public void setArticleListToolBar(ChannelListCallback articleListToolBar) {
		this.articleListToolBar = articleListToolBar;
	}




}
