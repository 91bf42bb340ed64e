/*
 * Hosts a WebView page whose URL, title, cookie domain, layout and behaviour flags come from the
 * launching Intent extras, or from the saved state when the Intent has none. onCreate wires things
 * in a fixed order: it finds the views, configures the WebView and its chrome client, parses the
 * arguments, builds the URL-intercepting client from the parsed fields, and only then loads the
 * start URL. Page events come back through the CallbackUrlListener and WebViewPageListener
 * callbacks. JavaScript alerts with special prefixes become share-menu and top-bar ad updates.
 * Event-bus events, local broadcasts and activity results are routed to the client, the command
 * handler and the file chooser, and onDestroy releases each helper before destroying the WebView.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ExtrasEvent;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.manager.AdWebService;
import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.BrowserShareMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetAdWebResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenDialogFragment;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenErrorEvent;
import com.zalrito.SYLATO_Phone.view.authtoken.AuthTokenRefreshEvent;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooser;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooserHandler;
import com.zalrito.SYLATO_Phone.view.components.chooser.FileChooserWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.largefiledownload.LargeFileDownloader;
import com.zalrito.SYLATO_Phone.view.life.LifePayResultErrorView;
import com.zalrito.SYLATO_Phone.view.photo.PhotoShareHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;
import com.zalrito.SYLATO_Phone.webkit.BindingPhoneProtocolHandler;
import com.zalrito.SYLATO_Phone.webkit.WebCommandHandler;
import com.zalrito.SYLATO_Phone.webkit.WebProtocolHandler;
import com.sylato.support.swipeback.SwipeBackCallback2;
import com.sylato.support.util.KeyboardUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;

public class WebBrowserBaseActivity extends BaseActivity implements UrlInterceptWebViewClient.CallbackUrlListener, WebViewPageListener {

    /**
     * Public extra keys. parseArguments reads the same values as literal strings, so these
     * constants and those literals must stay equal.
     */
    public static String NEED_FIND_APP_INFO_KEY = "isNeedFindSylatoInfo";//是否获取关联信息
    public static String LOADING_MESSAGE_KEY = "loadingMessage";//加载中…的文本
    public static String LOADING_TEXT_KEY = "loadingText";//加载中…的文本
    public static String BAR_POSITION_KEY = "barPosition";
    public static String TITLE_KEY = "title";//标题
    /**
     * Found in onCreate and configured by initWebView; onDestroy removes it from browseView before
     * destroying it.
     */
    protected WebView webView;

    // 当前webview 的浏览容器，负责控制浏览器刷新控制的UI 控件
    protected WebBrowseView browseView;//浏览器web UI容器
    /**
     * First looked up by id, then replaced in setupWebView by browseView.getWebTitleView(), so
     * code running after setupWebView sees the container's title view.
     */
    protected WebTitleView titleView;//浏览器title
    private FileChooser fileChooser;
    /**
     * Set when a swipe passes its threshold or when a paying PayStateHolder event arrives; the
     * next onBackPressed finishes the page with the push-right-out transition and clears it.
     */
    private boolean finishAfterBack = false;
    private String position;
    private String positionId;
    protected String snsPk;
    /**
     * Read from the "mIsFullScreen" extra; only when true does applyConfiguration switch the
     * window's fullscreen flag with the orientation.
     */
    protected boolean fullScreen = false;
    private String title;
    private String cookieDomain;
    /**
     * The start URL from the extras; it is also the fallback in resolveCallbackUrl and the source
     * of urlParams.
     */
    private String url;
    private String barPosition;
    private String loadingMessage;
    private String loadingText;
    private boolean specialAnim;
    private boolean showMoreSetting;
    private boolean showAd;//是否显示顶部广告
    /**
     * The "type" extra, default 1, handed to the client as its request code.
     */
    protected int requestType;
    protected boolean needFindAppInfo;//是否获取关联信息
    private boolean useDefaultUrl;
    protected ChannelModel channelModel;

    /**
     * Query parameters of the start URL. They supply the loading text and the immersive flag, and
     * are passed to LargeFileDownloader.
     */
    private HashMap<String, String> urlParams;

    protected UrlInterceptWebViewClient urlInterceptClient;
    /**
     * Delivers the delayed add-post messages queued by PostDataReceiver; onDestroy clears it.
     */
    private GroupPostHandler handler;
    protected Bundle continueShareBundle;
    private BrowserChromeClient chromeClient;
    private boolean immersive;//是否沉浸式图文，true：是沉浸式，false：非沉浸式
    private ADWebModel adWebModel;//顶部广告条接口信息
    /**
     * Written on a pool thread in loadAdWebResult and read on the UI thread inside the runnable
     * posted from there.
     */
    private RecommendItemModel recommendItem = null;//顶部广告对应的信息model
    private PhotoShareHelper photoShareHelper;
    private PostDataReceiver postDataReceiver;//接收帖子数据的广播
    private WebViewLongClickHelper longClickHelper;//长按控制器

    private LifePayResultErrorView payErrorView;
    /**
     * Received from the client through onCallbackUrl; reloaded by the pay error view's refresh
     * button and by paying PayStateHolder events.
     */
    private String callbackUrl;

    private WebViewJsAlertCallBack jsAlertCallBack;//js的 alert 钩子
    private WebProtocolHandler commandHandler;
    private BindingPhoneProtocolHandler bindingProtocolHandler;
    private PhoneBindingController phoneBindingController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Given both the launch extras and the saved state before the layout is inflated.
        PhotoShareHelper.handleCapture(getIntent().getExtras(),savedInstanceState);
        setContentView(R.layout.webview_new);
        fileChooser = new FileChooser();
        //webView部分
        browseView = (WebBrowseView) this.findViewById(R.id.webview_container);
        titleView = (WebTitleView) this.findViewById(R.id.webview_top_title);
        webView = (WebView) this.findViewById(R.id.webview);

        photoShareHelper = new PhotoShareHelper(this, getSupportFragmentManager(), webView);
        payErrorView = (LifePayResultErrorView) this.findViewById(R.id.pay_result_error_view);
        payErrorView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads only when a callback URL has arrived and urlDispatcher exists;
                // urlDispatcher is created later in initWebClients.
                if (!TextUtils.isEmpty(callbackUrl) && urlDispatcher != null) {
                    String url = urlDispatcher.appendCommonParams(callbackUrl, callbackUrl);
                    webView.loadUrl(url);
                }
            }
        });
        payErrorView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tipText = (GlobalTipText) findViewById(R.id.webview_top_tip);
        //初始化webView
        initWebView();
        // Must run before applyConfiguration, which reads fullScreen, and before initWebClients,
        // which hands position, channelModel, requestType and the other parsed fields to the
        // client.
        parseArguments(savedInstanceState);
        applyConfiguration(getResources().getConfiguration());
        //webViewClient
        initWebClients();
        // Needs urlInterceptClient, because the start URL is first offered to its
        // shouldOverrideUrlLoading, so it has to follow initWebClients.
        setupWebView();
        // Runs after setupWebView so that titleView already refers to the container's title view.
        setupAdTopBar();
        showNetworkErrorIfNeeded();
        initJsAlert();
        registerPostDataReceiver();
        if (titleView != null) {
            titleView.setmMoreClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the poster when that is enabled; otherwise it opens the more popup.
                    // With no photoShareHelper the click does nothing.
                    if (photoShareHelper != null && !photoShareHelper.showPosterIfEnabled()) {
                        titleView.showMorePopup();
                    }
                }
            });
        }
        handler = new GroupPostHandler(this);
        //侧滑返回配置
        if (mSwipeBackPresent != null) {
            mSwipeBackPresent.addSwipeListener(new SwipeBackCallback2() {
                @Override
                public void onSwipeStateChanged(int state) {
                    super.onSwipeStateChanged(state);
                    // Hides the soft keyboard as soon as a swipe-back gesture changes state, so
                    // the keyboard does not stay over the page while it slides away.
                    if (KeyboardUtils.isKeyboardShowing(WebBrowserBaseActivity.this)) {
                        KeyboardUtils.hideSoftInput(WebBrowserBaseActivity.this, webView);
                    }
                }

                @Override
                public void onSwipeOverThreshold() {
                    super.onSwipeOverThreshold();
                    // Marks the page so that the next back press finishes it with the
                    // push-right-out transition.
                    finishAfterBack = true;
                }
            });
        }
        //如果是沉浸式图文 沉浸式关键词：isImmersive：Y
        if (immersive) {
            // immersive is true only when the start URL carries isImmersive=Y; the window goes
            // fullscreen and the top bar is adjusted for it.
            setFullScreen();
            browseView.adjustTopBarForImmersive();
        }
        // Built from the extras and the saved state here; onPageLoaded rebuilds it for each loaded
        // URL and passes this one in as the previous helper.
        longClickHelper = WebViewLongClickHelper.createFromBundle(this, webView, getIntent().getExtras(), savedInstanceState);
        // Pull-to-refresh starts disabled; the page listener can turn it on later through
        // onRefreshEnabledChanged.
        onRefreshEnabledChanged(false);
        phoneBindingController = new PhoneBindingController();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The chooser gets the activity only after onCreate has completed.
        fileChooser.setActivity(this);
    }

    /**
     * Portrait shows the title bar and landscape hides it. Only when fullScreen is set is the
     * window flag switched as well: for example, landscape with fullScreen true hides the bar and
     * calls setFullScreen, while portrait shows it again and calls quitFullScreen.
     */
    private void applyConfiguration(Configuration config){
        if(config == null || browseView == null){
            return;
        }
        boolean isVertical = config.orientation == Configuration.ORIENTATION_PORTRAIT;//是否是竖屏
        setTitleBarHidden(!isVertical);
        //非全屏样式
        if(!fullScreen){
            return;
        }
        if(isVertical) {
            quitFullScreen();
        } else {
            setFullScreen();
        }
    }

    public void onEventMainThread(AuthTokenErrorEvent event){
        if(event != null){
            // Shows the auth-token dialog with the event's tips and error flag, under the dialog's
            // own tag.
            AuthTokenDialogFragment.newInstance(event.getTips(), event.isError()).show(getSupportFragmentManager(), AuthTokenDialogFragment.TAG);
        }
    }

    public void onEventMainThread(ExtrasEvent event){
        if(event == null || event.extras == null){
            return;
        }

        // Only the "ZkCommentCmdPresent" action starts phone binding, passing the event extras;
        // any other action is ignored.
        if("ZkCommentCmdPresent".equals(event.action)){
            phoneBindingController.startPhoneBinding(this, event.extras, null, "ZkCommentCmdPresent");
        }
    }

    public void onEventMainThread(AuthTokenRefreshEvent event){
        if(urlInterceptClient != null) {
            // A token refresh makes the client release its auth bridge.
            urlInterceptClient.releaseAuthBridge();
        }
    }

    /**
     * 横竖屏切换时，隐藏或显示 titleBar。
     */
    private void setTitleBarHidden(boolean hidden){
        if(titleView != null){
            titleView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On API 24 and above, configuration changes in multi-window mode are ignored, so the
        // title bar and fullscreen state stay as they were.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()){
            return;
        }
        applyConfiguration(newConfig);
    }

    @Override
    public void onBackPressed() {
        if (photoShareHelper != null) {
            // Any open poster menu is dismissed on every back press before the other checks run.
            photoShareHelper.dismissPosterMenu();
        }
        // Set by a swipe past the threshold or by a paying event; the flag is cleared once it has
        // been acted on.
        if (finishAfterBack) {
            finish();
            ActivityTransitions.applyPushRightOut(this);
            finishAfterBack = false;
        }
        // chromeClient 已处理返回时不再继续
        if (chromeClient != null && chromeClient.exitFullscreen()) {
            return;
        }
        // The container goes back in its history or finishes the page. saveResult is called only
        // on the else branch, when there is no container.
        if (browseView != null) {
            //浏览器返回为空时，退出页面
            browseView.goBackOrFinish();
        } else {
            // Records the info-changed flag and order id, with result code 16, before the default
            // back handling.
            saveResult();
            super.onBackPressed();
            ActivityTransitions.applyPushRightOut(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 取消分享回调
         */
        if(urlInterceptClient != null){
            // Each resume cancels any pending share callback held by the client.
            urlInterceptClient.cancelWechatCallback();
        }
        resumeWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView();
    }

    private void resumeWebView() {
        // WebView onResume and onPause are called only on HONEYCOMB and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    private void pauseWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    @NonNull
    protected void setFullScreen() {
        // Sets FLAG_FULLSCREEN both on the attributes copy and through addFlags.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.getWindow().setAttributes(attrs);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    @NonNull
    public void quitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears FLAG_FULLSCREEN both on the attributes and through clearFlags, mirroring
        // setFullScreen.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setAttributes(attrs);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onCallbackUrl(String callbackUrl) {
        // Stored for later reloads by the refresh button and by payment events.
        this.callbackUrl = callbackUrl;
    }

    public void onEventMainThread(PayStateHolder event) {
        // The client sees every payment event first. A paying state then marks the page to finish
        // on back and reloads the callback URL with the common parameters, when there is a
        // callback URL.
        urlInterceptClient.onPayResult(event);
        if (event.getPaying()) {
            finishAfterBack = true;
            if(!TextUtils.isEmpty(callbackUrl) && urlDispatcher != null){
                String url = urlDispatcher.appendCommonParams(callbackUrl,callbackUrl);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * The page's client; pages with their own link handling return their subclass.
     */
    protected UrlInterceptWebViewClient createWebViewClient() {
        // Called once at the start of initWebClients, before any setter runs, so an override
        // receives the same configuration as this default.
        return new UrlInterceptWebViewClient(this);
    }

    protected void initWebClients() {
        // Everything below configures the client built here; the WebView receives it only on the
        // last line.
        urlInterceptClient = createWebViewClient();
        //绑定逻辑
        bindingProtocolHandler = new BindingPhoneProtocolHandler();
        // The binding handler is the client's JS interceptor and the command handler its URL
        // interceptor; each is given this activity.
        urlInterceptClient.setJsInterceptor(bindingProtocolHandler);
        bindingProtocolHandler.setActivity(this);
        //命令
        commandHandler = new WebCommandHandler();
        urlInterceptClient.setUrlInterceptor(commandHandler);
        commandHandler.setActivity(this);
        //other
        urlInterceptClient.setPayErrorView(payErrorView);
        urlInterceptClient.setCallbackListener(this);
        // These values come from parseArguments, which has to have run already or they are still
        // null or their defaults.
        urlInterceptClient.setChannelModel(channelModel);
        urlInterceptClient.setShareBundle(continueShareBundle);
        urlInterceptClient.setRequestCode(requestType);
        urlInterceptClient.setBindEnabled(needFindAppInfo);
        urlInterceptClient.setSourceUrl(snsPk);
        urlInterceptClient.setPageListener(this);
        //url 解析
        urlDispatcher = new UrlDispatcher(this, webView);
        //js交互处理
        urlInterceptClient.setJsBridgeListener(urlDispatcher);
        // The client also receives the "pos" and "pos_id" extras.
        urlInterceptClient.setPosition(position);
        urlInterceptClient.setPositionId(positionId);
        // The client is attached only after all setters, so the first page load sees a fully
        // configured client.
        webView.setWebViewClient(urlInterceptClient);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser and the command handler each report whether they consumed the result.
        // If either did, the method returns, and the request-code branches and the client forward
        // below are skipped.
        boolean result = false;
        //文件选择
        result = fileChooser.onActivityResult(requestCode, resultCode, data);
        //js命令
        if(commandHandler != null){
            result |= commandHandler.onActivityResult(requestCode, resultCode, data);
        }
        if (result) {
            return;
        }
        // Request code 8 with result 1 reopens this activity on the resolved callback URL. "def"
        // is false, so the new page skips buildCommonUrl in setupWebView, and this page finishes
        // with the push-left-in transition.
        if (8 == requestCode && 1 == resultCode) {
            String url = resolveCallbackUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent baseIntent = new Intent(this, WebBrowserBaseActivity.class);
                baseIntent.putExtra("def", false);
                baseIntent.putExtra("url", url);
                startActivity(baseIntent);
                finish();
                ActivityTransitions.applyPushLeftIn(this);
            }
        } else if (1001 == requestCode && data != null && data.hasExtra("topic_model") && data.getParcelableExtra("topic_model") instanceof TopicModel) {
            TopicModel publishTopicModel = (TopicModel) data.getParcelableExtra("topic_model");
            new AdLinkRouter(this).openWritePost(publishTopicModel);
        }
        // Every result not consumed above reaches the client, including codes 8 and 1001.
        if(urlInterceptClient != null){
            urlInterceptClient.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only to the file chooser.
        fileChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取回调对应的 url 地址
     */
    private String resolveCallbackUrl() {
        // The client's callback URL takes precedence and the start URL is the fallback. It returns
        // null when both are empty; otherwise the web code is added by buildUrlWithWebCode.
        String url = null;
        if (urlInterceptClient != null) {
            url = urlInterceptClient.getCallbackUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = this.url;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = UrlUtils.buildUrlWithWebCode(url, this);
        return url;
    }

    /**
     * 设置广告推荐item
     */
    private void setupAdTopBar() {
        // When a title view exists and ads are off or no adWebModel came with the extras, the ad
        // area is cleared and nothing is loaded.
        if (titleView != null && (!showAd || adWebModel == null)) {
            titleView.showAd(null, false, -1);
            return;
        }
        if (titleView != null) {
            titleView.setJumpModel(recommendItem);
        }
        loadAdWebResult();
    }

    /**
     * 加载顶部广告条推荐item数据和接口url
     */
    private void loadAdWebResult() {
        // The network request runs on the pool thread, and every view change is posted to
        // browseView so that it runs on the UI thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AdWebService manager = new AdWebService(getApplicationContext());
                final AppGetAdWebResult result =
                        manager.getAdWebResult(adWebModel.getApiUrl(), adWebModel.isNeedUserInfo());
                // A null or non-normal result changes nothing on screen.
                if (result == null || !result.isNormal()) {
                    return;
                }
                recommendItem = result.getRecommendItemModel();
                if (browseView != null) {
                    browseView.post(new Runnable() {
                        @Override
                        public void run() {
                            // When the item has a promotion image, it is shown in the title view
                            // and the more button is hidden.
                            if (recommendItem != null
                                    && !TextUtils.isEmpty(recommendItem.getPromotion_img())) {
                                if (titleView != null) {
                                    titleView.showAd(
                                            recommendItem.getPromotion_img(), false, -1);
                                }
                                browseView.setMoreButtomVisibility(View.GONE);
                            }
                            String url = null;
                            boolean needUserInfo = false;
                            if (result.getWebUrlModel() != null) {
                                url = result.getWebUrlModel().getUrl();
                                needUserInfo = result.getWebUrlModel().isNeedUserInfo();
                            }
                            // Without a web URL, only the image update above applies.
                            if (url == null) {
                                return;
                            }
                            String resultUrl =
                                    UrlUtils.buildWebViewUrl(url,
                                            WebBrowserBaseActivity.this, needUserInfo);
                            // Zoom is turned off, and browseView keeps the URL as it was before
                            // the save-traffic parameter is appended; only the loaded URL carries
                            // that parameter.
                            webView.getSettings().setSupportZoom(false);
                            browseView.setUrl(resultUrl);
                            resultUrl = UrlParamUtils.appendSaveTraffic(WebBrowserBaseActivity.this, resultUrl);
                            webView.loadUrl(resultUrl);
                        }
                    });
                } else {
                    return;
                }
            }
        });
    }

    @SuppressLint("NewApi")
    protected void setupWebView() {
        // Bar position, animation and start URL are given to the container before setupViews
        // builds its views.
        browseView.setTopBarType(this.barPosition);
        //设置是特殊的动画
        browseView.setNeedSpecialAnimate(this.specialAnim);
        browseView.setUrl(this.url);
        //设置其他的视图信息
        browseView.setupViews(showAd);
        // From here on, titleView is the container's title view rather than the one found by id in
        // onCreate.
        titleView = browseView.getWebTitleView();

        // "isMoreSetting" defaults to true, so the more button is hidden only when the extra is
        // explicitly false.
        if (!showMoreSetting) {
            //隐藏更多按钮
            browseView.setMoreButtomVisibility(View.GONE);
        }

        applyTitle(title);

        //同步cookie信息
        if(!TextUtils.isEmpty(cookieDomain)) {
            // Both branches accept cookies, remove session cookies and set the cookie-domain
            // entry. Below LOLLIPOP this goes through CookieSyncManager.sync; above it,
            // CookieManager.flush is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();
                cookieManager.setCookie(cookieDomain, null);
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookies(null);
                cookieManager.setCookie(cookieDomain, null);
                cookieManager.flush();
            }
        }


        //拼接 url 地址和参数
        String startUrl = this.url;
        // "def" defaults to true, so the start URL goes through buildCommonUrl unless the caller
        // passed false, as the request-code-8 relaunch does.
        if (useDefaultUrl) {
            startUrl = UrlUtils.buildCommonUrl(this, this.url);
        }

        // URLs accepted by isSylatoUrl are rebuilt by rebuildUrl before being offered to the
        // client.
        if (UrlUtils.isSylatoUrl(startUrl)) {
            startUrl = UrlParamUtils.rebuildUrl(startUrl);
        }
        // The start URL is offered to the client first. If the client handles it, nothing is
        // loaded here, and an empty URL is never loaded.
        if(!urlInterceptClient.shouldOverrideUrlLoading(webView,startUrl)){
            if(!TextUtils.isEmpty(startUrl)){
                //加载url 到 webView
                if (startUrl.contains("ads.newsapp.example")) {
                    startUrl = UrlUtils.getAttributedUrl(startUrl);
                }
                startUrl = UrlParamUtils.appendSaveTraffic(this, startUrl);
                webView.loadUrl(startUrl);
            }
        }
    }

    /**
     * 网络错误展示处理
     */
    private void showNetworkErrorIfNeeded(){
        // The connection is checked only once, in onCreate; nothing here retries the load.
        if (!NetworkUtils.isNetworkConnected(this)) {
            browseView.showNetError();
        }
    }
    /**
     * Empty titles are ignored, so the existing title stays. The same method applies the extras
     * title at setup and the page title on each load.
     */
    private void applyTitle(String title){
        //先设置标题
        if (!TextUtils.isEmpty(title)) {
            browseView.setTitle(title);
        }
    }

    protected void parseArguments(Bundle savedInstanceState) {
        // Intent extras are preferred, and the saved state is used only when the Intent has no
        // extras. With neither, every field keeps its default.
        Bundle bundle = getIntent().getExtras();

        //如果找不到的话，使用 saveInstanceState 重新初始化
        if (bundle == null) {
            bundle = savedInstanceState;
        }

        if (bundle == null) {
            return;
        }

        this.position = bundle.getString("pos");
        this.positionId = bundle.getString("pos_id");
        this.fullScreen = bundle.getBoolean("mIsFullScreen", false);
        this.useDefaultUrl = bundle.getBoolean("def", true);
        this.url = bundle.getString("url");
        this.cookieDomain = bundle.getString("cookie_domain");
        this.barPosition = bundle.getString("barPosition");
        // An empty or missing "barPosition" falls back to "top".
        if(TextUtils.isEmpty(this.barPosition)){
            this.barPosition = "top";
        }
        this.title = bundle.getString("title");
        this.loadingMessage = bundle.getString("loadingMessage");
        this.loadingText = bundle.getString(WebBrowserBaseActivity.LOADING_TEXT_KEY);

        urlParams = UrlParamUtils.parseUrlParams(this.url);
        // A "zk_loading_text" URL parameter overrides the extras loading text after UTF-8
        // decoding; "a%20b", for instance, becomes "a b". If decoding throws, the extras value
        // stays.
        if (urlParams != null && !TextUtils.isEmpty(urlParams.get("zk_loading_text"))) {//处理urlParams中有loadingtext需要解码的情况
            try {
                this.loadingText = URLDecoder.decode(urlParams.get("zk_loading_text"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Only isImmersive=Y sets the flag; any other value leaves it false.
        if (urlParams != null && "Y".equals(urlParams.get("isImmersive"))) {//是否显示沉浸式图文
            this.immersive = true;
        }
        // When no loading message is supplied, the sns_loading_tip string resource is used.
        if (TextUtils.isEmpty(loadingMessage)) {
            loadingMessage = getString(R.string.sns_loading_tip);
        }
        this.snsPk = bundle.getString("snsPk");
        this.specialAnim = bundle.getBoolean("isSpecialAnim", false);
        this.showMoreSetting = bundle.getBoolean("isMoreSetting", true);
        // Defaults: special animation off, more button shown, top ad off, request type 1,
        // related-info lookup off.
        this.showAd = bundle.getBoolean("isShowAd", false);
        this.adWebModel = (ADWebModel) bundle.getSerializable("adWebModel");
        requestType = bundle.getInt("type", 1);
        this.needFindAppInfo = bundle.getBoolean("isNeedFindSylatoInfo", false);

        // An optional nested "bundle" extra carries the channelModel and the continue-share bundle
        // that initWebClients passes to the client.
        Bundle shareBundle = bundle.getBundle("bundle");
        if (shareBundle != null) {
            channelModel = (ChannelModel) shareBundle.getSerializable("channelModel");
            continueShareBundle = shareBundle.getBundle("continueShare");
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView() {
        // Runs in onCreate after fileChooser is created, because the chrome client built here
        // takes the chooser.
        WebViewUtils.configure(this, webView, getFilesDir().getPath());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDownloadListener(new FileDownloadListener());
        chromeClient = new BrowserChromeClient(this, fileChooser);
        webView.setWebChromeClient(chromeClient);
        webView.setVisibility(View.VISIBLE);

        // After configuration, the search-box bridge is removed and over-scroll is disabled on the
        // WebView.
        SystemUtils2.removeSearchBoxBridge(webView);
        ViewUtils.disableOverScroll(webView);
    }

    private void initJsAlert() {
        // The callback goes to the container and is also consulted by
        // BrowserChromeClient.onJsAlert for alerts without a known prefix.
        jsAlertCallBack = new WebViewJsAlertCallBack(this);
        if(browseView != null){
            browseView.setWebViewJsAlertCallBack(jsAlertCallBack);
        }
    }

    /**
     * Chrome client that feeds load progress to the container and gives file chooser support
     * through its superclass. It turns prefixed JS alerts into share-menu and ad updates and asks
     * the user before granting geolocation.
     */
    private class BrowserChromeClient extends FileChooserWebChromeClient {
        public BrowserChromeClient(Activity activity, FileChooserHandler chooser) {
            super(chooser, activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress updates are dropped once the activity is finishing.
            if (!isFinishing()) {
                browseView.setLoadProgress(newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The file-chooser superclass gets the first chance at every alert.
            if (super.onJsAlert(view, url, message, result)) {
                return true;
            }
            // The text after "zkgetWebShareMenu:" is parsed as share-menu JSON, and the alert is
            // cancelled so no dialog appears.
            if (!TextUtils.isEmpty(message) && message.startsWith("zkgetWebShareMenu:")) {
                String shareMenuJson = message.substring("zkgetWebShareMenu:".length());
                handleShareMenu(shareMenuJson);
                result.cancel();
                return true;
            }
            if (!TextUtils.isEmpty(message) && message.startsWith("zkgetOpenInfo:")) {
                String shareMenuJson = message.substring("zkgetOpenInfo:".length());
                // A fixed number of characters, the length of "'open_info':", is cut off without
                // checking what they are. "zkgetOpenInfo:'open_info':{...}" therefore yields
                // "{...}". A shorter remainder is ignored, but the alert is still cancelled.
                if (shareMenuJson.length() >= "'open_info':".length()) {
                    shareMenuJson = shareMenuJson.substring("'open_info':".length());
                    handleOpenInfo(shareMenuJson);
                }
                result.cancel();
                return true;
            }
            // Other alerts go to jsAlertCallBack first. If it declines, or when it is absent, a JS
            // dialog is shown as an alert.
            if(jsAlertCallBack != null){
                if(jsAlertCallBack.handleJsAlert(view,url,message,result)){
                    result.cancel();
                    return true;
                }
                return DialogUtils.showJsDialog(WebBrowserBaseActivity.this, view, url, message, result, false);
            } else {
                return DialogUtils.showJsDialog(WebBrowserBaseActivity.this, view, url, message, result, false);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirms use the same dialog helper with the confirm flag set.
            return DialogUtils.showJsDialog(WebBrowserBaseActivity.this, view, url, message, result, true);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback){
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback permissionCallback = callback;
            // While finishing, the request is denied at once, without a dialog.
            if (isFinishing()) {
                permissionCallback.invoke(requestOrigin, false, false);
                return;
            }
            // OK grants the origin, while Cancel or dismissing the dialog denies it. Every answer
            // passes false for retain, so the page asks again next time.
            new AlertDialog.Builder(WebBrowserBaseActivity.this)
                    .setTitle(requestOrigin)
                    .setMessage("是否允许该网页获取您的位置信息？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, true, false);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionCallback.invoke(requestOrigin, false, false);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    })
                    .show();
            return;
        }

    }

    /**
     * Strips one leading and one trailing double quote, unescapes \" and removes CR and LF. For
     * example, the quoted text "{\"a\":1}" becomes {"a":1}.
     */
    private String cleanJsonArg(String json) {
        if(json.startsWith("\"")) {
            json = json.substring(1);
        }
        if(json.endsWith("\"")) {
            json = json.substring(0, json.length() - 1);
        }
        json = json.replace("\\\"", "\"");
        json = json.replace("\n", "");
        json = json.replace("\r", "");
        return json;
    }

    private void handleShareMenu(String message) {
        // When the top ad is enabled, the share button is left unchanged.
        if (showAd) {
            return;
        }
        if (browseView == null || titleView == null) {
            return;
        }
        message = cleanJsonArg(message);
        BrowserShareMenuModel browserShareMenuModel = BasicProObject.convertFromJson(new BrowserShareMenuModel(), message);
        // When sharing is enabled, the share button is shown with its icons and stat model, which
        // is also given to the container; otherwise the button is hidden and the stat model
        // cleared.
        if (browserShareMenuModel.isShareEnable()) {
            // 分享按钮改变状态为显示在 WebTitleView 上
            titleView.updateShareState(View.VISIBLE, browserShareMenuModel.getShareIconUrl(), browserShareMenuModel.getShareImmersionIcon(), false, -1, browserShareMenuModel.getBaiduStatModel());
            browseView.setBaiduStatModel(browserShareMenuModel.getBaiduStatModel());
        } else {
            titleView.updateShareState(View.GONE, null, null, false, -1, null);
            browseView.setBaiduStatModel(null);
        }
    }

    private void handleOpenInfo(String message) {
        if (browseView == null || titleView == null) {
            return;
        }
        message = cleanJsonArg(message);
        RecommendItemModel recommendItemModel = BasicProObject.convertFromJson(new RecommendItemModel(), message);
        WebUrlModel url = recommendItemModel.getWeb();
        String urlImgString = recommendItemModel.getPromotion_img();
        // Applied only when both the promotion image and the web URL are non-empty. The title view
        // gets the jump model and the image, and the container's URL is set without loading it.
        if (!TextUtils.isEmpty(urlImgString) && url != null && !TextUtils.isEmpty(url.getUrl())) {
            String webUrl = url.getUrl();
            titleView.setJumpModel(recommendItemModel);
            titleView.showAd(urlImgString, false, -1);
            browseView.setUrl(webUrl);
        }
    }

    /**
     * Every download the WebView starts, of any MIME type, goes through the confirmation dialog.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            showApkDownloadDialog(url);
        }

    }

    public void showApkDownloadDialog(final String url) {
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.apk_down_load_tip))
                .setPositiveButton(
                        getResources().getString(R.string.apk_down_load_tip_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download receives the query parameters of the start URL, not
                                // those of the download URL.
                                LargeFileDownloader.download(WebBrowserBaseActivity.this, url, urlParams);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(
                        getResources().getString(R.string.apk_down_load_tip_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                ).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A single placeholder item is added so that the menu key reaches onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        super.onMenuOpened(featureId, menu);
        // Resets the title unless the top ad is shown. Returning false keeps the system menu from
        // opening.
        if (!showAd) {
            browseView.resetTitle();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Content the client kept open for sharing is shared before anything is torn down.
        if (urlInterceptClient != null && urlInterceptClient.isKeepOpen()) {
            urlInterceptClient.setKeepOpen(false);
            urlInterceptClient.shareContent();
        }
        // The command and binding handlers are destroyed before super.onDestroy, and the WebView
        // only after it.
        if(commandHandler != null){
            commandHandler.destroy();
            commandHandler = null;
        }
        if(bindingProtocolHandler != null){
            bindingProtocolHandler.destroy();
            bindingProtocolHandler = null;
        }
        super.onDestroy();
        if (webView != null && browseView != null) {
            // The WebView is removed from the container before destroy is called.
            browseView.removeView(webView);
            browseView.removeAllViews();
            webView.destroy();
        }
        if (payErrorView != null) {
            payErrorView.removeAllViews();
        }
        if (handler != null) {
            // Removes pending add-post messages (MSG_ADDPOST is 100) so that no dialog is shown
            // after destruction.
            handler.removeMessages(100);
            handler = null;
        }
        if (fileChooser != null) {
            fileChooser.release();
        }
        if(photoShareHelper != null) {
            photoShareHelper.release();
        }
        //释放资源
        photoShareHelper = null;
        // Matches the registration made in onCreate.
        unregisterPostDataReceiver();
        if(longClickHelper != null){
            longClickHelper.release();
            longClickHelper = null;
        }
        if(phoneBindingController != null){
            phoneBindingController.release();
        }
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {

        if(webView == null){
            return;
        }
        // A new long-click helper is made for each loaded URL, with the previous one passed in.
        createLongClickHelper(webView, url);
        String title = webView.getTitle();
        // The page's own title replaces the current one, unless it is empty.
        applyTitle(title);
        showPhotoShare(url);
    }

    @Override
    public void onHideMenuChanged(boolean hidden) {
        if(this.browseView != null) {
            browseView.setMoreButtomVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onRotateChanged(boolean rotate) {
        // Only true unlocks the orientation; false leaves the current one as it is.
        if(rotate){
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onRefreshEnabledChanged(boolean refreshEnabled) {
        if(this.browseView != null) {
            browseView.setSwipeRefreshViewEnable(refreshEnabled);
        }
    }

    /**
     * Writes the flags into the launching Intent and sets result code 16, but only once
     * urlDispatcher exists.
     */
    public void saveResult(){
        if(urlDispatcher != null){
            Intent resultIntent = getIntent();
            resultIntent.putExtra("info_change", urlDispatcher.isInfoChanged());
            resultIntent.putExtra("order_id", urlDispatcher.getOrderId());
            setResult(16, resultIntent);
        }
    }

    /**
     * Both fields are package-visible. tipText is set in onCreate and urlDispatcher in
     * initWebClients.
     */
    GlobalTipText tipText;
    UrlDispatcher urlDispatcher;

    class PostDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a GroupPostModel under "KEY_BLOCK_INFO" is acted on, and it is delivered to the
            // handler after 300 ms; other payloads are ignored.
            Parcelable obj = intent.getParcelableExtra("KEY_BLOCK_INFO");
            //需要弹出添加帖子对话框
            if (obj instanceof GroupPostModel) {
                GroupPostModel model = (GroupPostModel) obj;
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = GroupPostHandler.MSG_ADDPOST;
                    message.obj = model;
                    handler.sendMessageDelayed(message, 300);
                }
            }
        }
    }

    private void registerPostDataReceiver() {
        this.postDataReceiver = new PostDataReceiver();
        IntentFilter addPostFilter = new IntentFilter("ACTION_GET_POST_DATA");
        // Registered with the local broadcast manager for "ACTION_GET_POST_DATA", so only
        // broadcasts sent within this app arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.postDataReceiver, addPostFilter);
    }

    private void unregisterPostDataReceiver() {
        if (this.postDataReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.postDataReceiver);
        }
    }


    public void showAddPostDialog(GroupPostModel groupPostModel) {
        if (groupPostModel == null) {
            return;
        }
        boolean needDialog = false;
        // The dialog needs the client's add-post model to have a non-empty discussion id equal to
        // the post's group id. A discussion "42" with group "42" shows it; "43" shows nothing.
        if (urlInterceptClient != null && urlInterceptClient.getAddPostModel() != null && !TextUtils.isEmpty(urlInterceptClient.getAddPostModel().getDiscussionId())) {
            needDialog = true;
        }
        if (needDialog && urlInterceptClient.getAddPostModel().getDiscussionId().equals(groupPostModel.getGroupId())) {
            YesNoDialogFragment addDialog = new YesNoDialogFragment();
            addDialog.setCenterMessage(true);
            addDialog.setListener(new GroupPostYesListener(this, groupPostModel));
            addDialog.setMessageString(getString(R.string.webview_add_post_dialog_success_title));
            addDialog.setYesText(getString(R.string.webview_add_post_dialog_confirm));
            addDialog.setYesColor(getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
            addDialog.setNoText(getString(R.string.webview_add_post_dialog_cancel));
            addDialog.setNoColor(getResources().getColor(R.color.mine_life_order_cancle_dialog_text));
            addDialog.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
        }
    }


    /**
     * Opens the group post when Yes is pressed. The context is held weakly, so nothing happens
     * once it has been collected.
     */
    static class GroupPostYesListener extends YesNoDialogFragment.YesNoDefaultListener {

        private GroupPostModel model;
        private WeakReference<Context> contextRef;

        public GroupPostYesListener(Context context, GroupPostModel groupPostModel) {
            this.model = groupPostModel;
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onYesButtonClick(View view) {
            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            new AdLinkRouter(contextRef.get()).openGroupPost(this.model);
        }
    }

    /**
     * Holds the activity weakly, so a message that arrives after the activity is gone is dropped.
     * Only MSG_ADDPOST with a GroupPostModel is acted on.
     */
    static class GroupPostHandler extends Handler {

        public static final int MSG_ADDPOST = 100;
        private WeakReference<WebBrowserBaseActivity> activityRef;

        public GroupPostHandler(WebBrowserBaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msgObj) {
            super.handleMessage(msgObj);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (msgObj.what == MSG_ADDPOST && msgObj.obj instanceof GroupPostModel) {
                activityRef.get().showAddPostDialog((GroupPostModel) (msgObj.obj));
            }
        }
    }

    /**
     * 显示分享按钮
     * @param url 当前网址
     */
    private void showPhotoShare(String url){
        if(photoShareHelper != null){
            // Passes the launch extras again on every page load, together with the newly loaded
            // URL.
            photoShareHelper.showPosterIfCapture(getIntent().getExtras(), url);
        }
    }

    /**
     * 创建长按处理器
     */
    private void createLongClickHelper(WebView webView, String url){
        // The previous helper is passed in, and the result replaces the field.
        longClickHelper = WebViewLongClickHelper.createFromUrl(this, webView, url, longClickHelper);
    }
}
