/*
 * Draws the detail page's top bar on the weibo background colour: a back button whose clicks go to
 * a BackClickListener built with this bar, and a centred white title inside a horizontal
 * LinearLayout. onLayout positions both children from the host's back button and title frames
 * rather than from the bounds passed in. The owner sets the ChatBackListener through setCallback
 * and releases references with destroy.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.callbacks.ChatBackListener;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;

/**
 * 表示微博详情顶部工具栏视图
 */
public class WeiboDetailViewTopbar extends ViewGroup {

	// 容纳水平线性布局
	private LinearLayout container = null;
	// 标题视图
	private TextView titleView = null;
	// 返回按钮
	private ImageView backButton = null;
	
	// 回调
	ChatBackListener callback;
	// 提供者
	private LayoutProvider host = null;
	// 当前尺寸
	private Rect bounds;	
	
	/**
	 * 构造器
	 */
	public WeiboDetailViewTopbar(Context context, LayoutProvider provider) {
		super(context);
		
		this.host = provider;
		
		// 设置标题视图
		this.titleView = new TextView(context);
		this.titleView.setText("正文"); 
		this.titleView.setGravity(Gravity.CENTER);
		// The size is in scaled pixels, the TextView default unit.
		this.titleView.setTextSize(20);
		this.titleView.setTextColor(Color.WHITE);
		
		// 设置返回按钮
		this.backButton = new ImageView(context);
		this.backButton.setImageResource(R.drawable.selector_weibo_back_btn);
		this.backButton.setScaleType(ImageView.ScaleType.CENTER);
		// callback is package-private, so BackClickListener, which receives this bar, can read it.
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.addView(backButton);
		
		// 添加水平布局
		this.container = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.container.setGravity(Gravity.CENTER);
		this.container.addView(this.titleView, layoutParams);
		// Only the container is added to this bar; the title is the container's child, centred by
		// its gravity.
		this.addView(this.container);
		
		// 设置背景
		this.setBackgroundResource(R.color.weibo_bg);
	}
	
	
	/**
	 * 销毁视图
	 */
	public final void destroy() {
		// Clears the references to the title, back button, callback and bounds; the views stay
		// attached until the owner removes them.
		this.titleView = null;
		this.backButton = null;
		this.callback = null;
		this.bounds = null;
	}
	
	/**
	 * 设置监听器
	 */
	public final void setCallback(ChatBackListener listener) {
		// The owning detail view passes its listener here when its own setCallback is called.
		this.callback = listener;
	}
 
	/**
	 * 构造器
	 */
	public WeiboDetailViewTopbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造器
	 */
	public WeiboDetailViewTopbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 布局子视图
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		this.bounds = new Rect(l, t, r, b);
		
		if (null != this.bounds) {		
			// 布局返回按钮
			Rect backButtonFrame = this.host.getMetrics().getBackButtonFrame();
			// Positions come from the metrics frames and do not depend on l, t, r or b.
			this.backButton.layout(backButtonFrame.left, backButtonFrame.top, backButtonFrame.right, backButtonFrame.bottom);	
			
			// 计算水平布局容器尺寸
			Rect containerDimension = this.host.getMetrics().getTitleFrame();
			int containerWidth = containerDimension.right - containerDimension.left;
			int containerHeight = containerDimension.bottom - containerDimension.top;
			// The container is measured before it is laid out in the title frame, so the
			// LinearLayout has sizes for its centred title.
			this.container.measure(containerWidth, containerHeight);
			// 布局 水平布局容器
			this.container.layout(containerDimension.left, containerDimension.top, containerDimension.right, containerDimension.bottom);
		}
	}
	
	/**
	 * 测量尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 设置测量尺寸为固定尺寸
		this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	
	
}
