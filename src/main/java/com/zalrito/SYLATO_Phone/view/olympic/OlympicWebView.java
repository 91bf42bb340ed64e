/*
 * Channel page made of an OlympicFinalHeaderView over a pull-to-refresh WebView, with colors taken
 * from ChannelStyle. showChannel either starts a LoadUrlThread, while no URL is stored yet, or
 * loads the stored URL, adding a dark theme parameter in night mode. isLoading is set when a load
 * starts and cleared only through onLoadFinished or onLoadError, called with this view, so
 * reloadPage and loadCurrentUrl do nothing until then. The header starts in add mode when
 * OlympicActivity.sourceType is 1, and setRefreshMode switches it to refresh.
 */
package com.zalrito.SYLATO_Phone.view.olympic;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicHeaderData;
import com.zalrito.SYLATO_Phone.view.olympic.listener.OlympicViewCallback;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.OnRefreshListener;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.PageLoadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.subviews.WebRefreshView;

public class OlympicWebView extends LinearLayout implements OlympicViewCallback,PageLoadCallback,OnRefreshListener {
	

    private String tag = OlympicWebView.class.getSimpleName();
    WebRefreshView refreshView = null;

    //WebView載入模式
    public final int modeDefault = 1;
    /**
     * These match the header modes in OlympicFinalHeaderView: 2 makes the right button call
     * onClickAdd and 3 makes it refresh.
     */
    public final int modeAdd = 2;
    public final int modeRefresh = 3;

	/**
	 * context
	 */
	protected Context context = null;
	/**
	 * 标题头
	 */
	protected OlympicFinalHeaderView headerView = null;
	
	/**
	 * 当前加载频道
	 */
	protected ChannelModel channel = null;
	
	/**
	 * 网页加载回调
	 */
	protected UnreadListener webClient = null;
	WebView webView;	
	/**
	 * 皮肤资源
	 */
	protected ChannelStyle themeConfig = null;
	/**
	 * 数据访问接口
	 */
	protected AppService appService = null;
	/**
	 * api配置地址
	 */
	protected String apiUrl = null;
	/**
	 * 当前加载的URL
	 */
	protected String currentUrl = null;
	/**
	 * 消息处理
	 */
	Handler handler = null;
	/**
	 * 是否正在加载网页
	 */
	protected boolean isLoading = false;

	/**
	 * 加载失败: 结束刷新并提示错误信息
	 */
	static void onLoadError(OlympicWebView view, Message message) {
		// Clears the loading flag and stops the pull indicator; a String in message.obj is shown
		// as a toast.
		view.isLoading = false;
		view.refreshView.stopRefreshing();
		if (message.obj != null) {
			DisplayUtils.showToast((String) message.obj, view.getContext());
		}
	}

	/**
	 * 加载结束
	 */
	static void onLoadFinished(OlympicWebView view) {
		// Clears the loading flag so that reloadPage and loadCurrentUrl can start again.
		view.isLoading = false;
	}
	
	public OlympicWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OlympicWebView(Context context, ChannelModel channelModel,
			ChannelStyle skin) {
		super(context);
		//配置当前皮肤
		this.themeConfig = skin;
		this.context = context;
		//获取service服务
		this.appService = AppService.getInstance();
		//设置垂直方向
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.channel = channelModel;
		this.apiUrl = channelModel.getApi_url();
		this.handler = new WebHandler(this);
		
		//头部视图
		headerView = new OlympicFinalHeaderView(this.context);
		
		headerView.setBackgroundColor(themeConfig.headerBgColor);
		// The static sourceType value set by OlympicActivity decides, at construction, whether the
		// header shows the add button.
		if (OlympicActivity.sourceType == 1) {
			headerView.setWriteImageResource(R.drawable.selector_yulan_add);
            headerView.setHeaderMode(modeAdd);
		}
		// The header is 45dp high, the same height OlympicActivity subtracts when placing its
		// popup.
		int headerHeight = DisplayUtils.dipToPx(this.context, 45);
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				headerHeight);
		this.addView(headerView, lp);
		
