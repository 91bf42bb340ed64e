/*
 * Moves a page's fullscreen video view out of the WebView and back again. onShowCustomView hides
 * the WebView, adds the supplied view to the cover FrameLayout and schedules mOritentationTask 300
 * ms later. That task posts ShutterState(true,0) on the default EventBus at most once per
 * fullscreen session, guarded by isMeasured. onHideCustomView reverses the steps: it tells
 * WebChromeClient the view is gone, restores visibility, empties the cover, posts
 * ShutterState(false,1), clears isMeasured and cancels any pending task. destory drops the views,
 * so later callbacks skip the visibility changes.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.video.ShutterState;

import de.greenrobot.event.EventBus;

/**
 * 处理全屏播放视频的WebChromeClient。
 * 处理WebView全屏播放视频时隐藏，播放完后WebView显示。
 */
public class FullscreenChromeClient extends CustomWebChromeClient{
    private static final int POST_SCREEN_ORGIENTATION_DELAY = 300;
    private WebChromeClient.CustomViewCallback mCallback;
    private FrameLayout mWebVideoView; //支持FullScreen播放的videoView
    private WebView mWebView;
    private boolean isMeasured = false;
    /**
     * Runs on mHandler after the delay. It posts only while isMeasured is false (setMeasured or an
     * earlier run sets it) and the cover still holds a child, so a view removed before the delay
     * ends posts nothing.
     */
    private Runnable mOritentationTask = new Runnable() {
        @Override
        public void run() {
            if (!isMeasured && mWebVideoView != null &&
                    mWebVideoView.getChildCount() > 0) {
                isMeasured = true;
                ShutterState mShutterState = new ShutterState(true,0);
                EventBus.getDefault().post(mShutterState);
            }
        }
    };
    private DelayHandler mHandler = new DelayHandler();
    public FullscreenChromeClient(WebView webView,FrameLayout videoCoverView) {
        super();
        this.mWebView = webView;
        this.mWebVideoView = videoCoverView;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCallback = callback;
        if (mWebView != null) {
            mWebView.setVisibility(View.INVISIBLE);
        }

        if (mWebVideoView != null) {
            mWebVideoView.setVisibility(View.VISIBLE);
            mWebVideoView.addView(view);

            //延迟通知进入全屏播放状态
            mHandler.postDelayed(mOritentationTask,POST_SCREEN_ORGIENTATION_DELAY);

        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (mCallback != null) {
            mCallback.onCustomViewHidden();
            mCallback = null;
        }

        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }

        if (mWebVideoView != null) {
            mWebVideoView.removeAllViews();
            mWebVideoView.setVisibility(View.GONE);
        }

        ShutterState mShutterState = new ShutterState(false,1);
        EventBus.getDefault().post(mShutterState);
        isMeasured = false;
        mHandler.removeCallbacks(mOritentationTask);
        super.onHideCustomView();
    }

    public void setMeasured(){
        isMeasured = true;
    }

    public void destory(){
        mHandler.removeCallbacks(mOritentationTask);
        mCallback= null;
        mWebVideoView = null;
        mWebView = null;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the client, so the
     * delayed task runs on that thread.
     */
    private static final class DelayHandler extends Handler {
    }
}
