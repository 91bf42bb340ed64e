/*
 * Base for web command handlers that answer the page through a named JavaScript callback. handle
 * stores the WebView, activity and callback name from the params, then passes control to the
 * subclass's handleParams. sendCallback later uses those stored fields to run the response that
 * buildResponse produces. destroy clears them, after which sendCallback does nothing.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ZkCmdBaseHandler implements ZkCmdProtocol {

	@Nullable
	private String jsCallbackName;

	@Nullable
	Activity activity;
	@Nullable
	WebView webView;

	@Override
	public final boolean handle(
			@NonNull ZkCmdProtocolParams params, @NonNull WebView webView, @NonNull Activity activity) {
		this.webView = webView;
		this.activity = activity;
		this.jsCallbackName = params.getJsCallbackName();
		return handleParams(params, activity);
	}

	/**
	 * @param extraData 与接口需求耦合
	 */
	@Override
	public final void sendCallback(@NonNull String statStr, @Nullable Bundle extraData) {
		if (TextUtils.isEmpty(jsCallbackName) || webView == null) {
			return;
		}
		String response = buildResponse(jsCallbackName, statStr, extraData);
		if (TextUtils.isEmpty(response)) {
			// A null or empty response still calls the callback, with an empty object, as in
			// cb({}).
			response = String.format("javascript:%s({})", jsCallbackName);
		}
		evaluateJs(webView, response);
	}

	@Nullable
	abstract String buildResponse(@NonNull String callbackName, @NonNull String stat, @Nullable Bundle extraData);

	@Override
	@CallSuper
	public void destroy() {
		this.webView = null;
		this.jsCallbackName = null;
		this.activity = null;
	}

	abstract boolean handleParams(
			@NonNull ZkCmdProtocolParams params, @NonNull Activity activity);

	static void evaluateJs(@NonNull WebView webView, @NonNull String js) {
		// Errors from the WebView are printed and swallowed, so a failed callback does not throw
		// into the caller.
		try {
			webView.evaluateJavascript(js, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
