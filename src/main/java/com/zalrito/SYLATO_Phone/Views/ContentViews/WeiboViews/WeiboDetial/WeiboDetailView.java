/*
 * Shows one microblog post in a WebView between a top bar and a bottom bar, all placed from the
 * LayoutProvider's metrics. loadContent fills an HTML template with the post's text, author, time,
 * counts and any quoted original. It then loads the page, shows a loading line in the comment area
 * and starts a CommentLoadRunnable on a thread from ThreadUtils. Comment data arrives through
 * loadComments, which parses it and posts a message code to the DetailHandler, while page updates
 * for comments, images and the loading line are sent as javascript: URLs whose arguments pass
 * through toJsString. A rightward swipe on the WebView calls the host's goBack, and destroy tears
 * down the bars and the WebView, after which the page helpers do nothing.
 */
package com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboDetial;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.data.channel.CommentDataSource;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.data.channel.CommentResult;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.data.channel.DataSource;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.Helper.HtmlUtils;
import com.zalrito.SYLATO_Phone.Helper.SettingDataUtils;
import com.zalrito.SYLATO_Phone.Helper.ThreadUtils;
import com.zalrito.SYLATO_Phone.Helper.Utils;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.callbacks.ChatBackListener;
import com.zalrito.SYLATO_Phone.callbacks.ChatInputListener;
import com.zalrito.SYLATO_Phone.callbacks.ChatPageCallback;
import com.zalrito.SYLATO_Phone.Views.ContentViews.WeiboViews.WeiboHome.LayoutProvider;

import java.util.LinkedList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

/**
 * 表示微博的详情视图
 */
public class WeiboDetailView extends ViewGroup implements View.OnTouchListener, ChatPageCallback {

	// 显示内容的视图
	WebView webView;
	// 文章资源
	AppService dataManager;
	
	// 当前文章内容
	private String html;
	
	/**
	 * Content text from the last parsed comment result; getContentHtml returns this, not the
	 * generated page html.
	 */
	String content;
	// 当前视图对应的文章
	ArticleModel article;
	
	// 细览视图使用的数据源
	CommentDataSource dataSource;
	
	// 评论区域
	List comments;
	// 缓冲的评论队列
	LinkedList pendingComments;
	
	/**
	 * First media URL of the post, plus the id of the page element it belongs to; loadContent sets
	 * both only when full downloads are on and the post has media, and picks the id by whether a
	 * quoted original exists.
	 */
	String imageUrl;
	String imageTag;
	
	boolean hasOriginal;
	
	// 头像大小
	private int avatarWidth;
	private int avatarHeight;
	// 昵称字号
	private int nameSize;
	// 时间字号
	private int timeSize;
	// 正文文字大小
	private int contentSize;
	// 分隔线宽度
	private int dividerWidth;
	
	// 消息处理器
	Handler handler = new DetailHandler(this);
	
	// 返回事件监听器
	private ChatBackListener callback;
	// 第二返回监听器
	private ChatInputListener secondaryCallback;
	// 顶部栏视图
	private WeiboDetailViewTopbar topBar;
	// 底部栏视图
	private WeiboDetailViewBottombar bottomBar;
	// 上下文
	private Context context;
	
	// 宿主布局信息
	LayoutProvider host;
	
	/**
	 * Set by onLayout; layoutViews does nothing until it is non-null.
	 */
	private Rect bounds;
	
