/*
 * Shows a page's fullscreen video in a container supplied by the host while hiding the WebView,
 * and sets the screen orientation from the video's shape. onShowCustomView runs a script from
 * ArticleContentJSController to read the video size; when the answer arrives, parseVideoSize turns
 * it into width and height, a ShutterState with portrait or landscape is posted on EventBus, and
 * the fullscreen view is added to the container. onHideCustomView undoes this and posts a portrait
 * ShutterState. release drops the WebView, callback and container so later calls skip their view
 * work.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Size;

import com.zalrito.SYLATO_Phone.video.ShutterState;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;

import org.json.JSONObject;

/**
 * 视频全屏时，将全屏 View 放到外部传入的 FrameLayout 中显示，并隐藏 WebView
 */
public class VideoFullscreenChromeClient extends CustomWebChromeClient {

    private WebView webView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout container;

    private final String videoWidthKey = "video_width";
    private final String videoHeightKey = "video_height";

    public VideoFullscreenChromeClient(WebView webView, FrameLayout container) {
        this.webView = webView;
        this.container = container;
    }

    @Override
    public void onShowCustomView(final View view, final CustomViewCallback callback) {
        // Kept so the async script result can check that this fullscreen session is still the
        // current one.
        this.customViewCallback = callback;
        if (this.webView != null) {
            // INVISIBLE keeps the WebView's layout space while the video is shown.
            this.webView.setVisibility(View.INVISIBLE);
            String js = ArticleContentJSController.getWebVideoInfo();
            this.webView.evaluateJavascript(js, new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    handleVideoInfo((String) o);
                }

                protected void handleVideoInfo(String videoInfo) {
                    // If fullscreen was left or started again before the script answered, the
                    // stale answer is ignored.
                    if (customViewCallback != callback) {
                        return;
                    }

                    int[] videoSize = parseVideoSize(videoInfo);
                    // 宽小于高时竖屏，否则横屏
                    int screenOrientation = videoSize[0] < videoSize[1] && !TextUtils.isEmpty(videoInfo) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    de.greenrobot.event.EventBus.getDefault().post(new ShutterState(true, screenOrientation));
                    if (container != null) {
                        // The fullscreen view appears only after the script answers, because it is
                        // added inside this callback.
                        container.addView(view);
                        container.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        super.onShowCustomView(view, callback);

    }

    @Override
    public void onHideCustomView() {
        if (customViewCallback != null) {
            // The callback is told once and then cleared, so a repeat hide call does not notify it
            // again.
            this.customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (webView != null) {
            this.webView.setVisibility(View.VISIBLE);
        }

        if (container != null) {
            container.setVisibility(View.GONE);
            container.removeAllViews();
        }

        // The portrait event is posted on every hide, even after release.
        de.greenrobot.event.EventBus.getDefault().post(new ShutterState(false, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        super.onHideCustomView();
    }

    public void release() {
        this.webView = null;
        this.customViewCallback = null;
        this.container = null;
    }

    @Size(2)
    private int[] parseVideoSize(String videoInfo) {
        // Both values stay 0 when the answer is empty or fails to parse, since any exception is
        // caught.
        int[] videoSize = new int[2];
        try {
            if (!TextUtils.isEmpty(videoInfo)) {
                JSONObject jsonObject = new JSONObject(videoInfo);
                videoSize[0] = jsonObject.getInt(this.videoWidthKey);
                videoSize[1] = jsonObject.getInt(this.videoHeightKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoSize;
    }
}
