/*
 * Plays a video by loading a web page into a PlayWebView inside the presenter's attach view, with
 * a PlayVideoShutterView beside it for preview and status display. inflateAttachView builds the
 * views and wires the clients. startPlayer or onlyInitPlayer then sets the shutter status, arms a
 * ten-second task that resets a still-visible shutter to status 1, and loads the play URL. When a
 * page finishes without error, the web client creates a JsEvaluationQueue once and sends a play or
 * pause script, depending on which start method ran last. The page reports its playback state back
 * through JavaScript prompt calls, which the chrome client turns into mVideoPlayerStatus and inner
 * callbacks. After releasePlayer drops the views, the script queue and the WebView, start, pause
 * and resume return early.
 */
package com.zalrito.SYLATO_Phone.video;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;

import java.lang.ref.WeakReference;

public class WebVideoPlayer extends BasePlayVideoPresenter implements PlayVideoShutterView.WebShutterCallbacks {

    private PlayVideoShutterView shutterView;
    private PlayWebView webView;
    /**
     * Script queue bound to webView and null until the first error-free onPageFinished, so
     * pausePlayer and resumePlayer do nothing before then; later loads reuse it, and only
     * releasePlayer clears it.
     */
    private JsEvaluationQueue contentPlayer;

    /**
     * Set on the first press after a page finished, so the touch listener fires onCallbackAction
     * once; nothing here resets it.
     */
    private boolean mHasTouchedPlay = false;
    private boolean mFullScreen = false;
    /**
     * Cleared when a page starts and set when it finishes without error; it gates the first-touch
     * callback.
     */
    private boolean mPageFinished = false;
    /**
     * Set by onReceivedError and cleared only by onWebShutterClick; while true, onPageFinished
     * leaves the shutter and script queue untouched.
     */
    private boolean mPageError = false;

    private ResumeHandler mResumeHandler = new ResumeHandler(this);
    /**
     * One shared instance, so the single removeCallbacks in releasePlayer cancels every pending
     * post from scheduleTimeout.
     */
    private ShutterHideTask mHideShutterTask = new ShutterHideTask(this);

    // 页面加载完成后是否自动播放
    private boolean mAutoResume = true;



