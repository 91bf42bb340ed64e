/*
 * Shows one article's web page in a SimpleWebView with a comment bar, loading view and fullscreen
 * video support. onCreate reads the article, channel and share models from the saved state or the
 * intent, builds the views, loads the page URL with night-mode and font-size parameters, starts a
 * background comment-count request and reports a page view. The WebView listener sends each link
 * to ad handling or handleUrl, hides the loading view at half progress, and moves fullscreen video
 * into a black container while switching orientation. The comment count comes back through
 * CommentHandler and goes up by one after a successful reply. Lifecycle callbacks pause, resume
 * and finally destroy the WebView.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ChangeFontSizeEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.manager.stat.ReadStatReporter;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppCommentProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;
import com.zalrito.SYLATO_Phone.view.article.content.BaseArticleContentView;
import com.zalrito.SYLATO_Phone.view.article.content.comment.CommentDetailProActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentActivity;
import com.zalrito.SYLATO_Phone.view.article.content.comment.ReplyCommentDataBuilder;
import com.zalrito.SYLATO_Phone.view.article.model.DebugArticleDataModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CommentProRunnable;
import com.zalrito.SYLATO_Phone.view.article.tools.task.TaskKey;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ArticleContentProBaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 切换到webview文章详情模式
 */