	/**
	 * 使用WebKit的JS和Java交互，显示微博
	 */
	public WeiboDetailView(Context context, LayoutProvider provider, ArticleModel article, DataSource dataSource) {
		super(context);
		
		this.context  = context;
		
		// 记录提供者
		this.host = provider;
		
		// 记录文章
		this.webView = null;
		this.dataManager = null;
		this.html = null;
		this.content = null;
		this.article = article;
		// The cast throws ClassCastException unless the given data source is a CommentDataSource.
		this.dataSource = (CommentDataSource) dataSource;
		this.comments = null;
		this.pendingComments = new LinkedList();
		
		this.imageUrl = null;
		this.imageTag = null;
		this.hasOriginal = false;
		
		this.avatarWidth = 0;
		this.avatarHeight = 0;
		this.nameSize = 0;
		this.timeSize = 0;
		this.contentSize = 0;
		this.dividerWidth = 0;
		
		// 新建数据管理器
		this.dataManager = AppService.getInstance();
		
		// 添加IM顶部栏
		this.topBar = new WeiboDetailViewTopbar(this.context, host);
		// callback is still null at this point; setCallback later hands the real listener to both
		// bars.
		this.topBar.setCallback(this.callback);
		this.addView(this.topBar);
		
		// 添加底部栏
		this.bottomBar = new WeiboDetailViewBottombar(this.context, this, this.host);
		this.bottomBar.setCallback(this.callback);
		this.bottomBar.setArticle(this.article);
		this.addView(this.bottomBar);

		// 设置原文链接
		String url = this.article.getWeburl();
		// A non-empty web URL widens the bottom bar to show the link button and stores the URL for
		// it.
		if (url != null && !url.equals("") && bottomBar != null) {
			this.bottomBar.expand();
			this.bottomBar.setUrl(url);
		}
		
		// 初始化WebView
		this.webView = new WebView(this.context);
		this.webView.setOnTouchListener(this);
		this.webView.setWebViewClient(new DetailWebViewClient(this));
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.webView.setScrollbarFadingEnabled(true);
		this.webView.setHorizontalScrollBarEnabled(false); 
		// Exposes this view to the page's scripts under the name js; caching is off and JavaScript
		// is on so the javascript: calls made by the helpers below can run.
		this.webView.addJavascriptInterface(this, "js");
		this.addView(this.webView);
		
		// 设置背景
		this.setBackgroundResource(R.color.white);
		
		// 获取头像尺寸
		this.avatarHeight = this.host.getMetrics().getAvatarSize();
		// Avatar size, font sizes and divider width (the bottom bar frame's width) are read once
		// here in pixels and written into the template by loadContent.
		this.avatarWidth = this.host.getMetrics().getAvatarSize();
		// 获取文字大小
		this.nameSize = this.host.getMetrics().getNameTextSize();
		this.timeSize = this.host.getMetrics().getTimeTextSize();
		this.contentSize = this.host.getMetrics().getContentTextSize();
		// 获取分隔线宽度
		this.dividerWidth = this.host.getMetrics().getBottomBarFrame().right - this.host.getMetrics().getBottomBarFrame().left;
	}
	
	/**
	 * 将单引号替换为双引号，供拼接JS字符串使用
	 */
	static String escapeQuotes(String text) {
		// Replaces every single quote with a double quote and leaves all other characters as they
		// are, so it's becomes it"s.
		return text.replaceAll("'", "\"");
	}
	
