/*
 * Contract for a handler that claims WebView links, receives activity results and releases its
 * resources on destroy. handleUrl returns whether the link was taken.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface WebProtocolHandler {

    void setActivity(@NonNull Activity activity);

    boolean handleUrl(@NonNull WebView webView, @Nullable String url);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void destroy();
}