@TargetApi(16)
public class SimpleWebViewActivity extends
		ArticleContentProBaseActivity {
    /***
     * 评论数赋值handler
     */
    private static class CommentHandler extends Handler {
	/**
	 * Holds the activity weakly, so queued messages do not keep a closed activity reachable.
	 */
	private final WeakReference<SimpleWebViewActivity> mActivity;

	public CommentHandler(SimpleWebViewActivity activity) {
	    mActivity = new WeakReference<SimpleWebViewActivity>(
		    activity);
	}

	@Override
	public void handleMessage(Message msg) {
	    SimpleWebViewActivity mActivity = this.mActivity.get();
	    // Messages that arrive after the activity is collected or finishing are dropped.
	    if (mActivity == null || mActivity.isFinishing()) {
		return;
	    }
	    //请求评论数据
	    if (msg.what == 97) {
		// Message 97 carries the comment result in obj; the count is applied only when the result
		// passes isNormal.
		AppCommentProResult result = (AppCommentProResult) msg.obj;
		if (AppBasicProResult.isNormal(result)) {
		    mActivity.commentCount = result.getCommentCountsNum();
		    mActivity.setCommentCountText(String
			    .valueOf(mActivity.commentCount));
		}
	    }
	}
    }

    final String tag = "SimpleWebViewActivity";
    ChannelModel channelModel = null;
    ArticleModel articleModel = null;
    ChannelUrlModel channelUrlModel = null;
    ArrayList<ChannelShareModel> shareModels = null;
    SimpleWebView webView;
    SimpleWebViewArea webViewArea;
    GlobalLoadingView loadingView;
    RelativeLayout fullscreenContainer;
    CancelableTaskExecutor commentExecutor = null;
    private CommentHandler commentHandler;
    /**
     * Created only by handleAdUrl for WeChat share links; onResume asks it to send any pending
     * JavaScript callback.
     */
    WxJsCallBackInvoker wechatBridge;
    protected ArticleContentJSController jsController;
    /**
     * Draft reply text returned by the reply screen (result code 3), passed back when that screen
     * is opened again.
     */
    private String replyContent;

    SimpleWebView.SimpleWebViewListener webViewListener = new SimpleWebView.SimpleWebViewListener() {
	@Override
	public boolean onShouldOverrideUrl(String url) {
	    // A plain substring test: any URL containing this marker, anywhere, goes to the ad
	    // handler. The returned value follows SimpleWebView's rule, where true lets the WebView
	    // load the URL.
	    if (url.indexOf("zkopenthirdapp") != -1) {
		return handleAdUrl(url);
	    } else {
		return handleUrl(url);
	    }
	}

	@Override
	public void onLoadingProgressed() {
	    if (loadingView != null) {
		loadingView.hideWithAnimation();
	    }
	}

	@Override
	public void onShowCustomView2(View view) {
	    // Forces landscape, turns on window fullscreen, then shows the black container and places
	    // the video view filling it.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    setFullscreenView(true, view);
	    fullscreenContainer.setVisibility(View.VISIBLE);
	    fullscreenContainer.addView(view, LayoutParams.FILL_PARENT,
		    LayoutParams.FILL_PARENT);
	}

	@Override
	public void onHideCustomView2(View view) {
	    // Undoes the show steps in reverse: portrait, window fullscreen off, container hidden and
	    // the view removed.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setFullscreenView(false, view);
	    fullscreenContainer.setVisibility(View.INVISIBLE);
	    fullscreenContainer.removeView(view);
	}
        @Override
        public void onPageFinished2() {
            
        }
    };
    SimpleWebViewArea.OnPullDownListener areaListener = new SimpleWebViewArea.OnPullDownListener() {

	@Override
	public void onPullDown() {
	    // Pulling the area down behaves exactly like Back, so it also clears comment tasks and
	    // blanks the page.
	    onBackPressed();
	}
    };
    private int commentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Below API 11 the window pans for the soft keyboard; from API 11 the layout is left
	// unchanged.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    this.getWindow().setSoftInputMode(
		    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	} else {
	    this.getWindow().setSoftInputMode(
		    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}
	// Handler and JS controller are created before restoreState, because loadComments and the skin
	// methods use them.
	commentHandler = new CommentHandler(this);
	jsController = new ArticleContentJSController();
	// Without an article model the activity finishes at once; webView is still null then, so
	// onBackPressed skips releasing it.
	if (restoreState(savedInstanceState)) {
	    initViews();
	    loadWebPage();
	    loadComments();
	    reportArticleRead();
	} else {
	    onBackPressed();
	}
    }

    /***
     * 请求评论信息
     */
    protected void loadComments() {
	// Needs channel URLs and an allowed comment reply. An empty or null count URL stops the
	// request, but the runnable itself is given the URL from getCommentHotUrl.
	if (channelUrlModel != null && canComment()) {
	    String commentCountUrl = channelUrlModel.getComment_count_url();
	    if ("".equals(commentCountUrl)) {
		return;
	    }
	    // 如果评论地址为空 则不需要再请求
	    if (commentCountUrl == null) {
		return;
	    }
	    //增加评论数量请求的任务
	    CommentProRunnable mCommentRunnable = new CommentProRunnable(commentHandler,
		    getApplicationContext(), articleModel.getPk(), getCommentHotUrl());
	    mCommentRunnable.setTestFlag(articleModel.getTitle());
	    if (commentExecutor == null) {
		// The executor is created lazily and cleared in onBackPressed; each call adds a task under
		// a fresh TaskKey.
		commentExecutor = new CancelableTaskExecutor<>();
	    }
	    commentExecutor.execute(new TaskKey(), mCommentRunnable);
	}
    }

    /**
     * Uses the channel's hot-comment URL and falls back to the shared API's comment list URL when
     * it is null or empty.
     */
    private String getCommentHotUrl() {
	String commentHopAPi = null;
	if (channelUrlModel != null) {
	    commentHopAPi = channelUrlModel.getComment_hot_url();
	}
	if (TextUtils.isEmpty(commentHopAPi)) {
	    commentHopAPi = SnsApiService.getInstance().getCommonApiResult()
		    .getInfo().getComment_list_url();
	}
	return commentHopAPi;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// While a fullscreen video is shown, Back only leaves fullscreen and the activity stays open.
	if ((keyCode == KeyEvent.KEYCODE_BACK)
		&& webView.mCustomViewCallback != null) {
	    webView.m_chromeClient.onHideCustomView();
	    return true;
	} else {
	    return super.onKeyDown(keyCode, event);
	}
    }

    @Override
    public void onBackPressed() {
	// Pending comment tasks are cancelled before finishing so their results are not delivered to a
	// closing activity.
	if (commentExecutor != null) {
	    commentExecutor.clear();
	    commentExecutor = null;
	}
	if (webView != null) {
	    webView.release();
	}
	this.finish();
	ActivityTransitions.applyPushLeftIn(SimpleWebViewActivity.this);
    }

    /***
     * 更新评论数
     */
    private void updateCommentCount() {
	// Pre-increment, so the new count is stored and shown, e.g. 5 becomes 6.
	setCommentCountText(String.valueOf(++this.commentCount));
    }

    private boolean canComment() {
	// Commenting needs both models, a non-empty reply URL and an article not marked no_comment.
	return channelUrlModel != null && articleModel != null
		&& channelUrlModel.getComment_reply_url() != null
		&& !channelUrlModel.getComment_reply_url().equals("")
		&& !articleModel.isNo_comment();
    }

    private ShareContent buildShareData() {
	ShareContent shareContent = new ShareContent();
	shareContent.article = articleModel;
	shareContent.channelUrl = channelUrlModel;
	shareContent.channel = channelModel;
	return shareContent;
    }

    private BaseArticleContentView.CommentDataModel buildCommentModel() {
	BaseArticleContentView.CommentDataModel commentModel = new BaseArticleContentView.CommentDataModel();
	commentModel.mArticleModel = articleModel;
	commentModel.mChannelUrlModel = channelUrlModel;
	commentModel.mChannelShareModelList = shareModels;
	// channelUrlModel and channelModel are dereferenced directly, so both must be non-null when
	// the comment list is opened.
	commentModel.commUrl = channelUrlModel.getComment_list_url();
	commentModel.channelPk = channelModel.getPk();
	return commentModel;
    }

    // ---------view

    protected void setFullscreen(boolean enabled) {
	// setFullscreenView calls this and afterwards writes FLAG_FULLSCREEN through the window
	// attributes, so that later write sets the flag the window ends with.
	if (enabled) {
	    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	} else {
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
    }

    public void setFullscreenView(boolean enabled, View view) {
	final Window window = this.getWindow();
	final WindowManager.LayoutParams attrs = window.getAttributes();
	setFullscreen(enabled);
	if (enabled) {
	    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
		    && view != null) {
		// From API 11 the navigation bar is also hidden through the video view's system UI flags.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	    }
	} else {
	    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
		    && view != null) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	    }
	}
	window.setAttributes(attrs);
    }

    // ------------actions---------

    private Bundle buildReplyBundle() {
	// Reads articleModel and channelModel directly, so both must be present. The saved draft and
	// the reply URL, with its fallback, are carried along.
	Bundle replyData = new ReplyCommentDataBuilder()
		.setArticlePk(articleModel.getPk()).setActionType(StatEventNames.CommentEvent.isFromArticle)
		.setReplyContent(this.replyContent).setBlockPk(channelModel.getPk())
		.setReplyUrl(getCommentReplyUrl()).build();
	return replyData;
    }

    /**
     * Same fallback rule as getCommentHotUrl: the channel URL first, otherwise the shared API's
     * reply URL.
     */
    private String getCommentReplyUrl() {
	String commentReplyApi = null;
	if (channelUrlModel != null) {
	    commentReplyApi = channelUrlModel.getComment_reply_url();
	}
	if (TextUtils.isEmpty(commentReplyApi)) {
	    commentReplyApi = SnsApiService.getInstance().getCommonApiResult()
		    .getInfo().getComment_reply_url();
	}
	return commentReplyApi;
    }

    // load web
    protected void loadWebPage() {
	// Articles without special_info have no page to show, so the activity closes instead.
	SpecialInfoModel specialInfo = articleModel.getSpecial_info();
	if(specialInfo == null){
	    onBackPressed();
	    return;
	}
	String wurl = UrlUtils.buildWebViewUrl(
		specialInfo.getWeb_url(), this,
		specialInfo.isNeedUserInfo());

	// Adds the current night mode and the stored article font size to the built page URL.
	wurl = UrlUtils.appendDisplayParams(wurl,
		ThemeManager.NightModeHelper.isNightMode(),
		AppSettings2.getInstance(this)
			.getArticleFontSize(), "");
	webView.loadUrl(wurl);
    }

    // save and restore
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	// These keys must match the ones read in restoreState and the extras of the starting intent.
	outState.putSerializable("channel_pk", this.channelModel);
	outState.putSerializable("data", this.articleModel);
	outState.putParcelable("channel_url_mode", this.channelUrlModel);
	outState.putParcelableArrayList("channel_share_models", this.shareModels);
	super.onSaveInstanceState(outState);
    }

    protected boolean restoreState(Bundle savedInstanceState) {
	if (savedInstanceState == null) {
	    this.articleModel = (ArticleModel) this.getIntent()
		    .getSerializableExtra("data");
	    this.channelModel = (ChannelModel) this.getIntent()
		    .getSerializableExtra("channel_pk");
	    this.channelUrlModel = (ChannelUrlModel) this.getIntent()
		    .getSerializableExtra("channel_url_mode");
	    this.shareModels = this.getIntent().getParcelableArrayListExtra(
		    "channel_share_models");
	} else {
	    this.articleModel = (ArticleModel) savedInstanceState
		    .getSerializable("data");
	    this.channelModel = (ChannelModel) savedInstanceState
		    .getSerializable("channel_pk");
	    this.channelUrlModel = (ChannelUrlModel) savedInstanceState
		    .getSerializable("channel_url_mode");
	    this.shareModels = savedInstanceState
		    .getParcelableArrayList("channel_share_models");
	}
	// Only the article model is required; the channel, URL and share models may be null after
	// this.
	return articleModel != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request 1 is the reply screen: result 2 counts one new comment, result 3 returns draft text,
	// which is kept only when non-empty.
	if ((requestCode == 1) && (resultCode == 2)) {
	    updateCommentCount();
	} else if ((requestCode == 1)
		&& (resultCode == 3)) {
	    if (data != null) {
		String replyContent = data.getStringExtra("args_reply_content_key");
		if (!TextUtils.isEmpty(replyContent)) {
		    this.replyContent = replyContent;
		}
	    }
	}
	
    }

    // --------------life--------------------
    @Override
    protected void onDestroy() {
	// The WebView is detached from its parent before destroy; failures in either step are only
	// printed.
	super.onDestroy();
	// 释放webview内存
	if (webView != null) {
	    try {
		webViewArea.removeView(webView);
		webView.destroy();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	// 清空所有view容器
	if (mContentView != null) {
	    mContentView.removeAllViews();
	}
	if (mContentVp != null) {
	    mContentVp.removeAllViews();
	}
	if (shareModels != null) {
	    shareModels.clear();
	}
	// 释放视频容器
	if (fullscreenContainer != null) {
	    fullscreenContainer.removeAllViews();
	}
	// 释放loadingview
	if (loadingView != null) {
	    loadingView.hideWithAnimation();
	}
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPause() {
	super.onPause();
	// 暂停webview
	if (webView != null) {
	    // Delegates to SimpleWebView.onPause, which only pauses from API 12 up.
	    webView.onPause();
	}
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
	super.onResume();
	// 恢复webview
	if (webView != null) {
	    // A video still in fullscreen is closed first, so the activity returns in its normal
	    // layout.
	    if (webView.mCustomViewCallback != null) {
		webView.m_chromeClient.onHideCustomView();
	    }
	    webView.onResume();
	}
	if(wechatBridge != null){
	    // Sends a WeChat JavaScript callback that was left waiting while the activity was away.
	    wechatBridge.sendPendingCallback();
	}
    }

    /**
     * Children are added in order web view, loading view, fullscreen container; later
     * RelativeLayout children draw on top, so the container covers the other two when visible.
     */
    protected void initViews() {
	// 总布局
	webViewArea = new SimpleWebViewArea(this);

	webViewArea.setmOnSimpleWebViewAreaEvent(areaListener);

	// 工具条定位
	RelativeLayout.LayoutParams barLayoutLP = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
			R.dimen.articlelist_bar_h));
	barLayoutLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

	// 创建web
	webView = new SimpleWebView(this);
	webView.setId(33298);
	webView.setmOnSimpleEventListener(webViewListener);
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	lp.addRule(RelativeLayout.ABOVE, 4696);
	webViewArea.addView(webView, lp);

	// 创建loadingView
	loadingView = new GlobalLoadingView(this);
	// Loading shows at once and is hidden by onLoadingProgressed once progress reaches 50.
	loadingView.showLoading();
	RelativeLayout.LayoutParams loLP = new RelativeLayout.LayoutParams(
		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	loLP.addRule(RelativeLayout.ABOVE, 4696);
	webViewArea.addView(loadingView, loLP);

	// 全屏view
	fullscreenContainer = new RelativeLayout(this);
	fullscreenContainer.setBackgroundColor(Color.BLACK);
	fullscreenContainer.setVisibility(View.INVISIBLE);
	webViewArea.addView(fullscreenContainer, LayoutParams.FILL_PARENT,
		LayoutParams.FILL_PARENT);

	// Replaces whatever the base activity put in the content view with this area.
	mContentView.removeAllViews();
	mContentView.addView(webViewArea);
    }

    // 在内置浏览器中打开
    protected void openInBrowser(String url) {
	// Opens the link in the app's own browser activity rather than an external one.
	Intent intent = new Intent(this, WebBrowserBaseActivity.class);
	intent.putExtra("url", url);
	startActivityForResult(intent, 0);
	ActivityTransitions.applyPushLeftIn(this);
    }

    protected boolean handleUrl(String url) {
	// Routes by substrings: "target=_blank" goes to AdLinkRouter and returns false; "mp4" or "3gp"
	// opens a system video viewer and returns true; "target=web3" just returns true; anything else
	// opens the in-app browser and returns false.
	if (url.contains("target=_blank")) {
	    // 如果是外部链接
	    AdLinkRouter adLinkRouter = new AdLinkRouter(this);
	    adLinkRouter.openUrl(url,false);
	} else if (url.contains("mp4") || url.contains("3gp")) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    Uri uri = Uri.parse(url);
	    intent.setDataAndType(uri, "video/*");
	    startActivity(intent);
	    return true;
	} else if(url.contains("target=web3")){
	    return true;
	}else {
	    openInBrowser(url);
	}

	return false;
    }

    // 处理应用推广链接
    protected boolean handleAdUrl(String url) {
	// An unparsable link returns true, which lets the WebView load it. Parsed links are handled
	// and return false.
	AdOpenHandler adOpenHandler = new AdOpenHandler(this);
	ADOpenModel mOpenModel = adOpenHandler.parseOpenModel(
		url, (View) null);
	if (mOpenModel == null) {
	    return true;
	}
	adOpenHandler.handleOpenModel(mOpenModel);
	//是否执行微信的流程
	if(adOpenHandler.isWechatShare(mOpenModel)){
	    // For WeChat share links a phone binding is started and a bridge kept to call the page's
	    // JS callback later.
	    String weChatBindKey = adOpenHandler.startPhoneBinding();
	    wechatBridge = new WxJsCallBackInvoker(this, mOpenModel.getWechat_info().getJsCallback(), weChatBindKey, webView);
	}
	return false;
    }
    //-----------分享菜单生成器
    @Override
    protected FixedDialogFragment generateMenuFragment() {
	return createShareMenu();
    }

    // ---------------上报阅读------------------

    public void reportArticleRead() {
	sendArticleStat();
    }

    public void sendArticleStat() {
	if (articleModel != null) {
	    // Records the article's pk before the page-view report is sent.
	    ReadStateRecoder.getInstance().setPkList(articleModel.getPk());
	    String readStateUrl = null;
	    if(channelUrlModel != null){
		readStateUrl=channelUrlModel.getReadstat();
	    }
	    if(null == readStateUrl || "".equals(readStateUrl)){
		// Default stat endpoint used when the channel gives no read-stat URL.
		readStateUrl="http://stat.newsapp.example/stat.php";
	    }
	    // channelModel is dereferenced here, so it must be present whenever articleModel is.
	    ReadStatReporter.reportPageView(channelModel.getPk(),
		    articleModel.getPk(), articleModel.getTitle(),
		    articleModel.getWeburl(), articleModel.getApp_ids(),
		    readStateUrl, null, this);
	}
    }

    //-------------style------------------
    //改变文字大小
    private void changeTextSize(float fontSize) {
	// Sizes at or below 1.0 are ignored. The setting stores the truncated int (18.7 becomes 18)
	// while the JS gets the exact value.
	if (fontSize > 1.0) {
	    AppSettings2.getInstance(SimpleWebViewActivity.this).setArticleFontSize((int) fontSize);
	    applyTextSizeJs(fontSize);
	}
    }

    private void applyTextSizeJs(float fontSize) {
	String js = jsController.getWeb3ChangeTextSizeJS(fontSize);
	jsController.exceJS(webView, js);
    }
    // 应用样式
    private void applySkin() {
	// Night mode is read once here for the JS, while the background methods read
	// PersonalizeSettings on their own.
	boolean isNightMode = ThemeManager.NightModeHelper.isNightMode();
	//整个view容器的背景
	applyContainerBackground();
	//webview背景色
	applyWebViewBackground();
	//loading 的视图
	if (loadingView != null) {
	    loadingView.updateBackground();
	}
	//白天黑夜模式的js
	applyNightModeJs(isNightMode);

    }

    private void applyNightModeJs(boolean isNightMode) {
	if (jsController == null) {
	    return;
	}
	// The page script takes night mode as 1 or 0.
	int night = isNightMode ? 1 : 0;
	String js = jsController.getWeb3NightJS(night);
	jsController.exceJS(webView, js);
    }
    // 应用容器的背景色
    private void applyContainerBackground() {
	if (webViewArea != null) {
	    if (PersonalizeSettings.isNightMode(this)) {
		webViewArea.setBackgroundColor(getResources().getColor(
			R.color.article_content_bg_night));
	    } else {
		webViewArea.setBackgroundColor(getResources().getColor(
			R.color.article_content_bg));
	    }
	}
    }

    // 应用webview的背景色
    private void applyWebViewBackground() {
	if (webView != null) {
	    if (PersonalizeSettings.isNightMode(this)) {
		    webView.setBackgroundColor(getResources().getColor(
				    R.color.article_content_bg_night));
	    } else {
		    webView.setBackgroundColor(getResources().getColor(
				    R.color.article_content_bg));
	    }
	}
    }

    @Override
    protected void switchAppSkin() {
	// The base class switches its own skin first, then this page's backgrounds and JS follow.
	super.switchAppSkin();
	applySkin();
    }

    // --------------bottom menu

    // 跳转评论页面
    @Override
    protected boolean onOptionsReplyEvent() {
	// Request code 1 ties the reply screen's result to onActivityResult.
	super.onOptionsReplyEvent();
	Bundle bundle = this.buildReplyBundle();
	Intent intent = new Intent(this, ReplyCommentActivity.class);
	intent.putExtras(bundle);
	this.startActivityForResult(intent, 1);
	ReplyCommentActivity.overridePendingTransition(this);
	return true;
    }

    // 跳转回复列表页面
    @Override
    protected boolean onOptionsCommentEvent() {
	super.onOptionsCommentEvent();
	BaseArticleContentView.CommentDataModel commentDataModel = this.buildCommentModel();
	Intent commentIntent = CommentDetailProActivity.newIntent(this,
		commentDataModel.mArticleModel.getPk(),
		commentDataModel.channelPk,commentDataModel.mArticleModel.getTitle() ,
		articleModel);
	// Request code 87 is not matched in onActivityResult, so the comment list's result changes
	// nothing here.
	startActivityForResult(commentIntent,
		87);
	ActivityTransitions.applyPushLeftIn(SimpleWebViewActivity.this);
	return true;
    }

    /*-----------生成分享对话框--*/
    
    protected ShareMenuFragment createShareMenu(){
	return ShareMenuFragment.newInstance(buildShareData());	
    }

    /**
     * Applies font-size change events on the main thread, both to settings and to the page.
     */
    public void onEventMainThread(ChangeFontSizeEvent event) {
	this.changeTextSize(event.fontSize);
    }

    @Override
    protected DebugArticleDataModel getDebugData() {
	// Without an article there is no debug data to show.
	if(articleModel == null){
	    return null;
	}
	return DebugArticleDataModel.newInstance(articleModel.getApp_ids(), articleModel.getPk());
    }

}
