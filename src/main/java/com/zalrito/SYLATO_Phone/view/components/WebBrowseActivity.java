/*
 * Hosts an in-app web page browser with refresh, back, forward and a more menu, plus helpers that
 * act on special links and on adding a channel. onCreate reads the target URL, account key, open
 * type and an optional bundle holding a ChannelModel and a pending share from the launching
 * intent. It then configures the WebView, clears all cookies, loads the URL, and attaches a
 * WebViewClient, a chrome client and click listeners that each receive this activity. handleAction
 * answers menu choices by id, either copying the original page URL or opening it in an external
 * viewer. addChannel closes the page with a result and, outside open type 6, broadcasts the
 * channel and starts the share service that matches the pending share model.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.url.UrlParamsHelper;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.weibo.common.AccountStateChecker;
import com.zalrito.SYLATO_Phone.view.weibo.common.ContinueShareImageModel;
import com.zalrito.SYLATO_Phone.view.weibo.common.ContinueShareModel;
import com.zalrito.SYLATO_Phone.view.weibo.common.ContinueSharePlainModel;
import com.zalrito.SYLATO_Phone.view.weibo.common.ContinueShareRepostModel;
import com.zalrito.SYLATO_Phone.view.weibo.common.ContinueShareTextModel;
import com.zalrito.SYLATO_Phone.view.weibo.common.ContinueShareVideoModel;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;
import com.zalrito.SYLATO_Phone.view.weibo.common.WeiboShareModel;
import com.zalrito.SYLATO_Phone.view.weibo.services.SendMessageService;
import com.zalrito.SYLATO_Phone.view.weibo.weibohome.WeiboContentActivity;

public class WebBrowseActivity extends com.zalrito.SYLATO_Phone.view.BaseActivity implements ActionListener {
	/**
	 * Ids matched in handleAction: 0 copies the page URL, 1 opens it in an external viewer.
	 */
	private static final int COPY = 0;//复制链接
	private static final int OPEN_BROWSER = 1;//通过系统内置Html(Chrome等浏览器打开)
    WebView webView;
    MoreMenuPopup moreMenu;
	/**
	 * Channel from the launching bundle, or null when none is given; like the other fields without
	 * a modifier it is package-private, so classes in this package can reach it.
	 */
	ChannelModel channelModel=null;
	private String pageUrl=null;
	/**
	 * URL actually loaded: pageUrl with parameters appended when useDefaultUrl is true, otherwise
	 * pageUrl unchanged.
	 */
	String resolvedUrl=null;
    private boolean useDefaultUrl=true;
    String snsPk=null;
    LinearLayout progressBarLayout=null;
    /**
     * Open type from the "type" extra, default 1; the value 6 makes addChannel return a result
     * without broadcasting anything.
     */
    private int openType=1;
    /**
     * Pending share from the bundle's "continueShare" entry, started by addChannel after the
     * channel is added; null means there is nothing to send.
     */
    private ContinueShareModel continueShareModel=null;
    private BrowseWebViewClient webViewClient;
    private ClipboardManager clipboardManager;
	/**
	 * Intent extra key whose boolean value is read into needFindInfo, defaulting to false.
	 */
	public static String NEED_FIND_INFO_KEY="isNeedFindSylatoInfo";
    boolean needFindInfo=false;
    RelativeLayout titleLayout=null;

	//处理链接中的openAuthorWeibo命令,已处理返回true
	static boolean openAuthorWeibo(WebBrowseActivity activity, String url) {
		// Returns true whenever the link holds the openAuthorWeibo marker, even when the account
		// is not logged in and nothing opens, so such links count as handled; any other link
		// returns false.
		boolean handled=true;
		int index=url.indexOf("_cmd=openAuthorWeibo&block_info=");
		if(index!=-1){
			if(AccountStateChecker.isLoggedIn(activity.snsPk, activity)){
				ChannelModel model=new ChannelModel();
				// The encoded block info is everything after the marker: for "x?" followed by the
				// 32-character marker and "abc", index is 2 and the substring starts at 34, giving
				// "abc".
				model.fillWithEncodeString(url.substring("_cmd=openAuthorWeibo&block_info=".length()+index));
				// The API URL is rewritten for the social account named by snsPk before the
				// content page receives the model.
				model.setApi_url(SocialAccountUtils.getSocialUrlByPk(activity, activity.snsPk, model.getApi_url()));
				Intent intent=new Intent();
				intent.setClass(activity, WeiboContentActivity.class);
				Bundle bundle=new Bundle();
				// WeiboContentActivity receives homeFlag 1 and the model wrapped in a bundle under
				// the "weibo" extra.
				intent.putExtra("homeFlag", 1);
				bundle.putSerializable("channelModel", model);
				intent.putExtra("weibo", bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
			}
		}else{
			handled=false;
		}
		return handled;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        titleLayout = (RelativeLayout) findViewById(R.id.webview_title_layout);
		ChannelStyle ii = new ChannelStyle(this);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// "def" defaults to true, meaning shared query parameters are appended to the URL before
		// it is loaded.
		useDefaultUrl=getIntent().getBooleanExtra("def", true);
		pageUrl=getIntent().getStringExtra("url");
		snsPk=getIntent().getStringExtra("snsPk");
		// A missing or empty "url" extra falls back to the fixed about page.
		if(pageUrl==null||pageUrl.length()<=0){
			pageUrl="http://iphone.newsapp.example/app/about.php";
		}
        openType=getIntent().getIntExtra("type", 1);
        needFindInfo=getIntent().getBooleanExtra(NEED_FIND_INFO_KEY, false);
		// The bundle is optional; without it channelModel and continueShareModel stay null.
		Bundle bundle=getIntent().getBundleExtra("bundle");
        if(bundle!=null){
        	channelModel=(ChannelModel) bundle.getSerializable("channelModel");
        	continueShareModel=(ContinueShareModel) bundle.getSerializable("continueShare");
        }
        // Created before the WebView is looked up; it is attached further down with
        // setWebViewClient.
        webViewClient = new BrowseWebViewClient(this);
		webView=(WebView)findViewById(R.id.webview);
		WebSettings webSettings=webView.getSettings();
		//开启JS
		webSettings.setJavaScriptEnabled(true);
		//设置可以支持缩放
		webSettings.setSupportZoom(true);
		//设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		// Form data is not saved and file URLs may not read other files or origins; those two
		// settings exist only from API 16, hence the version check, while plain file access stays
		// enabled.
		webSettings.setSaveFormData(false);
		webSettings.setAllowFileAccess(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		//自适应屏幕
		webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // No app cache, no database storage and LOAD_NO_CACHE mean pages are fetched from the
        // network rather than from cache.
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Cookies are synced, then session and persistent cookies are all removed, so the page
        // starts with no cookies, including any left by earlier WebViews in the app.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		//设置自己的WebViewClient
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(new DownloadListenerImpl(this));
		// Only resolvedUrl is loaded; pageUrl stays as passed in for the copy and open-in-browser
		// actions.
		if(useDefaultUrl){
			resolvedUrl=UrlParamsHelper.appendParams(pageUrl);
		}else{
            resolvedUrl=pageUrl;
		}
        webView.loadUrl(resolvedUrl);
        TextView webview_progress_already_show=(TextView)findViewById(R.id.webview_progress_already_show);
        webview_progress_already_show.setBackgroundColor(ii.progressDoneColor);
        TextView webview_progress_showing=(TextView)findViewById(R.id.webview_progress_showing);
        webview_progress_showing.setBackgroundColor(ii.progressColor);
        
        RelativeLayout bottomBar=(RelativeLayout)findViewById(R.id.bottom_progress);
        bottomBar.setBackgroundColor(ii.bottomBarColor);
        
        // The chrome client receives both progress views colored just above.
        webView.setWebChromeClient(new WebChromeProgressClient(this,webview_progress_already_show,webview_progress_showing));
        
        ImageView refresh=(ImageView) findViewById(R.id.webview_refresh);
        refresh.setImageResource(R.drawable.webview_refresh);
        OnClickListener refreshListener=new RefreshClickListener(this);
        refresh.setOnClickListener(refreshListener);
        
        ImageView back=(ImageView)findViewById(R.id.webview_back);
        back.setImageResource(R.drawable.webview_previous);
        OnClickListener backListener=new BackClickListener(this);
        back.setOnClickListener(backListener);
        
        ImageView forward=(ImageView)findViewById(R.id.webview_forward);
        forward.setImageResource(R.drawable.webview_forward);
        OnClickListener forwardListener=new ForwardClickListener(this);
        forward.setOnClickListener(forwardListener);
        
        ImageView more=(ImageView)findViewById(R.id.webview_more);
        more.setImageResource(R.drawable.selector_set);
        // The more listener also receives its own ImageView, unlike the other buttons.
        OnClickListener moreListener=new MoreClickListener(this,more);
        more.setOnClickListener(moreListener);
        // progressBarLayout is only looked up here; onCreate does nothing else with it.
        progressBarLayout=(LinearLayout) findViewById(R.id.webview_progressbar);
	}
	@Override
	public void onBackPressed() {
		// Back always closes the activity, whatever the WebView history holds; finish comes first
		// because overridePendingTransition applies to the transition that finish starts, and
		// "isSpecialAnim" picks a rightward slide instead of the slide-down.
		boolean isSpecialAnim=getIntent().getBooleanExtra("isSpecialAnim", false);
		finish();
		if(isSpecialAnim){
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else{
			overridePendingTransition(R.anim.channel_slide_down_out, R.anim.push_up_out);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // WebView state is cleared before destroy(), since the view cannot be used after that
        // call.
        webView.clearFormData();
        webView.clearSslPreferences();
        webView.clearHistory();
        webView.clearMatches();
        webView.destroy();
	}

	@Override
	public final void handleAction(int id) {
		// Both actions use pageUrl, the URL as passed in, not resolvedUrl with appended
		// parameters; any other id is ignored.
		switch (id) {
		case OPEN_BROWSER:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri =  Uri.parse(pageUrl);
			intent.setData(uri);
			startActivity(intent);
			break;
		case COPY:
			clipboardManager.setText(pageUrl);
			DisplayUtils.showToast(R.string.web_browser_copy_succeed, WebBrowseActivity.this);
			break;
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only when the activity is finishing is the page swapped for a blank one, so the loaded
		// content stops before onDestroy destroys the view.
		if(isFinishing()){
			webView.loadUrl("about:blank");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
    /**
     * Returns true when the page was closed with a result. Open type 6 ignores the argument and
     * only sets the result; otherwise a null channel returns false and leaves the page open. The
     * parameter shadows the channelModel field.
     */
    public final boolean addChannel(ChannelModel channelModel){
    	boolean isAdd=false;
    	if(openType==6){
    		setResult(openType);
    		finish();
    		overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    		isAdd=true;
    	}else{
    		// The broadcast carries type key 10 and the channel as content; the result code is the
    		// open type itself, e.g. 1 by default.
    		if(channelModel!=null){
    			Intent intent=new Intent();
    			intent.setAction("android.intent.action.provider.add");
    	        Bundle bundle=new Bundle();
    	        bundle.putInt("android.intent.action.provider.type.key", 10);
    	        bundle.putSerializable("android.intent.action.provider.content.key", channelModel);
    	        intent.putExtras(bundle);
    	        sendBroadcast(intent);
    			setResult(openType);
    			// finish() only schedules teardown, so the share services below are still started
    			// from this activity.
    			finish();
    			overridePendingTransition(R.anim.a_back_b_of_in_1, R.anim.a_back_b_of_out_1);
    			// At most one branch runs, tested in this order; a plain share sends nothing and
    			// any other subtype is ignored.
    			if(continueShareModel!=null){
    				if(continueShareModel instanceof ContinueShareTextModel){//文字分享
    					ContinueShareTextModel continueShareTextModel=(ContinueShareTextModel) continueShareModel;
    					SendMessageService sendMessageService=new SendMessageService();
    					Intent sendMessageIntent=null;
    			    	// The two calls differ only in the flag: false when the image path is
    			    	// null, true when one is set.
    			    	if(continueShareTextModel.getImagePath()==null){
    			    		sendMessageIntent=sendMessageService.createTextShareIntent(continueShareTextModel.getShareUrl(), continueShareTextModel.getTitle(), continueShareTextModel.getAccountPk(), continueShareTextModel.getContent(), continueShareTextModel.getImagePath(),  continueShareTextModel.getArticlePk(),false,null);
    			    	}else{
    			    		sendMessageIntent=sendMessageService.createTextShareIntent(continueShareTextModel.getShareUrl(), continueShareTextModel.getTitle(), continueShareTextModel.getAccountPk(), continueShareTextModel.getContent(), continueShareTextModel.getImagePath(),  continueShareTextModel.getArticlePk(),true,null);
    			    	}
    			    	startService(sendMessageIntent);
    				}else if(continueShareModel instanceof WeiboShareModel){
    					//微博分享
    					WeiboShareModel weiboShareModel=(WeiboShareModel) continueShareModel;
    					SendMessageService sendMessageService=new SendMessageService();
    					Intent startIntent=sendMessageService.createWeiboShareIntent(weiboShareModel.getShareUrl(), weiboShareModel.getTitle(), weiboShareModel.getAccountPk(), weiboShareModel.getContent(), weiboShareModel.getWeiboId());
    					startService(startIntent);
    				}else if(continueShareModel instanceof ContinueShareImageModel){
    					//图片分享
    					ContinueShareImageModel imageShareModel=(ContinueShareImageModel) continueShareModel;
    					SendMessageService sendMessageService=new SendMessageService();
    					Intent startIntent=sendMessageService.createImageShareIntent(imageShareModel.getShareUrl(), imageShareModel.getAccountPk(), imageShareModel.getImagePath());
    					startService(startIntent);
    				}else if(continueShareModel instanceof ContinueShareRepostModel){
    					ContinueShareRepostModel continueShareRepostModel=(ContinueShareRepostModel) continueShareModel;
    					SendMessageService sendMessageService=new SendMessageService();
    					Intent startIntent=sendMessageService.createRepostIntent(continueShareRepostModel.getShareUrl(), continueShareRepostModel.getWeiboId(), continueShareRepostModel.getAccountPk(), continueShareRepostModel.getContent());
    					startService(startIntent);
    				}else if(continueShareModel instanceof ContinueSharePlainModel){
    					//纯转发,不发送请求
    				}else if(continueShareModel instanceof ContinueShareVideoModel){
    					ContinueShareVideoModel continueShareVideoModel=(ContinueShareVideoModel) continueShareModel;
    					SendMessageService sendMessageService=new SendMessageService();
    					// A video share hands the whole model to the service.
    					Intent Intent=sendMessageService.createVideoShareIntent(continueShareVideoModel);
    					startService(Intent);
    				}
    			}
    			isAdd=true;
    		}
    	}
		return isAdd;
	}
	
}
