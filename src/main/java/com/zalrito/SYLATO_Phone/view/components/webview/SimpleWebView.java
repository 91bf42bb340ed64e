/*
 * Wraps a WebView so that one listener receives its page events, and sets JavaScript, DOM storage
 * and wide-viewport layout at construction. A page client asks the listener which links to load
 * and reports when a page finishes. A chrome client reports loading progress and hands fullscreen
 * custom views to the listener. The closeLoadingView flag ties link decisions to progress: after
 * the WebView is told to load a link itself, the next progress callback sends no notice.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

/**
 * 提供一个简单的webview
 */
@SuppressLint("NewApi")
public class SimpleWebView extends SylatoWebView {
    /**
     * Held in a field so the hosting activity can call onHideCustomView directly to leave
     * fullscreen.
     */
    WebChromeClient m_chromeClient;
    CustomWebViewClient mWebViewClient;
    SimpleWebViewListener mOnSimpleEventListener;
    View mCustomView;
    /**
     * Non-null only while a custom view is shown and its callback has not been fired; the activity
     * checks it to decide whether Back or resume should leave fullscreen.
     */
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    final String TAG = "SimpleWebView";
    /**
     * Cleared when a link is handed back to the WebView and set again after every progress
     * callback, so only that next callback skips onLoadingProgressed.
     */
    boolean closeLoadingView = true;

    public SimpleWebViewListener getmOnSimpleEventListener() {
        return mOnSimpleEventListener;
    }

    public void setmOnSimpleEventListener(SimpleWebViewListener mOnSimpleEventListener) {
        this.mOnSimpleEventListener = mOnSimpleEventListener;
    }

    /**
     * 实现一个 SimpleWebViewListener接口 监听SimpleWebView事件
     */
    public interface SimpleWebViewListener {
        /**
         * 页面加载完毕
         */
	public void onPageFinished2();

        /**
         * 页面加载进度达到一半
         */
        public void onLoadingProgressed();

        /**
         * 即将显示WebView WebView页面控制权即将转移 可以取消 webview操作
         */
        public boolean onShouldOverrideUrl(String url);

        /**
         * webview页面即将返回我们的窗口，已经由全屏转换为非全屏
         */
        public void onHideCustomView2(View view);

        /**
         * webview页面即将在我们的窗口进入全屏
         */
        public void onShowCustomView2(View view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebViewClient = new CustomWebViewClient() {
            /***
             * 页面加载完毕
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mOnSimpleEventListener != null) {
		    mOnSimpleEventListener.onPageFinished2();
		}
            }

            /***
             * 是否覆写本页面的切换
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Cleared first so that, if the listener lets the WebView load the link, the next
                // progress callback of that navigation does not notify.
                closeLoadingView = false;
                if (mOnSimpleEventListener != null) {
                    // The listener's answer is inverted: true lets the WebView load the URL
                    // (returns false), false makes the WebView skip it (returns true). With no
                    // listener the WebView always loads it.
                    if (mOnSimpleEventListener.onShouldOverrideUrl(url)) {
                        return false;
                    } else {
                        closeLoadingView = true;
                        return true;
                    }
                } else {
                    return false;
                }
            }
        };
        m_chromeClient = new CustomWebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                try {
                    super.onShowCustomView(view, callback);
                    // If a callback is already held, this request only fires and drops the old
                    // callback; the new view is neither stored nor reported.
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    } else {
                        mCustomView = view;
                        mCustomViewCallback = callback;
                        if (mOnSimpleEventListener != null) {
                            mOnSimpleEventListener.onShowCustomView2(mCustomView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHideCustomView() {

                try {
                    super.onHideCustomView();
                    // Fires the stored callback once, then clears it. The listener still gets
                    // mCustomView, which is never reset, even when no callback was held.
                    if (mCustomViewCallback != null) {
                        mCustomViewCallback.onCustomViewHidden();
                        mCustomViewCallback = null;
                    }
                    if (mOnSimpleEventListener != null) {
                        mOnSimpleEventListener.onHideCustomView2(mCustomView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Fires on every callback at 50 or above, e.g. at 50, 80 and 100, so the listener
                // can hear it several times per load.
                if (newProgress >= 50) {
                    if (mOnSimpleEventListener != null) {
                        if (closeLoadingView)
                            mOnSimpleEventListener.onLoadingProgressed();
                    }
                }
                closeLoadingView = true;
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a small 10x10 RGB_565 bitmap as the video poster instead of the WebView
                // default.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
            }

            @Override
            public View getVideoLoadingProgressView() {
                return new ProgressBar(getContext());
            }

        };
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setDomStorageEnabled(true);

        this.setWebChromeClient(m_chromeClient);
        this.setWebViewClient(mWebViewClient);
        SystemUtils2.removeSearchBoxBridge(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context) {
        // Delegates with no attributes, so all client and settings setup happens in the
        // two-argument constructor.
        this(context, null);
    }

    /**
     * Stops the current load and replaces the page with a blank one; the view itself is not
     * destroyed here.
     */
    public void release() {
        this.stopLoading();
        this.loadUrl("about:blank");
    }

    /*
     * 暂停 webview 使webview中的各类webControl停止
     */
    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // The condition is strictly greater than HONEYCOMB (API 11), so WebView pausing only
        // happens from API 12 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            super.onPause();
        }

    }

    /*
     * 恢复 webview 使webview中的各类webControl恢复
     */
    
    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            super.onResume();
        }
    }

}