		//网页内容
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View homeLayout = inflater.inflate(R.layout.medal_body_layout,null);
		this.addView(homeLayout,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		refreshView = (WebRefreshView)homeLayout.findViewById(R.id.olympicMedalViewWebRefreshView);
		refreshView.setHeaderTextColor(themeConfig.headerTextColor);
		refreshView.setRefreshListener(this);
		
		webView = (WebView)homeLayout.findViewById(R.id.olympicMedalViewWebView);
		// This color is replaced at the end of the constructor by the theme's web background
		// color.
		webView.setBackgroundColor(Color.RED);
		WebSettings ws =webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		ws.setSaveFormData(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		// The client receives this view, so page events can be sent back to it.
		webClient = new UnreadListener(this);
		webView.setWebViewClient(webClient);
		
		//配置背景样式
		webView.setBackgroundColor(themeConfig.webBgColor);
	}
	
	/**
	 * 加载当前频道网页
	 */
	@Override
	public final void showChannel(ChannelModel channel,boolean isAdd) {
		isLoading = true;
		refreshView.startRefreshing();
		// With no stored URL, a LoadUrlThread is started with this view; otherwise the stored URL
		// is loaded directly.
		if(currentUrl == null){
			new LoadUrlThread(this).start();
		}else{
			//夜间模式附加主题参数
			if (themeConfig.isNightMode) {
				// In night mode the parameter is appended as is, so a URL ending in /medal becomes
				// /medal?theme=dark.
				webView.loadUrl(currentUrl+"?theme=dark");
			} else {
				webView.loadUrl(currentUrl);
			}
		}
	}
	
	/**
	 * 销毁当前WebView相关资源
	 */
	@Override
	public final void destroyWebView() {
		//停止加载当前的WebView
		webView.stopLoading();
		//清空缓存
		webView.clearCache(true);
		//清空自动填充的表单的数据
		webView.clearFormData();
		//清除当前的WebView截图
		webView.clearView();
		//加载空地址
		webView.loadUrl(null);
	}
	/**
	 * 重新刷新当前页面
	 */
	public final void reloadPage() {
		// Ignored while a load is running, which keeps a header refresh and a pull refresh from
		// reloading twice.
		if (!isLoading) {
			isLoading = true;
			refreshView.startRefreshing();
			webView.reload();
		}		
	}
	
	/**
	 * 设置点击事件回调器
	 */
	public final void setListener(OlympicHeaderData listener) {
		//数据监听器
		if (headerView != null) {
			headerView.setListener(listener);
		}
	}
	
	@Override
	public final void loadCurrentUrl() {
		// Unlike showChannel, this neither starts the refresh indicator nor adds the night theme
		// parameter.
		if(!isLoading){
			isLoading = true;
			webView.loadUrl(currentUrl);
		}
	}
	@Override
	public final void onChannelChanged(ChannelModel channel) {
		
	}
	@Override
	public final void setRefreshMode() {
		// Switches the right button to the refresh icon and to mode 3, so clicks refresh instead
		// of adding.
		if (headerView != null) {
			headerView.setWriteImageResource(R.drawable.selector_refresh_button);
			headerView.setHeaderMode(modeRefresh);
		}
	}

	/**
	 * 下拉刷新：重新载入当前网页
	 */
	@Override
	public final void onRefresh() {
		reloadPage();
	}

	@Override
	public final void onLoadMore() {
	}

	@Override
	public final void onThemeChanged() {
		// Builds a new ChannelStyle from the current settings and reapplies the header, refresh
		// text and web background colors.
		themeConfig = new ChannelStyle(getContext());
		headerView.setBackgroundColor(themeConfig.headerBgColor);
		refreshView.setHeaderTextColor(themeConfig.headerTextColor);
		webView.setBackgroundColor(themeConfig.webBgColor);
	}

}
