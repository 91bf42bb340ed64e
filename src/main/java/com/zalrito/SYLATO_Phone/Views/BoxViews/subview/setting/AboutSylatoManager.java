/*
 * Shows the about page in a WebView with back, forward and close buttons, and a progress dialog
 * while pages load. EmpowerWebViewClient's page-start and page-finish callbacks open and close the
 * dialog, then refresh which navigation buttons are visible. The click listeners call goBack,
 * goForward and dismissAndFinish. Each helper class holds the activity and calls its
 * package-private methods, so all state lives in the activity's fields.
 */
package com.zalrito.SYLATO_Phone.Views.BoxViews.subview.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.config.DisplayConfig;
import com.zalrito.SYLATO_Phone.R;

public class AboutSylatoManager extends Activity {

	private WebView webView;
	private ImageView previousButton;
	private ImageView nextButton;
	private ProgressDialog loadingDialog;
	private EmpowerWebViewClient webClient;

	/**
	 * Does nothing when there is no earlier page, so a click that arrives before the buttons are
	 * refreshed has no effect.
	 */
	final void goBack() {
		if( this.webView.canGoBack() ){
			this.webView.goBack();
		}
	}

	final void goForward() {
		if( this.webView.canGoForward() ){
			this.webView.goForward();
		}
	}
	
	/**
	 * The dialog is closed first so that a page still loading does not leave it showing over a
	 * finished activity.
	 */
	public final void dismissAndFinish(){
		if( this.loadingDialog.isShowing() ){
			this.loadingDialog.cancel();
		}
		finish();
	}
	
	/**
	 * A button is GONE when there is no history in its direction, and its visibility is only set
	 * when it differs from the current one.
	 */
	final void updateNavButtons(){
		int previousVisibility = View.VISIBLE;
		if( !this.webView.canGoBack() ){
			previousVisibility = View.GONE;
		}
		int nextVisibility = View.VISIBLE;
		if( !this.webView.canGoForward() ){
			nextVisibility = View.GONE;
		}
		if( this.previousButton.getVisibility() != previousVisibility ){
			this.previousButton.setVisibility(previousVisibility);
		}
		if( this.nextButton.getVisibility() != nextVisibility ){
			this.nextButton.setVisibility(nextVisibility);
		}
	}
	
	/**
	 * The guard means a second page start before the first finishes does not call show on a dialog
	 * that is already up.
	 */
	final void showLoading(){
		if( !this.loadingDialog.isShowing() ){
			this.loadingDialog.show();
		}
	}
	
	final void hideLoading(){
		if( this.loadingDialog.isShowing() ){
			this.loadingDialog.cancel();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dv = li.inflate(R.layout.empower_window2, null);
		setContentView(dv);
		
		// The dialog is built before the page loads because the client's callbacks use it. Those
		// callbacks reach the main thread only after onCreate returns, so the buttons looked up
		// below are set by then.
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setMessage(getString(R.string.loading_webview));
		this.webClient = new EmpowerWebViewClient(this);
		this.webView = (WebView)dv.findViewById(R.id.empower2_webview);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The about URL is encoded before loading; its scheme, host, path and query marks stay.
		this.webView.loadUrl(Uri.encode(DisplayConfig.aboutUrl, ":/?&=#%"));
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.setWebViewClient(webClient);
		
		this.previousButton = (ImageView)dv.findViewById(R.id.goprevious_btn);
		this.previousButton.setOnClickListener(new GoPreviousClickListener(this));
		this.nextButton = (ImageView)dv.findViewById(R.id.gonext_btn);
		this.nextButton.setOnClickListener(new GoNextClickListener(this));
		ImageView closeBtn = (ImageView)dv.findViewById(R.id.close_empower_btn);
		closeBtn.setOnClickListener(new CloseClickListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** Shows the loading dialog while a page loads and keeps the back/forward buttons current. */
	static class EmpowerWebViewClient extends WebViewClient {
		private final AboutSylatoManager activity;

		EmpowerWebViewClient(AboutSylatoManager activity) {
			this.activity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			activity.showLoading();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			activity.hideLoading();
			activity.updateNavButtons();
		}
	}

	static class GoPreviousClickListener implements View.OnClickListener {
		private final AboutSylatoManager activity;

		GoPreviousClickListener(AboutSylatoManager activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.goBack();
		}
	}

	static class GoNextClickListener implements View.OnClickListener {
		private final AboutSylatoManager activity;

		GoNextClickListener(AboutSylatoManager activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.goForward();
		}
	}

	static class CloseClickListener implements View.OnClickListener {
		private final AboutSylatoManager activity;

		CloseClickListener(AboutSylatoManager activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dismissAndFinish();
		}
	}
}
