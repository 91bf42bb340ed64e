/*
 * Shows channel search results in a WebView. loadSearchUrl gets the search URL template, either at
 * once or from common API info that a pool thread fetches and ResultHandler hands back.
 * startSearch then runs SearchTask, which builds the final URL in the background from default
 * params, the keyword, added app ids and an optional signature, and loads it. The progress, error
 * and web views are switched together through showLoading, showWebView and showError. Block add
 * and delete broadcasts, and every resume, push scripts into the page through a JsEvaluationQueue.
 * setKeyword has to be called before loadSearchUrl.
 */
package com.zalrito.SYLATO_Phone.view.channellist.search;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlHelper;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.adtools.SearchWebJumper;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlInterceptWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.WxJsCallBackInvoker;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.webkit.WebCommandHandler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SearchResultFragment extends BaseFragment{
	private SylatoWebView webView;
	private String keyword;
	private String searchUrl;
	private SearchTask searchTask;
	private WebCommandHandler webSession;
	private GlobalLoadingView loadingView;
	private SylatoLoading progressView;
	private WebBlockCommandReceiver blockReceiver;
	/**
	 * Bound to the current WebView and created again on each onCreateView; the block receiver is
	 * given the same instance.
	 */
	private JsEvaluationQueue blockController;

	public static SearchResultFragment newInstance() {
		SearchResultFragment instance = new SearchResultFragment();
		Bundle args = new Bundle();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_result_fragment,container,false);
		// A WebView left from an earlier view creation is released before the new one replaces it.
		if (this.webView != null) {
			WebViewUtils.releaseWebView(this.webView);
		}
		webView= (SylatoWebView)view.findViewById(R.id.search_web_view);
		WebViewUtils.configure(this.context,this.webView,getActivity().getFilesDir().getPath());
		SearchWebViewClient searchWebViewClient = new SearchWebViewClient(this.getActivity());
		webSession = new WebCommandHandler();
		searchWebViewClient.setUrlInterceptor(webSession);
		webSession.setActivity(getActivity());
		this.webView.setWebViewClient(searchWebViewClient);
		this.webView.setWebChromeClient(new CustomWebChromeClient());
		blockController = new JsEvaluationQueue(webView);
		// A receiver that survived an earlier view is pointed at the new queue; on the first
		// creation it is still null, and registerBlockReceiver below hands it the queue instead.
		if (this.blockReceiver != null) {
			this.blockReceiver.setBlockController(this.blockController);
		}
		loadingView= (GlobalLoadingView)view.findViewById(R.id.search_loading_view);
		progressView = (SylatoLoading)view.findViewById(R.id.headerview_loading);
		loadingView.setRetryButtonOnClickListener(retryClickListener);
		this.registerBlockReceiver();
		return view;
	}

	/**
	 * Set when the fragment is constructed, so it exists before onCreateView uses it; onDetach
	 * clears it.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		startSearch();
		}
	};

	private void startSearch(){
		// Only one search runs at a time: a call while a task is pending is ignored, and the task
		// clears the field in deliverResult or onCancelled.
		if(searchTask != null){
			return;
		}
		searchTask = new SearchTask(new WeakReference<>(this));
		// The order matters: doSearch reads the template from index 0 and the keyword from index
		// 1.
		String[] params = new String[2];
		params[0] = this.searchUrl;
		params[1] = this.keyword;
		searchTask.execute(params);
	}

	private void loadUrl(String url) {
		// The views are null before onCreateView and the WebView is null after onDetach, so late
		// task callbacks end here.
		if (this.webView == null || this.loadingView == null || this.progressView == null) {
			return;
		}
		this.webView.loadUrl(url);
	}

	private void showLoading() {
		if (this.webView == null || this.loadingView == null || this.progressView == null) {
			return;
		}
		this.webView.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.GONE);
		this.progressView.setVisibility(View.VISIBLE);
		this.progressView.startAnimation();
	}

	private void showWebView() {
		if (this.webView == null || this.loadingView == null || this.progressView == null) {
			return;
		}
		this.progressView.stopAnimation();
		this.progressView.setVisibility(View.GONE);
		this.loadingView.setVisibility(View.GONE);
		this.webView.setVisibility(View.VISIBLE);
	}

	private void showError() {
		if (this.webView == null || this.loadingView == null || this.progressView == null) {
			return;
		}
		this.progressView.stopAnimation();
		this.progressView.setVisibility(View.GONE);
		this.webView.setVisibility(View.INVISIBLE);
		// The error view's retry button is wired to startSearch.
		this.loadingView.showNetError();
	}

	/**
	 * Runs on SearchTask's background thread. An empty keyword or template gives null, and
	 * deliverResult then shows the WebView without loading anything.
	 */
	private String buildSearchUrl(String keyword,String urlTemplate){
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(urlTemplate)) {
			return null;
		}

		HashMap<String,String> paramsMap =  ApiParamsUtils.getDefaultParams(context);
		paramsMap.put("keyword",keyword);
		String subIds = AppService.getInstance().getAddedAppIds();
		paramsMap.put("app_ids",subIds);

		// Sign the request only when the template asks for it
		Map<String,String> tempMap = UrlParamUtils.parseUrlParams(urlTemplate);
		// The signature entries are merged last, so any key that also appears among the default
		// params, keyword or app_ids is replaced by the signed value.
		if (tempMap != null && !tempMap.isEmpty() && tempMap.containsKey("sign_arg")) {
			Map<String, String> signMap = UrlParamUtils.addSignature(tempMap);
			paramsMap.putAll(signMap);
		}

		return UrlUtils.appendWebCode(paramsMap,urlTemplate);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so that the page follows night mode and font settings changed while
		// the fragment was away.
		refreshBlocks();
	}

	private void refreshBlocks() {
		if (this.blockController != null) {
			String fontName = AppSettings2.getInstance(context).getFontName();
			// Both scripts are queued first, and evaluateNext then starts running the queue in
			// order: night mode, then font.
			blockController.enqueueScript(ArticleContentJsScripts.buildNightModeScript(SearchResultFragment.this.getContext()));
			blockController.enqueueScript(ArticleContentJsScripts.buildFontFamilyScript(fontName));
			blockController.evaluateNext();
		}
	}

	private void registerBlockReceiver() {
		// Registers only once; onDetach unregisters the receiver and clears the field so a later
		// call registers again.
		if (this.blockReceiver == null) {
			this.blockReceiver = new WebBlockCommandReceiver();
			this.blockReceiver.setBlockController(this.blockController);
			IntentFilter filter = new IntentFilter();
			filter.addAction("intent.block.add");
			filter.addAction("intent.block.delete");
			LocalBroadcastManager.getInstance(context).registerReceiver(this.blockReceiver, filter);

		}

	}

	public void setKeyword(String keyword){
		this.keyword = keyword;
	}

	public boolean isWebScrolling(){
		return !(webView == null) && webView.isScrollingWhenClick();
	}

	public void loadSearchUrl() {
		// On a tablet against the dev server the default URL is set at once; otherwise the URL
		// arrives later through ResultHandler, whose handleMessage calls startSearch itself.
		if (SYLATOApplication.isTabletDevice && UrlHelper.isDevServer()) {
			this.searchUrl = getDefaultSearchUrl();
		} else {
			// The Handler binds to the looper of the thread that calls this method, so that thread
			// needs a looper, and handleMessage runs there.
			ResultHandler handler = new ResultHandler(this);
			ThreadPoolManager.getInstance().postTask(new Runnable() {
				@Override
				public void run() {
					SnsApiService snsApiService = SnsApiService.getInstance();
					AppCommonApiModel model = snsApiService.getCommonApiResult().getInfo();
					// The message's what value is not read; only obj, the API model, matters.
					handler.obtainMessage(0, model).sendToTarget();
				}
			});
		}
		// On the asynchronous path this sees the URL from an earlier response, if there was one; a
		// search may start now, and the handler's startSearch is then skipped while that task is
		// still pending.
		if (!TextUtils.isEmpty(this.searchUrl)) {
			startSearch();
		}

	}

	protected String extractSearchUrl(AppCommonApiModel appCommonApiModel) {
		// A null model gives a null URL, which leads through buildSearchUrl to showing the WebView
		// with nothing loaded.
		return appCommonApiModel == null ? null : appCommonApiModel.getSearch_url();
	}

	protected String getDefaultSearchUrl() {
		return UrlHelper.getSearchUrl();
	}

	private void clearSearchTask(){
		searchTask = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (this.blockReceiver != null){
			// The receiver is unregistered first so that no block script is queued for a WebView
			// that is being released.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(blockReceiver);
			blockReceiver = null;
		}

		if(searchTask != null){
			// onCancelled may never reach clearSearchTask once the fragment is gone, so the field
			// is also cleared here.
			searchTask.cancel(true);
			searchTask = null;
		}
		if (mSylatoProgressLoading != null) {
			mSylatoProgressLoading.dismiss();
		}
		if (this.loadingView != null){
			loadingView.hideWithAnimation();
			loadingView.setRetryButtonOnClickListener(null);
		}
		retryClickListener = null;

		if(this.webView != null){
			// The WebView is removed from its parent before it is released.
			ViewGroup webContainer = (ViewGroup) this.webView.getParent();
			if (webContainer != null) {
				webContainer.removeView(this.webView);
			}
			WebViewUtils.releaseWebView(webView);
			webView = null;
		}
		if(progressView != null){
			progressView.stopAnimation();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The web session is destroyed here, while the WebView itself is released in onDetach.
		if (this.webSession != null) {
			this.webSession.destroy();
			this.webSession = null;
		}
	}

	/**
	 * A static class with a weak reference, so a pending task does not keep the fragment alive.
	 */
	private static class SearchTask extends BaseAsyncTask<String,Void,String> {
		private WeakReference<SearchResultFragment> fragmentRef;

		SearchTask(WeakReference<SearchResultFragment> fragmentRef){
			this.fragmentRef=fragmentRef;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work and shows the spinner.
			if(fragmentRef != null && fragmentRef.get() !=null){
				fragmentRef.get().showLoading();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return doSearch(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		protected String doSearch(String... params) {
			// A fragment that is gone, or fewer than two params, gives null, which ends in
			// showWebView if the fragment still exists.
			if (fragmentRef == null || fragmentRef.get() == null ||
					params == null || params.length < 2) {
				return null;
			}

			String urlTemplate = params[0];
			String keyword = params[1];

			String searchUrl = this.fragmentRef.get().buildSearchUrl(keyword, urlTemplate);

			return searchUrl;
		}

		protected void deliverResult(String result) {
			super.onPostExecute(result);
			if (fragmentRef == null || fragmentRef.get() == null) {
				return;
			}

			// Cleared first so that a retry can start a new search even while this page is
			// loading.
			this.fragmentRef.get().clearSearchTask();

			// With a URL the spinner stays up until onPageFinished calls showWebView or showError;
			// an empty result shows the WebView as it is.
			if (!TextUtils.isEmpty(result)) {
				this.fragmentRef.get().loadUrl(result);
			} else {
				this.fragmentRef.get().showWebView();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (this.fragmentRef == null  || this.fragmentRef.get() == null){
				return;
			}
			this.fragmentRef.get().clearSearchTask();
		}

	}

	/**
	 * Static and holding the fragment weakly, so a late reply after the fragment is collected is
	 * simply dropped.
	 */
	private static class ResultHandler extends Handler {
		private WeakReference<SearchResultFragment> fragmentRef;

		ResultHandler(SearchResultFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SearchResultFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			AppCommonApiModel appCommonApiModel = (AppCommonApiModel)msg.obj;
			String searchUrl = fragment.extractSearchUrl(appCommonApiModel);
			// Stores the URL even when it is null; startSearch then ends in showWebView with
			// nothing loaded.
			fragment.searchUrl = searchUrl;
			fragment.startSearch();
		}
	}

	private class SearchWebViewClient extends UrlInterceptWebViewClient {

		/**
		 * Set by onReceivedError and read and reset in onPageFinished, so one failure shows the
		 * error view once.
		 */
		private boolean pageFailed = false;

		SearchWebViewClient(Activity activity) {
			super(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// While isWebScrolling reports true, returning true cancels this navigation.
			if (isWebScrolling()){
				return true;
			}
			boolean isIntercept = super.shouldOverrideUrlLoading(view, url);
			// handleBlockCommand is tried only when the parent client did not take the URL.
			if (!isIntercept) isIntercept = this.handleBlockCommand(view,url);
			return isIntercept;
		}

		@Override
		protected boolean handleThirdAppOpen(WebView view, String url) {
			if (url.contains("zkopenthirdapp")) {
				SearchWebJumper jumper = new SearchWebJumper(SearchResultFragment.this.context);
				ADOpenModel openModel = jumper.parseOpenModel(url, null);
				// An unparseable open model returns false, so the URL is handled as it would be
				// without this override.
				if (openModel == null) return false;
				jumper.handleOpenModel(openModel);
				if (jumper.isWechatShare(openModel)) {
					String jsCallBackName = jumper.startPhoneBinding();
					// For a WeChat share, the invoker is kept in wechatBridge with the page's JS
					// callback and the name returned by startPhoneBinding.
					this.wechatBridge = new WxJsCallBackInvoker(SearchResultFragment.this.context, openModel.getWechat_info().getJsCallback(), jsCallBackName, view);
				}
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			pageFailed = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The WebView's built-in error page loads under this URL
			if (!pageFailed && !url.contains("data:text/html,chromewebdata")) {
				SearchResultFragment.this.showWebView();
				// about:blank is shown, but no night mode or font scripts are run for it.
				if (!"about:blank".equals(url)){
					SearchResultFragment.this.refreshBlocks();
				}

			} else {
				SearchResultFragment.this.showError();
				// The flag is reset so that the next load starts unmarked.
				pageFailed = false;
			}
		}
	}
}