    @Override
    protected void inflateAttachView() {
        initWebViews();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private void initWebViews() {
        // inflate this layout into attach view
        LayoutInflater.from(mAttachContext).inflate(R.layout.play_web_video_layout, mAttachView);

        // get refs
        shutterView = (PlayVideoShutterView) mAttachView.findViewById(R.id.play_video_shutter2);
        // Needs shutterView assigned just above, because bindPreview writes to it.
        bindPreview();

        webView = (PlayWebView) mAttachView.findViewById(R.id.play_video_webview);

        // Returning false lets the WebView still receive every touch, so the page's own controls
        // keep working; the listener only observes.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mPageFinished && !mHasTouchedPlay && mInnerCallbacks != null) {
                    mInnerCallbacks.onCallbackAction();
                    mHasTouchedPlay = true;
                }
                return false;
            }
        });

        webView.setWebViewClient(mWebViewClient);

        webView.setWebChromeClient(mChromeClient);

        // -1 means no state reported yet; onJsPrompt later sets 1 or 2.
        mVideoPlayerStatus = -1;

        addClickOverlay();
    }


    private void addClickOverlay() {
        // The overlay relies on FrameLayout gravity, so any other container gets no overlay.
        if (!(mAttachView instanceof FrameLayout)) {
            return;
        }

        // These sizes are raw pixels, as FrameLayout.LayoutParams expects, so the covered area
        // gets physically smaller on denser screens.
        int BOTTOM_RIGHT_WIDTH = 200;
        int BOTTOM_RIGHT_HEIGHT = 100;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(BOTTOM_RIGHT_WIDTH, BOTTOM_RIGHT_HEIGHT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        View clickOverlay = new View(mAttachContext);

        // 拦截右下角的点击事件
        clickOverlay.setClickable(true);
        // The empty listener together with the clickable flag makes the overlay consume taps in
        // that corner, so they never reach the WebView.
        clickOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Added last, so in the FrameLayout it is drawn above the shutter and the WebView and
        // receives touches first.
        mAttachView.addView(clickOverlay, layoutParams);
    }


    private void bindPreview() {
        // The preview image and time text are applied only when the model exists and each string
        // is non-empty; the callbacks are wired either way.
        if (mPlayVideoModel != null) {
            String previewImageUrl = mPlayVideoModel.previewImageUrl;
            if (!TextUtils.isEmpty(previewImageUrl)) {
                shutterView.setPreviewImage(previewImageUrl);
            }

            String videoTimeDescribe = mPlayVideoModel.timeDescribe;
            if (!TextUtils.isEmpty(videoTimeDescribe)) {
                shutterView.setPreviewTimeDescribe(videoTimeDescribe);
            }
        }

        shutterView.setPlayVideoInnerCallbacks(mInnerCallbacks);
        // Registers this player, so a shutter click reaches onWebShutterClick and clears
        // mPageError.
        shutterView.setPlayWebShutterCallbacks(this);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onlyInitPlayer() {
        // Same flow as startPlayer, except that mAutoResume becomes false, so the finished page
        // receives the pause script instead of the play script.
        if (shutterView == null || webView == null) {
            return;
        }

        String playUrl = getPlayUrl();
        if (mPlayVideoModel == null || TextUtils.isEmpty(playUrl)) {
            // A missing model or URL leaves the shutter in status 4, the same state
            // onReceivedError sets.
            shutterView.setShutterStatus(4);
            return;
        }

        // Must be set before loadUrl, because onPageFinished reads it to choose between play and
        // pause.
        mAutoResume = false;

        scheduleTimeout();

        webView.loadUrl(playUrl);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void startPlayer() {
        if (shutterView == null || webView == null) {
            return;
        }

        String playUrl = getPlayUrl();
        if (mPlayVideoModel == null || TextUtils.isEmpty(playUrl)) {
            shutterView.setShutterStatus(4);
            return;
        }

        mAutoResume = true;

        scheduleTimeout();

        webView.loadUrl(playUrl);
    }

    @Override
    public void startPlayerNoContinue() {
        // Behaves exactly like startPlayer; this player does not distinguish the two.
        startPlayer();
    }

    /**
     * Source type 3 reads playUrl and every other type reads webPlayUrl; with no model it returns
     * null, which callers treat as empty.
     */
    private String getPlayUrl() {
        if (mPlayVideoModel == null) {
            return null;
        }
        if (mPlayVideoModel.sourceType != 3) {
            return mPlayVideoModel.webPlayUrl;
        }
        return mPlayVideoModel.playUrl;
    }

    @Override
    public void pausePlayer() {
        if (shutterView == null || webView == null) {
            return;
        }

        // No queue means no page has finished loading yet, so there is nothing to script.
        if (contentPlayer == null) {
            return;
        }

        // Clearing first means a play script still queued cannot run after this pause.
        contentPlayer.clearScripts().enqueueScript(ArticleContentJsScripts.buildPauseVideoScript()).evaluateNext();

        PlayerFactory.pauseWebView(webView);

        PlayerFactory.resumeWebViewTimers(webView);
    }

    @Override
    public void resumePlayer() {
        if (shutterView == null || webView == null) {
            return;
        }

        if (contentPlayer == null) {
            return;
        }

        // Resumes the WebView timers first, then replaces any queued script with the play script.
        PlayerFactory.resumeWebViewTimers(webView);

        contentPlayer.clearScripts().enqueueScript(ArticleContentJsScripts.buildPlayVideoScript()).evaluateNext();
    }

    // 暂停播放,并且打开提示页面
    @Override
    public void handleNetworkChange() {
        pausePlayer();

        if (shutterView != null) {
            // 2048 is the same status onShowWifiTips sets.
            shutterView.setShutterStatus(2048);
        }
    }

    @Override
    public void onShowWifiTips() {
        if (shutterView != null) {
            shutterView.setShutterStatus(2048);

            shutterView.setOnClickListener(new PlayVideoShutterView.ShutterClickListener(65536, shutterView));
        }
    }

    @Override
    public void resetPlayer() {
        // Reset only pauses: the page stays loaded, and resetPlayerToStart takes this same path.
        pausePlayer();
    }

    @Override
    public void resetPlayerToStart() {
        resetPlayer();
    }

    @Override
    public void releasePlayer() {
        if (mAttachView != null) {
            // remove views and the pending timeout task
            mAttachView.removeView(shutterView);
            mAttachView.removeView(webView);

            // Cancels pending ShutterHideTask runs so they cannot act after release.
            mAttachView.removeCallbacks(mHideShutterTask);
        }

        // js evaluator
        if (contentPlayer != null) {
            contentPlayer = null;
        }

        // free webview
        if (webView != null) {
            // Once the field is null, onlyInitPlayer, startPlayer, pausePlayer and resumePlayer
            // return at their first guard.
            WebViewUtils.releaseWebView(webView);
            webView = null;
        }

        // shutter
        if (shutterView != null) {
            // Status 1 is the value ShutterHideTask and onPageFinished also set; detaching both
            // callbacks leaves the shutter with no reference back to this player.
            shutterView.setShutterStatus(1);
            shutterView.setPlayVideoInnerCallbacks(null);
            shutterView.setPlayWebShutterCallbacks(null);
            shutterView = null;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean ismIsFullScreen() {
        return mFullScreen;
    }

    @Override
    public void toggleFullScreen() {
        // Without an attach view the flag stays unchanged.
        if (mAttachView == null) {
            return;
        }

        // switch status
        mFullScreen = !mFullScreen;

        // request layout to measure and layout
        mAttachView.requestLayout();
    }

    @Override
    public int getPlayerStatus() {
        // -1 until the page reports its state, then 1 or 2 from onJsPrompt.
        return mVideoPlayerStatus;
    }

    // from shutter callback, clear the page error state
    @Override
    public void onWebShutterClick() {
        // Clearing the flag only lets the next onPageFinished proceed; it does not reload the
        // page.
        mPageError = false;
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////


    private void scheduleTimeout() {
        if (mAttachView == null || shutterView == null) {
            return;
        }

        // The shutter shows status 8 until the page finishes or the delayed task fires, whichever
        // comes first.
        shutterView.setShutterStatus(8);

        final int TIMEOUT = 1000 * 10;

        // Each call posts the shared task again; releasePlayer removes all pending posts together.
        mAttachView.postDelayed(mHideShutterTask, TIMEOUT);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////

    private WebChromeClient mChromeClient = new CustomWebChromeClient() {

        // Kept from onShowCustomView so that onHideCustomView can remove that same view and notify
        // WebView through this callback.
        CustomViewCallback customViewCallback;
        View customView;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // The page reports its state through prompt(). A defaultValue of "true" sets status 1;
            // anything else, including null, sets status 2 and fires onCallbackAction on every
            // report. Returning true tells WebView the prompt is handled, so no dialog is shown.
            boolean isPlayingNow = !"true".equals(defaultValue);

            if (isPlayingNow) {
                mVideoPlayerStatus = 2;
            } else {
                mVideoPlayerStatus = 1;
            }


            if (isPlayingNow && mInnerCallbacks != null) {
                mInnerCallbacks.onCallbackAction();

            }

            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // Super runs before the null check, so CustomWebChromeClient sees the request even
            // when nothing is attached.
            if (view == null || mAttachView == null) {
                return;
            }

            customViewCallback = callback;
            customView = view;

            // Fills the whole attach view with the view that WebView hands over.
            mAttachView.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored; both overloads take the same path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            if (customViewCallback == null || customView == null || mAttachView == null) {
                return;
            }

            mAttachView.removeView(customView);

            // Notifies WebView that the custom view was removed, after it is taken off the attach
            // view.
            customViewCallback.onCustomViewHidden();
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private CustomWebViewClient mWebViewClient = new CustomWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on every new page, so presses during loading do not count as the play touch.
            mPageFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // After an error, the shutter keeps its error state and no script queue is created.
            if (mPageError) {
                return;
            }

            shutterView.setShutterStatus(1);

            mPageFinished = true;

            // Only the first successful load creates the queue and sends play or pause; later
            // loads while the queue exists only update the shutter and the flag.
            if (contentPlayer == null) {
                contentPlayer = new JsEvaluationQueue(webView);
                if (mAutoResume) {
                    resumePlayer();
                } else {
                    pausePlayer();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error flag is set only while a shutter exists, so after release an error leaves
            // mPageError unchanged.
            if (shutterView != null) {
                shutterView.setShutterStatus(4);
                mPageError = true;
            }
        }
    };


    //////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public View getVideoPreviewImageView() {
        // This player has no native preview view, controller or mute state, so these accessors
        // return null or false and the volume click does nothing.
        return null;
    }

    @Override
    public PlayControllerView getControllerView() {
        return null;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public void onVolumeClicked(boolean mute) {

    }

    //////////////////////////////////////////////////////////////////////////////////////////////////

    private static final class ResumeHandler extends Handler {

        /**
         * The weak reference lets the player be collected while messages are pending; once it is
         * gone, messages still dispatch but nothing resumes.
         */
        private final WeakReference<WebVideoPlayer> owner;

        private ResumeHandler(WebVideoPlayer object) {
            owner = new WeakReference<>(object);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Handles the message normally first, then resumes the player for every message,
            // whatever its what code.
            super.dispatchMessage(msg);

            WebVideoPlayer object = owner.get();
            if (object == null) {
                return;
            }

            object.resumePlayer();
        }
    }

    private static final class ShutterHideTask implements Runnable {

        private final WeakReference<WebVideoPlayer> owner;

        private ShutterHideTask(WebVideoPlayer object) {
            owner = new WeakReference<>(object);
        }

        @Override
        public void run() {
            // Returns silently if the player was collected, the player was released, or the
            // shutter is not visible.
            WebVideoPlayer object = owner.get();
            if (object == null) {
                return;
            }

            PlayVideoShutterView shutterView = object.shutterView;

            if (shutterView == null || shutterView.getVisibility() != View.VISIBLE) {
                return;
            }

            shutterView.setShutterStatus(1);
        }
    }

}