	/**
	 * 转换为可放入JS字符串字面量中的文本
	 */
	private static String toJsString(String value) {
		// A null value becomes the text null, and since callers wrap results in single quotes, the
		// page receives the string 'null' rather than a JS null.
		if (null == value) {
			return "null";
		}
		StringBuilder builder = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
				builder.append(String.format("\\u%04x", (int) c));
			} else {
				builder.append(c);
			}
		}
		return builder.toString();
	}
	
	/**
	 * 转换为可放入HTML中的文本
	 */
	private static String toHtmlText(String value) {
		// Null stays null; otherwise HTML special characters such as < and & become entities, so
		// the author name is shown as text.
		return null == value ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * 在指定视图中显示评论加载信息
	 */
	static void showCommentLoadingOn(WeiboDetailView view, String message, String totalComment) {
		view.showCommentLoading(message, totalComment);
	}
	
	/**
	 * 设置页面中图片的地址
	 */
	static void setImageSrc(WeiboDetailView view, String imageId, String imageUrl, String imagePath) {
		// Each argument is escaped and wrapped in single quotes to build a call to the page's
		// setImageSrc function; nothing is sent once destroy has cleared webView.
		String output = "javascript:setImageSrc('" + toJsString(imageId) + "','" + toJsString(imageUrl) + "','" + toJsString(imagePath) + "')";
		
		if (null != view.webView) {
			view.webView.loadUrl(output);
		}
	}
	
	/**
	 * 向页面中添加一条评论
	 */
	static void addRaw(WeiboDetailView view, String name, String time, String text, String image, int index) {
		// index is added as a number inside quotes, so the page receives it as a string such as
		// '3'.
		String output = "javascript:addraw('" + toJsString(name) + "','" + toJsString(time) + "','" + toJsString(text) + "','" + toJsString(image) + "','" + index + "')";
		
		if (null != view.webView) {
			view.webView.loadUrl(output);
		}
	}
	
	/**
	 * 显示评论加载信息
	 */
	private void showCommentLoading(String message, String totalComment) {
		
		String output = "javascript:CommentLoading('" + toJsString(message) + "','" + toJsString(totalComment) + "')";
		
		if (null != this.webView) {
			this.webView.loadUrl(output);
		}
		
	}
	
	
	
	/**
	 * 获取内容的HTML
	 */
	public final String getContentHtml() {
		return this.content;
	}
	
	/**
	 * 设置主要监听器
	 */
	public final void setCallback(ChatBackListener listener) {
 		// Passes the listener on to both bars, which is how they receive it after construction;
 		// destroy nulls the bars, so this must be called before it.
 		this.callback = listener;
 		this.topBar.setCallback(listener);
 		this.bottomBar.setCallback(listener);
 	}
	
	/**
	 * 设置次要监听器
	 */
	public final void setSecondaryCallback(ChatInputListener listener) {
		this.secondaryCallback = listener;
		
		if (null != this.bottomBar) {
			this.bottomBar.setSecondaryCallback(listener);
		}
	}
	
	/**
	 * 加载评论
	 */
	public final void loadComments(String totalComment, ArticleModel model) {
		// Text is parsed only when non-empty, and a message is posted only if the WebView still
		// exists: code 3 when parsing produced comments, 1 when it produced none or a null list.
		if (null != totalComment && !totalComment.equals("")) {
			CommentResult result = this.dataManager.parseComments(totalComment, model);
			this.comments = result.getComments();
			this.content = result.getContent();
			if (null != this.webView) {
				Message msg = this.handler.obtainMessage();
				if(null != this.comments && this.comments.size() != 0){
					msg.what = 3;
				}else{
					msg.what = 1;
				}
				this.handler.sendMessage(msg);
			}
		}
		else {
			// Null or empty input still posts code 1, whether or not the WebView exists.
			Message msg = this.handler.obtainMessage();
			msg.what = 1;
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * Builds no WebView, bars or host; the four-argument constructor is the one that builds the
	 * page.
	 */
	public WeiboDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiboDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 布局各个子视图
	 */
	public final void layoutViews() {
		
		if (null != this.bounds) {
			
			// 布局WebView
			Rect webBounds = this.host.getMetrics().getDetailContentFrame();
			// Children are placed from the host metrics frames, not from bounds, which only gates
			// the call.
			this.webView.layout(webBounds.left, webBounds.top, webBounds.right, webBounds.bottom);
			
			// 布局IM顶部栏
			Rect topBarBounds = this.host.getMetrics().getTopBarFrame();
			this.topBar.layout(topBarBounds.left, topBarBounds.top, topBarBounds.right, topBarBounds.bottom);
			
			// 布局底部栏
			Rect bottomBarBounds = this.host.getMetrics().getBottomBarFrame();
			this.bottomBar.layout(bottomBarBounds.left, bottomBarBounds.top, bottomBarBounds.right, bottomBarBounds.bottom);
			
			// Must follow bottomBar.layout, because that call records the bar's bounds through its
			// onLayout, and layoutButtons does nothing without them.
			this.bottomBar.layoutButtons();
		}
		
	}
	
	/**
	 * 执行内容加载
	 */
	public final void loadContent() {
		// String.valueOf turns a null body into the text null. Further down, the body and any
		// quoted original pass through Jsoup.clean with the basic whitelist, which keeps only the
		// tags and attributes that whitelist allows, while the author name is HTML-encoded.
		String content = String.valueOf(this.article.getContent());
		
		// 获取模板
		String template = HtmlUtils.weiboTemplate;

		// 保存文章
		ArticleModel articleModel = this.article;
		
		// 替换模板参数
		//头像宽度
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$head_image_width}", this.avatarWidth + "px");
		//头像高度
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$head_image_height}", this.avatarHeight + "px");
		//分割线宽度
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$divider_width}", this.dividerWidth + "px");
		//用户名字号
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$name_size}", this.nameSize + "px");
		//时间字号
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$time_size}", this.timeSize + "px");
		//言论字号
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$content_size}", this.contentSize + "px");
		
		//主正文
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$content}", Jsoup.clean(content, Whitelist.basic()));
		
		//头像URL
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$head_image}", "file:///android_asset/html/weibo_head.png");
		
		//用户名
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$name_text}", toHtmlText(articleModel.getAuther_name()));
		
		//时间
		String timeStr = Utils.countTime(articleModel.getDate());

		// The time text comes from Utils.countTime on the post date. The count line that follows
		// prints a missing count as 0, so 3 reposts and no comment count give 转发(3)  评论(0).
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$time_text}", timeStr);
		
		//文章转发和评论信息
	    template = HtmlUtils.replaceHtmlStringFromString(template, "{$origin_content_comment_count}", "转发(" + (articleModel.getRt_num() == null ? 0 : articleModel.getRt_num()) + ")"+ "  " + "评论(" + (articleModel.getCm_num() == null ? 0 : articleModel.getCm_num()) + ")");
		
		//引用文言论
		String yin_yong = articleModel.getOriginal_content();

		// A non-null quoted original fills the quoted block and its counts and sets hasOriginal;
		// otherwise both placeholders become empty.
		if (yin_yong != null) {
			// An image is picked only with full downloads on and at least one media item; the
			// first item's URL is tagged for the quoted block here and for the main post in the
			// else branch.
			if (SettingDataUtils.isDownloadAll && articleModel.getMedia_list().size() != 0) {
				this.imageUrl = ((ArticleMediaModel) articleModel.getMedia_list().get(0)).getUrl();
				this.imageTag = "id_image_yinyong";
			}
			
			template = HtmlUtils.replaceHtmlStringFromString(template, "{$yin_yong_content}", Jsoup.clean(yin_yong, Whitelist.basic()));
			
			//引用文转发和评论信息
			template = HtmlUtils.replaceHtmlStringFromString(template, "{$yinyong_content_comment_count}", "转发(" + (articleModel.getOriginal_rt_num() == null ? 0 : articleModel.getOriginal_rt_num()) + ")"+ "  " + "评论(" + (articleModel.getOriginal_cm_num() == null ? 0 : articleModel.getOriginal_cm_num()) + ")");
			
			this.hasOriginal = true;
			
			Message msg = this.handler.obtainMessage();
			msg.what = 0;
			// Code 0 is posted 50 ms later, and only when there is a quoted original.
			this.handler.sendMessageDelayed(msg, 50L);

		} 
		else {		
			if (SettingDataUtils.isDownloadAll && articleModel.getMedia_list().size() != 0) {
				this.imageUrl = ((ArticleMediaModel) articleModel.getMedia_list().get(0)).getUrl();
				this.imageTag = "id_image_origin";
			}
			
			template = HtmlUtils.replaceHtmlStringFromString(template, "{$yin_yong_content}", "");
			
			//引用信息
			template = HtmlUtils.replaceHtmlStringFromString(template, "{$yinyong_content_comment_count}", "");

		}
		
		String yinyongSource = articleModel.getSource();
		
		// A null source still yields the prefix 来自: with nothing after it.
		yinyongSource = "来自:" + (yinyongSource == null ? "" : yinyongSource);
		
		template = HtmlUtils.replaceHtmlStringFromString(template, "{$source}", yinyongSource);
		
		// 保存HTML
		this.html = template;
		
		// 初始化WebView
		if (null != this.webView) {
			this.webView.loadDataWithBaseURL(null, this.html, "text/html", "utf-8", null);
		}
		
		// 默认的评论区域
		String loadText = "评论读取中...";
		showCommentLoading(loadText, null);
		
		// Starts comment loading on a thread obtained from ThreadUtils; loadComments only posts
		// handler messages and calls no view methods.
		ThreadUtils.getInstance().getThread(new CommentLoadRunnable(this));
		
	}
	
	/**
	 * 销毁视图
	 */
	public final void destroy() {
		
		// Detaches the children and releases the bars before stopping, clearing and destroying the
		// WebView. Afterwards webView is null, so the page helpers send nothing, while methods
		// that use topBar, bottomBar or host directly must no longer be called.
		this.removeAllViews();
		
		this.topBar.destroy();
		this.topBar = null;
		this.bottomBar.destroy();
		this.bottomBar = null;
		this.callback = null;
		this.html = null;	
		
		// 清理WebView
		this.webView.stopLoading();
		this.webView.clearCache(true);
		this.webView.clearFormData();
		this.webView.clearHistory();
		this.webView.clearSslPreferences();
		this.webView.destroy();
		
		this.webView = null;
		this.bounds = null;
		this.host = null;
		this.context = null;
	}
	
	/**
	 * 刷新视图
	 */
	public final void refresh() {
		
		// 加载内容
		this.loadContent();
		// 清空评论
		this.comments = null;
	}
	
	/**
	 * 布局子视图
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
		// Only records the frame; layoutViews positions the children.
		this.bounds = new Rect(left, top, right, bottom);
		
	}
	
	/**
	 * 检测尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// 设置测量尺寸为固定尺寸
		this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	// 按下的位置
	int downX = 0;
	/**
	 * Down point of the current WebView touch, compared with the release point to detect a swipe.
	 */
	int downY = 0;
	boolean moved = false;
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			this.downX = (int) event.getX();
			this.downY = (int) event.getY();
			this.moved = false;
			break;
		}
		// Example: down at (10,100) and up at (100,130) give dx 90, which is over 70 and to the
		// right, and dy 30, which is under 70, so the host goes back; a leftward or steeper swipe
		// does nothing.
		case MotionEvent.ACTION_UP: {
			event.getX();
			// 向右滑动时返回
			if (70 < Math.abs(event.getX() - this.downX)
					&& event.getX() - this.downX > 0
					&& 70 > Math.abs(event.getY() - this.downY)
					&& null != this.host) {
				this.host.goBack();
			}
			break;
		}
		}
		// Returns false so the WebView still scrolls and handles taps itself.
		return false;
	}
	
}
