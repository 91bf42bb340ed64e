/*
 * Draws the detail page's bottom toolbar: repost, comment and link image buttons on a white
 * background with a light grey line along the top. Each button hands its clicks to a listener
 * object built with this bar. The owning WeiboDetailView supplies the article, callbacks and link
 * URL through setters, and calls expand when the post has a web URL. Button positions come from
 * LayoutMetrics frames, plain or expanded, and are applied by layoutButtons, which the owner calls
 * after laying out the bar so that onLayout has already recorded bounds.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.callbacks.ChatBackListener;
import com.zalrito.SYLATO_Phone.callbacks.ChatInputListener;
import com.zalrito.SYLATO_Phone.layout.LayoutMetrics;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;

/**
 * 表示微博详情页底部的工具栏视图
 */
public class WeiboDetailViewBottombar extends ViewGroup {

	// 转发按钮
	private ImageView transmitButton;
	// 评论按钮
	private ImageView commentButton;
	// 链接按钮
	private ImageView linkButton;
	// 回调
	private ChatBackListener callback;
	// 第二回调
	ChatInputListener secondaryCallback;
	// 扩展状态
	private boolean expanded = false;
	// 即将指向的URL
	String pendingUrl = null;
	// 提供者
	LayoutProvider host = null;
	// 当前尺寸
	private Rect bounds;	
	// 当前布局
	private LayoutMetrics metrics = null;
	// 绘图工具
	private Paint paint = null;
	// 微博细览视图
	WeiboDetailView detailView = null;
	// 微博文章对象
	ArticleModel article;
	
	/**
	 * 构造器
	 */
	public WeiboDetailViewBottombar(Context context, WeiboDetailView detailView, LayoutProvider provider) {
		super(context);
		
		this.detailView = detailView;
		this.host = provider;
		
		// Metrics are read once here and reused for every layoutButtons call.
		this.metrics = this.host.getMetrics();
		
		// 设置转发按钮
		this.transmitButton = new ImageView(context);
		this.transmitButton.setImageResource(R.drawable.icon_transmit);
		this.transmitButton.setScaleType(ImageView.ScaleType.CENTER);
		// Each listener is given this bar, so it can read package-private fields such as
		// pendingUrl, article, detailView and secondaryCallback.
		this.transmitButton.setOnClickListener(new TransmitClickListener(this));
		// 设置评论按钮
		this.commentButton = new ImageView(context);
		this.commentButton.setImageResource(R.drawable.icon_comment);
		this.commentButton.setScaleType(ImageView.ScaleType.CENTER);
		this.commentButton.setOnClickListener(new CommentClickListener(this));
		// 设置链接按钮
		this.linkButton = new ImageView(context);
		this.linkButton.setScaleType(ImageView.ScaleType.CENTER);
		this.linkButton.setImageResource(R.drawable.icon_link);
		this.linkButton.setOnClickListener(new LinkClickListener(this));
		// 添加视图
		this.addView(this.transmitButton);
		this.addView(this.commentButton);
		this.addView(this.linkButton);
		// 设置背景
		this.setBackgroundColor(Color.WHITE);
		// 新建画笔
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setColor(Color.rgb(225, 225, 225));
		this.paint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws a one-pixel hairline regardless of scale.
		this.paint.setStrokeWidth(0.0f);
	}
	
	/**
	 * 布局按钮
	 */
	public final void layoutButtons() {	
		
		if (null != this.bounds) {
			
			Rect transmitFrame;
			// expanded switches both the repost and comment buttons to their expanded frames.
			if (this.expanded) {
				transmitFrame = this.metrics.getExpandedTransmitFrame();
			}
			else {
				transmitFrame = this.metrics.getTransmitFrame();
			}
			// Each button starts 2 px below its frame's top, which is the height of the divider
			// band drawn in onDraw.
			this.transmitButton.layout(transmitFrame.left, transmitFrame.top + 2, transmitFrame.right, transmitFrame.bottom);
			
			Rect commentFrame;
			if (this.expanded) {
				commentFrame = this.metrics.getExpandedCommentFrame();
			}
			else {
				commentFrame = this.metrics.getCommentFrame();
			}
			this.commentButton.layout(commentFrame.left, commentFrame.top + 2, commentFrame.right, commentFrame.bottom);
			
			// When not expanded, the link button is never laid out, so it keeps zero size and is
			// not seen.
			if (this.expanded) {
				Rect linkFrame = this.metrics.getLinkFrame();
				this.linkButton.layout(linkFrame.left, linkFrame.top + 2, linkFrame.right, linkFrame.bottom);
			}
		}
		
	}
	
	/**
	 * 设置文章
	 */
	public final void setArticle(ArticleModel article) {
		this.article = article;
	}
	
	/**
	 * 设置监听器
	 */
	public final void setCallback(ChatBackListener listener) {
		this.callback = listener;
	}
	
	/**
	 * 设置次要监听器
	 */
	public final void setSecondaryCallback(ChatInputListener listener) {
		this.secondaryCallback = listener;
	}
	
	/**
	 * 设置原文链接
	 */
	public final void setUrl(String url) {
		// Only stored here, for the link button's listener to read through the bar.
		this.pendingUrl  = url;
	}
 
	/**
	 * 构造器
	 */
	public WeiboDetailViewBottombar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造器
	 */
	public WeiboDetailViewBottombar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 销毁视图
	 */
	public final void destroy() {
		// Drops the buttons, callback and bounds; afterwards layoutButtons does nothing because
		// bounds is null.
		this.transmitButton = null;
		this.commentButton = null;
		this.callback = null;
		this.bounds = null;
	}
	
	/**
	 * 执行扩展（会显示原文按钮）
	 */
	public final void expand() {
		// Only sets the flag, which takes effect at the next layoutButtons call.
		this.expanded = true;
	}
	
	/**
	 * 执行绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The divider runs from x 0 to the right edge of the bottom bar frame and is 2 px tall,
		// drawn as an outline with the hairline paint.
		super.onDraw(canvas);
		
		// 获取尺寸
		Rect frame = this.host.getMetrics().getBottomBarFrame();
		
		// 绘制顶部分隔线
		canvas.drawRect(new Rect(0, 0, frame.right, 2), this.paint);	
	}
	
	/**
	 * 布局子视图
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		// Only records the frame that layoutButtons needs; the buttons are positioned there, not
		// here.
		this.bounds = new Rect(l, t, r, b);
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
