/*
 * WebView subclass whose two constructors both pass the new view to WebViewUtils.configure with
 * its context and null, so views inflated from XML and views built in code get the same setup.
 */
package com.zalrito.SYLATO_Phone.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.utils.WebViewUtils;

/**
 * 播放网页视频的 WebView：启用脚本，允许无手势自动播放，页面通过 prompt 回报播放状态。
 */
public class PlayWebView extends WebView {

    public PlayWebView(Context context) {
        super(context);
        WebViewUtils.configure(context, this, null);
    }

    public PlayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewUtils.configure(context, this, null);
    }
}
