package com.zalrito.SYLATO_Phone.view.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * The profile page that PeopleInfoActivity shows full-screen: a web page in a scroll view of the
 * screen's size.
 */
public class PeopleInfoView extends FrameLayout {
	private final ScreenParams screen;
	ScrollView scrollView = null;
	private WebView webView = null;

	public PeopleInfoView(Context context, ScreenParams screen) {
		super(context);
		this.screen = screen;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		scrollView = new ScrollView(getContext());
		webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		scrollView.addView(webView, new LayoutParams(screen.width, LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(screen.width, screen.height));
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/** The page's window events go to the callback: a page that closes its window closes the screen. */
	public void setCallback(WebChromeClient callback) {
		webView.setWebChromeClient(callback);
	}

	/** Touches on the page go to the listener too (the screen closes on a swipe down from the top). */
	public void setTouchListener(OnTouchListener listener) {
		webView.setOnTouchListener(listener);
	}

	public void release() {
		removeAllViews();
		webView.destroy();
		webView = null;
		scrollView = null;
	}
}
