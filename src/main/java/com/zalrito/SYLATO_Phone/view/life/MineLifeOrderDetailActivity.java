/*
 * Shows one order's detail page in a WebView and adds native actions around it. The launch intent
 * supplies the page URL, an API URL and a flag. The flag selects either a cancel button, which
 * asks for confirmation and then calls the API on a background task, or a drawback button, which
 * loads the API URL in the page. Page links that carry payment arguments start a WeChat or Alipay
 * payment. A later PayStateHolder event loads the payment callback URL, and an error panel covers
 * loads that fail. On leaving, whether order data changed and the order id are returned with
 * result code 16 on the launching intent.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PayStateHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.PayParamsModel;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.pay.alipay.AliPayHelper;
import com.zalrito.SYLATO_Phone.pay.wxpay.WxPayHelper;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineLifeOrderDetailActivity extends BaseActivity implements OnClickListener {
	private SylatoLoading loadingAnim;

	private View headerView;
	private View cancelOrderView;
	private View drawbackOrderView;
	private WebView webView;
	private UrlDispatcher webHelper;

	private RelativeLayout contentLayout;

	private LifePayResultErrorView errorView;

	private String detailUrl;
	private String apiUrl;
	/**
	 * Read from the intent. True shows the cancel button and false the drawback button; neither
	 * appears without an API URL.
	 */
	private boolean cancelledFlag = false;

	private LoadingProgressBar progressBar = null;
	
	private CancelOrderTask cancelTask;
	
	/**
	 * Reported as "info_change" in the result. It is set after a cancel response, after a payment
	 * event, or when the URL dispatcher reports a change.
	 */
	private boolean infoChanged  = false;
	/**
	 * When true, the next back press returns the result and finishes instead of stepping back in
	 * the WebView history. It is set after a successful cancel, or once a payment callback load
	 * starts.
	 */
	private boolean orderCancelled = false;

	/**
	 * Together with awaitingPageLoad, decides the error panel for the load that follows a payment.
	 * onReceivedError sets this flag, and onPageFinished either hides the panel or only clears the
	 * flag.
	 */
	private boolean pageError = false;
	private boolean awaitingPageLoad = false;

	/**
	 * Taken from the last payment arguments. It is reloaded both after a payment event and by the
	 * error panel's refresh button.
	 */
	private String callbackUrl;
	private String orderId;

	private LoadingDialog payDialog = null;

	private GlobalLoadingView loadingView;

	/**
	 * Static, with a weak reference, so the running request does not keep a finished activity
	 * alive. If the activity is gone, no request is made and no result is delivered.
	 */
	private static class CancelOrderTask extends AsyncTask<String, Integer, ApiResult> {
		WeakReference<MineLifeOrderDetailActivity> activity;

		public CancelOrderTask(
				MineLifeOrderDetailActivity orderActivity) {
			activity=new WeakReference<MineLifeOrderDetailActivity>(orderActivity);
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return requestCancel(params);
		}
		
		@Override
		protected void onPostExecute(ApiResult result) {
			onCancelResult(result);
		}
		
		protected ApiResult requestCancel(String... params){
			
			ApiResult result = null;
			MineLifeOrderDetailActivity host = activity.get();
			if(host!=null){
				LifeOrderManager apiHelper = new LifeOrderManager(host);
				// params[0] is the cancel API URL passed to execute.
				result = apiHelper.requestWebResult(params[0]);
			}
			return result;
		}
		
		protected void onCancelResult(ApiResult result){
			
			MineLifeOrderDetailActivity host = activity.get();
			if(host!=null){
				host.onCancelResult(result);
			}
		}
	}
	
	/**
	 * The bundle keys must match those read in readIntentExtras. A null or empty cancelApiUrl
	 * hides both action buttons.
	 */
	public static Intent createIntent(Context context,String url,boolean isCancel,String cancelApiUrl){
		
		Intent intent  = new Intent(context,MineLifeOrderDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("life_order_detail_url", url);
		bundle.putBoolean("life_order_is_cancle_order", isCancel);
		bundle.putString("life_order_api_url", cancelApiUrl);
		intent.putExtras(bundle);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.life_mine_order_detail_layout);
		// Order matters: initViews sets webView, which initWebView configures, and it also sets
		// loadingView. readIntentExtras fills detailUrl before checkNetworkAndLoad loads it.
		initViews();
		initWebView();
		readIntentExtras();
		checkNetworkAndLoad();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cancelling the task keeps a cancel result from reaching this activity after it is
		// destroyed.
		if(cancelTask!=null){
			cancelTask.cancel(true);
			cancelTask = null;
		}
		// The WebView is detached from contentLayout before destroy(). contentLayout is set only
		// in initWebView, so both must exist.
		if (webView != null && contentLayout != null) {
			WebViewUtils.releaseWebView(webView);
			contentLayout.removeView(webView);
			webView.destroy();
		}
		if (loadingAnim != null) {
			loadingAnim.stopAnimation();
		}
		if (loadingView != null) {
			loadingView.hideWithAnimation();
		}

		if (this.payDialog != null) {
			this.payDialog.dismiss();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Closes the payment waiting dialog whenever the screen returns to the front, such as
		// after leaving for a payment app.
		if(this.payDialog != null){
			this.payDialog.dismiss();
		}
	}

	private void checkNetworkAndLoad() {
		// With no network, the loading view shows its error state, and its retry button calls this
		// method again.
		if(!NetworkUtils.isNetworkConnected(this)){
			loadingView.showNetError();
		}else {
			loadingView.hideWithAnimation();
			loadOrderUrl();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void initViews() 
	{
		headerView = findViewById(R.id.order_detail_actionbar_header_rl);
		headerView.setBackgroundColor(ThemeColors.actionBarBackgroundColor);
		
		cancelOrderView = findViewById(R.id.life_order_detail_cancle_order);
		drawbackOrderView = findViewById(R.id.life_order_detail_drawback_order);
		
		webView = (WebView) findViewById(R.id.order_detail_webview);
		loadingAnim=(SylatoLoading)findViewById(R.id.life_order_detail_loading);
		progressBar = (LoadingProgressBar) findViewById(R.id.webview_progress_bar);
		// Matches WebChromeClient progress, which runs from 0 to 100.
		progressBar.setMax_progress(100);
		
		errorView=(LifePayResultErrorView)findViewById(R.id.pay_result_error_view);
		TextView titleView = (TextView)findViewById(R.id.actionbar_title);
		errorView.setTitleView(titleView);
		
		errorView.setOnRefreshClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads the payment callback page with the dispatcher's common parameters. It
				// does nothing until a payment link has supplied callbackUrl.
				if(!TextUtils.isEmpty(MineLifeOrderDetailActivity.this.callbackUrl) && MineLifeOrderDetailActivity.this.webHelper != null){
					String newUrl = MineLifeOrderDetailActivity.this.webHelper.appendCommonParams(
							MineLifeOrderDetailActivity.this.callbackUrl,MineLifeOrderDetailActivity.this.callbackUrl
							
					);
					MineLifeOrderDetailActivity.this.webView.loadUrl(newUrl);
				}
			}
		});
		// The back button goes through onClick, which returns the result and finishes.
		errorView.setOnBackClickListener( this );

		loadingView=(GlobalLoadingView)findViewById(R.id.life_load_area);
		loadingView.setRetryButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				checkNetworkAndLoad();
			}
		});

		this.payDialog = new LoadingDialog( this);
	}

    @SuppressLint("SetJavaScriptEnabled")
	@TargetApi(11)
	private void initWebView() 
	{
		webHelper = new UrlDispatcher(this, webView);
		WebViewUtils.configure(this, webView, getFilesDir().getPath());

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		ViewUtils.disableOverScroll(webView);
		SystemUtils2.removeSearchBoxBridge(webView);
		// Kept so onDestroy can detach the WebView from it.
		contentLayout = (RelativeLayout) findViewById(R.id.order_detail_content_rl);
	}

	private void readIntentExtras() 
	{
		detailUrl = getIntent().getStringExtra("life_order_detail_url");
		cancelledFlag = getIntent().getBooleanExtra("life_order_is_cancle_order", false);
		apiUrl = getIntent().getStringExtra("life_order_api_url");
		
		if(!TextUtils.isEmpty(apiUrl)){
			
			if(cancelledFlag)
			{
				cancelOrderView.setVisibility(View.VISIBLE);
			}else{
				drawbackOrderView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void loadOrderUrl() 
	{
		// detailUrl is overwritten with the built URL, so a reload after a successful cancel uses
		// the same built address.
		detailUrl = UrlUtils.buildWebViewUrl(detailUrl, this,true);
		webView.loadUrl(detailUrl);
		if (webHelper != null) 
		{
			// The dispatcher parses the detail URL so that its order id, when present, can be kept
			// for the result.
			webHelper.handleUrl(detailUrl, detailUrl);
			if (!TextUtils.isEmpty(webHelper.getOrderId())) {
				orderId = webHelper.getOrderId();
			}
		}
	}

	@Override
	public void onClick(View v) {
		saveAndFinish();
	}


	@Override
	public void onBackPressed() {
		// A cancelled or paid order returns its result at once. Otherwise back steps through page
		// history before leaving the screen.
		if(orderCancelled){
			orderCancelled = false;
			saveAndFinish();
		}else if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	private void saveAndFinish() {
		setResultAndSave();
		finish();
	}

	WebChromeClient chromeClient = new CustomWebChromeClient() 
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress) 
		{
			// Progress callbacks can still arrive while the activity is finishing, so they are
			// ignored then.
			if(!isFinishing())
			{
				progressBar.setProgress(newProgress);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) 
		{
			// The base client gets the first chance; only an alert it leaves unhandled gets the
			// app dialog.
			if (super.onJsAlert(view, url, message, result)) 
			{
				return true;
			}
			return DialogUtils.showJsDialog(MineLifeOrderDetailActivity.this, view, url, message, result, false);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Confirms skip the base client and pass true where alerts pass false.
			return DialogUtils.showJsDialog(MineLifeOrderDetailActivity.this, view, url, message, result, true);
		}

	};

	CustomWebViewClient webViewClient = new CustomWebViewClient() {
		@Override
		public void onLoadResource(WebView view, String url) 
		{
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);


			// Only the load that follows a payment event is tracked. Example: the callback load
			// fails, so onReceivedError shows the panel and sets pageError, and onPageFinished
			// then just clears pageError and keeps waiting. After a refresh, the next clean finish
			// hides the panel 1000 ms later and stops waiting.
			if(MineLifeOrderDetailActivity.this.awaitingPageLoad){
				if(!MineLifeOrderDetailActivity.this.pageError) {
					MineLifeOrderDetailActivity.this.webView.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(errorView != null) {
								errorView.hideError();
							}
						}
					},1000);
					MineLifeOrderDetailActivity.this.awaitingPageLoad = false;
				}else{
					MineLifeOrderDetailActivity.this.pageError = false;
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The flag is set even outside a tracked load; the panel appears only while
			// awaitingPageLoad is true.
			MineLifeOrderDetailActivity.this.pageError = true;
			if(MineLifeOrderDetailActivity.this.awaitingPageLoad && MineLifeOrderDetailActivity.this.pageError){
				MineLifeOrderDetailActivity.this.errorView.showError();
			}

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (TextUtils.isEmpty(url)) {
				return false;
			}

			// Payment links are tried first, then the URL dispatcher. Returning false lets the
			// WebView load the URL itself.
			if( MineLifeOrderDetailActivity.this.handlePayUrl(url)){
				return true;
			}
			if (MineLifeOrderDetailActivity.this.webHelper!= null && MineLifeOrderDetailActivity.this.webHelper.handleUrl(url, url)) {
				return true;
			}
			return false;
		}
	};

	private boolean handlePayUrl(String url){

		if(TextUtils.isEmpty(url)){
			return false;
		}

		// Payment links carry URL-encoded JSON in the androidphone_cmd_arg query parameter, such
		// as {"open_type":"alipay","alipay":"{...}"}, where the provider entry is itself a JSON
		// string.
		HashMap<String,String> params = UrlUtils.parseQueryParams(url);
		String strPayParams = params.get("androidphone_cmd_arg");
		if(strPayParams != null){
			try {
				JSONObject objPayParams = new JSONObject(URLDecoder.decode(strPayParams,"utf-8"));
				String openType = objPayParams.optString("open_type");
				PayParamsModel payParamsModel = new PayParamsModel();
				// Only WeChat Pay shows the waiting dialog, which onResume, the pay event or a
				// JSON error closes.
				if("wxpay".equals(openType)){
					//微信支付，打开支付等待提示
					payDialog.show();

					payParamsModel.fillWithJSONObject(new JSONObject(objPayParams.optString("wxpay")));
					// An empty body falls back to the subject.
					if(TextUtils.isEmpty(payParamsModel.getBody())){
						payParamsModel.setBody(payParamsModel.getSubject());
					}

					WxPayHelper wxPayHelper = new WxPayHelper(this);
					wxPayHelper.pay(payParamsModel);
				}else if("alipay".equals(openType)){
					payParamsModel.fillWithJSONObject(new JSONObject(objPayParams.optString("alipay")));
					if(TextUtils.isEmpty(payParamsModel.getBody())){
						payParamsModel.setBody(payParamsModel.getSubject());
					}
					AliPayHelper aliPayHelper = new AliPayHelper(this);
					aliPayHelper.pay2(payParamsModel);
				}
				// Set for any argument that parses, including an open_type that matches neither
				// provider.
				this.callbackUrl = payParamsModel.getCallback_url();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				payDialog.dismiss();
				e.printStackTrace();
			}
			// Any link with the payment parameter is consumed, even if parsing failed, so the
			// WebView never navigates to it.
			return true;
		}
		return false;
	}

	/**
	 * Receives payment state on the main thread. When getPaying() is true, the data is marked
	 * changed, the cancel button is hidden and the callback page is loaded under error tracking. A
	 * false state only closes the dialog.
	 */
	public void onEventMainThread(PayStateHolder holder){

		this.payDialog.dismiss();
		if(holder.getPaying()){
			this.infoChanged = true;
			this.awaitingPageLoad = true;
			this.cancelOrderView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(this.callbackUrl) && this.webHelper != null){
				String newUrl = this.webHelper.appendCommonParams(
						this.callbackUrl,this.callbackUrl

				);
				this.webView.loadUrl(newUrl);
				// Set only when the callback page was actually loaded.
				this.orderCancelled = true;
			}
		}
	}

	public void onCancleOrderClick(View view){
		YesNoDialogFragment dialog = new YesNoDialogFragment();
		dialog.setCenterMessage(true);
		dialog.setMessageString(getString(R.string.mine_life_order_cancle_confirm));
		dialog.setNoText(getString(R.string.mine_life_order_cancle_confirm_back));
		dialog.setNoColor(getResources()
				.getColor(R.color.mine_life_order_cancle_dialog_text));
		dialog.setYesText(getString(R.string.mine_life_order_cancle_confirm_text));
		dialog.setYesColor(getResources()
				.getColor(R.color.mine_life_order_cancle_dialog_text));
		dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
			@Override
			public void onYesButtonClick(View v) {
				// The cancel button stays hidden while the request runs; onCancelResult shows it
				// again on failure.
				loadingAnim.setVisibility(View.VISIBLE);
				cancelOrderView.setVisibility(View.GONE);
				// Kept in a field so onDestroy can cancel it.
				cancelTask = new CancelOrderTask(MineLifeOrderDetailActivity.this);
				cancelTask.execute(apiUrl);
			}
		});
		dialog.show(getSupportFragmentManager(),YesNoDialogFragment.YES_NO_DIALOG_TAG);
	}

	public void onDrawBackOrderClick(View view){
		if(!TextUtils.isEmpty(apiUrl)){
			String apiNewUrl = UrlUtils.buildWebViewUrl(apiUrl, this,true);
			webView.loadUrl(apiNewUrl);
		}
		// The clicked button is hidden even when no API URL was given.
		view.setVisibility(View.GONE);
	}
	
	
	public void setResultAndSave(){
		if(webHelper!=null){
			// The launching intent is reused as result data, so it carries its original extras
			// along with "info_change" and "order_id".
			Intent intent = getIntent();
			 if(webHelper.isInfoChanged()){
				 infoChanged = true;
			 }
			 // An order id already held wins; only an empty one is taken from the dispatcher.
			 if(TextUtils.isEmpty(this.orderId)) {
				 this.orderId = webHelper.getOrderId();
			 }
			 intent.putExtra("info_change", infoChanged);
			 intent.putExtra("order_id", this.orderId);
			 // Nothing is set when webHelper is null.
			 this.setResult(16,intent);
		}
	}
	
	private void onCancelResult(ApiResult result){
		
		// A null result comes from a request made after the activity was gone, or one that
		// returned nothing; the loading animation then stays as it is.
		if(result==null){
			return;
		}
		loadingAnim.setVisibility(View.GONE);
		
		// 在取消结果前都给数据设置为已过期
		this.infoChanged = true;
		
		if(result.isSuccess()){
			
			showDialog(getString(R.string.mine_life_order_cancle_success));
			if(webView!=null){
				webView.loadUrl(detailUrl);
			}
			try {
				// The cancel response data may replace the returned order id, but only when its
				// info_change field is "Y".
				JSONObject object = new JSONObject(result.getData());
				String changeValue = object.optString("info_change");
				String orderIdValue = object.optString("order_id");
				if("Y".equals(changeValue)) {
					this.orderId = orderIdValue;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.orderCancelled = true;
		}else{
			// On failure the cancel button comes back so the user can try again, with the server
			// message or a generic network error.
			if(!TextUtils.isEmpty(result.getMessage())){
				cancelOrderView.setVisibility(View.VISIBLE);
				showDialog(result.getMessage());
			}else{
				cancelOrderView.setVisibility(View.VISIBLE);
				showDialog(getString(R.string.net_error));
			}
		}
	}

	private void showDialog(final String message){
		if(this.webView != null){
			// Posted through the WebView so the dialog is shown from its message queue; with no
			// WebView, no dialog appears.
			this.webView.post(new Runnable() {
				@Override
				public void run() {
					YesNoDialogFragment dialog = new YesNoDialogFragment();
					dialog.setCenterMessage(true);
					// A single-button notice, unlike the yes/no confirmation in
					// onCancleOrderClick.
					dialog.setHideNo(true);
					dialog.setMessageString(message);
					dialog.setYesText(MineLifeOrderDetailActivity.this.getString(R.string.mine_life_order_cancle_confirm_ok));
					dialog.setYesColor(MineLifeOrderDetailActivity.this.getResources()
							.getColor(R.color.mine_life_order_cancle_dialog_text));
					dialog.show(MineLifeOrderDetailActivity.this.getSupportFragmentManager(),YesNoDialogFragment.YES_NO_DIALOG_TAG);
				}
			});
		}
	}
}
