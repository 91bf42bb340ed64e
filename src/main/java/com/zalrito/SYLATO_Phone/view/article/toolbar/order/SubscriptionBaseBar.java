/*
 * Builds a bottom toolbar popup with return and add buttons from its own layout and routes their
 * clicks to a ChannelListCallback. The constructor inflates the layout, wires the buttons, and
 * colours the view and buttons for night mode or the day drawable. It also sets the animation, a
 * full-width and wrap-content size, and touch-outside behaviour. The caller must set the callback,
 * and for the add button the ChannelModel, before a click, since onClick uses them as they stand.
 * Each click closes the popup after it is forwarded.
 */
package com.zalrito.SYLATO_Phone.view.article.toolbar.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.ChannelListCallback;
import com.zalrito.SYLATO_Phone.view.MarkerInterface;

/**
 * 文章列表的工具栏
 */
@SuppressLint("ViewConstructor")
public class SubscriptionBaseBar extends PopupWindow {
	private View contentView;
	public View show_popunwindwow = null;
	private MarkerInterface listener = null;
	//返回按钮
	private ImageView return_Button = null;
	//加入订阅
	private ImageView add_Button = null;
	
	
	private OnItemClickListener mOnItemClickListener = null;

	private ChannelListCallback articleListToolBar = null;
	
	/**
	 * 频道实体数据
	 */
	private ChannelModel channelModel = null;
	

	public SubscriptionBaseBar(Context context, View contentView) {
		super(contentView);
		this.contentView = contentView;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so the popup's size comes from setWidth and
		// setHeight below, not from the layout's root params.
		show_popunwindwow = inflater.inflate(R.layout.article_list_sub_tool_bar_pop, null);
		
		//不获取焦点
		show_popunwindwow.setFocusableInTouchMode(false);
		// Keeping the toolbar unfocusable leaves key and touch focus with the window underneath.
		show_popunwindwow.setFocusable(false);
		
		// 设置视图
		setContentView(show_popunwindwow);
		//初始化view
		initView(show_popunwindwow);
		//夜间模式
		if( PersonalizeSettings.isNightMode(context) ){
			// In night mode the buttons also get a black background so they match the bar.
			show_popunwindwow.setBackgroundColor(Color.BLACK);
			return_Button.setBackgroundColor(Color.BLACK);
			add_Button.setBackgroundColor(Color.BLACK);
		}else{
			show_popunwindwow.setBackgroundColor(Color.WHITE);
			// setBackgroundResource replaces the white colour set on the line above, so the
			// drawable is the background that shows.
			show_popunwindwow.setBackgroundResource(R.drawable.popupwindow_btn);
		}

		
		// 设置动画效果
		this.setAnimationStyle(R.style.listbar_popwindow_anim_style);
		
		// A non-null background drawable, set below, is what lets a touch outside the popup
		// dismiss it.
		setOutsideTouchable(true);
		// 设置弹出窗体的宽和高
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体的背景
		setBackgroundDrawable(new BitmapDrawable());
		
		// update applies the settings above to the popup if it is already showing.
		this.update();
		this.setOnDismissListener(new PopupWindow.OnDismissListener(){
			
			@Override
			public void onDismiss() {
			}
		});
	}
	
	public void initView(View view){
		return_Button =(ImageView) view.findViewById(R.id.return_but);
		add_Button =(ImageView) view.findViewById(R.id.add_but);
		
		mOnItemClickListener = new OnItemClickListener();
		return_Button.setOnClickListener(mOnItemClickListener);
		add_Button.setOnClickListener(mOnItemClickListener);
	}
	
	public void show(){
		showAtLocation(contentView, Gravity.BOTTOM, 0, 0);		
	}
	public void close(){
		// The isShowing check avoids dismissing a popup that is not on screen, and any exception
		// from dismiss is ignored.
		try{
			if(this.isShowing()){
				this.dismiss();
			}
		}catch(Exception e){
		
		}
	}
	
	public class OnItemClickListener implements android.view.View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			// The add button passes the current channelModel, which is null until setChannelModel
			// is called.
			if(view.equals(add_Button)){
				articleListToolBar.addChannel(channelModel);
			}else if(view.equals(return_Button)){
				// The return button calls the callback's refresh method.
				articleListToolBar.onClickArticleListRefesh();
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

	public ChannelModel getChannelModel() {
		return channelModel;
	}

	public void setChannelModel(ChannelModel channelModel) {
		this.channelModel = channelModel;
	}

}
