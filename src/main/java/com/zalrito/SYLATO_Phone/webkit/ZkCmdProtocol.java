/*
 * Contract for web command handlers: handle runs a command for a WebView and activity,
 * sendCallback reports a status back, and destroy releases them.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ZkCmdProtocol {
	boolean handle(@NonNull ZkCmdProtocolParams params, @NonNull WebView webView, @NonNull Activity activity);

	void sendCallback(@NonNull String statStr, @Nullable Bundle bundle);

	void destroy();
}
