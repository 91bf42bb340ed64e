/*
 * Shows a list item that starts as a cover image, with an optional tap-to-load mask, and can
 * switch to an embedded web page. bindData stores the URLs and either tries to load at once
 * (auto-play) or just shows the cover. After that, window focus changes, resumeLoad and stopLoad
 * drive either loadContent or resetAndShowImage. Content comes from webUrl or, when that is empty,
 * from eventId: the view registers on EventBus, starts a download for the id, and loads the URL
 * delivered by a KeyValueEvent with a matching key. The inner ContentWebClient sets pageLoaded
 * when a non-blank page finishes and schedules hideRunnable to remove the cover after loadTimeout
 * ms; on error it blanks the page and restores the cover. While pageLoaded is true, touches stop
 * up to eight ancestors that are ViewPager or SwipeRefreshLayout from taking over gestures.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.KeyValueEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.ProgressAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.SYLATOProgressBar;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Several fields are shared along the load path: bindData sets the URL fields, ContentWebClient
 * writes pageLoaded and hideRunnable, and clickedLoad records a mask tap so that a later load
 * error shows a toast.
 */
public class TableWebItemView extends FrameLayout implements ArticleListCallback {

    /**
     * 图片 URI
     */
    private String imageUri;

    /**
     * Web URI
     */
    private String webUrl;

    /**
     * eventId，当 webUrl 为空时使用
     */
    private String eventId;

    /**
     * 全屏按钮点击链接
     */
    private String fullscreenUrl;

    /**
     * 加载超时时间
     */
    private int loadTimeout = 100;

    /**
     * 进度条进度描述
     */
    private String progressTime;

    /**
     * Web 控件
     */
    private SylatoWebView webView;

    /**
     * 本地图片
     */
    private TableFocusItemView focusItemView;

    /**
     * 图片遮罩
     */
    private ImageView maskView;

    /**
     * 形状控件
     */
    private TableShapeView shapeView;

    /**
     * 进度条控件
     */
    private SYLATOProgressBar progressBar;

    /**
     * 进度动画帮助
     */
    private ProgressAnimator progressHelper;

    /**
     * 背景色
     */
    private int backgroundColor;

    /**
     * 当前 Web 是否加载完成
     */
    private final AtomicBoolean pageLoaded = new AtomicBoolean(false);

    /**
     * Web 加载 Client
     */
    private ContentWebClient webClient;

    /**
     * 延迟处理超时 runnable
     */
    private Runnable hideRunnable;

    /**
     * 用户点击加载
     */
    private boolean clickedLoad = false;

    /**
     * canAutoPlay comes from bindData or setCanAutoPlay, and autoPlayEnabled comes from
     * setCanAutoPlayEnable. onWindowFocusChanged auto-loads when autoPlayEnabled is false or
     * canAutoPlay is true, so turning the switch off lets every focused, visible, non-static item
     * try to load.
     */
    private boolean canAutoPlay = false,autoPlayEnabled = true;

    /**
     * 右上角标签位置
     */
    private static final String rightTopTag = BoxPromoteItemView.TagPosition.RIGHT_TOP.label;

    /**
     * Recursion counter for the ancestor walks. dispatchTouchEvent resets it before and after each
     * walk so that a leftover value cannot cut the next walk short.
     */
    private int parentDepth = 0;

    /**
     * Set by showImageOnly and cleared by bindData. While it is true, updateViews, resumeLoad and
     * stopLoad return early and touches are not taken over.
     */
    private boolean staticMode = false;

    /**
     * 全屏播放按钮
     */
    private ImageView fullscreenView;

    public TableWebItemView(Context context) {
        super(context);
        // Both constructors must inflate here, because updateViews and showImageOnly use maskView,
        // shapeView and fullscreenView without null checks.
        initViews();
    }

    public TableWebItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops any pending eventId subscription, so a KeyValueEvent that arrives later
        // cannot load a page into a view that is no longer on screen.
        super.onDetachedFromWindow();
        // 检查注册状态，避免重复移除
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 静态模式，或者页面未加载完成，不接管滑动。
        if (staticMode || !pageLoaded.get()) {
            return super.dispatchTouchEvent(ev);
        }

        // On DOWN and MOVE, both this view's parent chain and any ViewPager or SwipeRefreshLayout
        // ancestors are told not to take the gesture, so swipes reach the web page. UP and CANCEL
        // undo this.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 禁止父控件拦截事件
                requestDisallowInterceptTouchEvent(true);
                // Reset before the walk so it starts at depth 0, and reset again after it so the
                // next event starts clean.
                parentDepth = 0;
                disallowParentIntercept(getParent());
                parentDepth = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Released on both UP and CANCEL. An interrupted gesture must also re-enable the
                // pager and pull-to-refresh.
                requestDisallowInterceptTouchEvent(false);
                parentDepth = 0;
                allowParentIntercept(getParent());
                parentDepth = 0;
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 让父控件可以继续接收消息
     *
     * @param parent View 父布局
     */
    private void allowParentIntercept(ViewParent parent) {
        // Stops at the top of the hierarchy or after eight levels: parentDepth starts at 0 and
        // each level adds one, so depths 0 through 7 are visited.
        if (parent == null || parentDepth > 7) {
            return;
        }

        if (parent instanceof ViewPager) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        // Pull-to-refresh is re-enabled outright, because disallowParentIntercept switched it off
        // rather than just asking it not to intercept.
        if (parent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) parent).setEnabled(true);
        }
        parentDepth++;
        allowParentIntercept(parent.getParent());
    }

    /**
     * 拦截父控件事件
     *
     * @param parent View 父布局
     */
    private void disallowParentIntercept(ViewParent parent) {
        if (parent == null || parentDepth > 7) {
            return;
        }

        if (parent instanceof ViewPager) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Pull-to-refresh stays fully disabled while the finger is down, and only
        // allowParentIntercept on UP or CANCEL turns it back on.
        if (parent instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) parent).setEnabled(false);
        }
        parentDepth++;
        disallowParentIntercept(parent.getParent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 仅在当前 View 可见时，才尝试进行内容自动加载。
        int[] location = new int[2];
        // The view counts as visible only if the window has focus and its left edge x lies in [0,
        // width). For example, with width 1080, x of 0 counts, but x of 1080 or -1080 (a
        // neighbouring pager page) does not.
        getLocationInWindow(location);
        boolean visible = hasWindowFocus && location[0] >= 0 && location[0] < getWidth();

        if (!staticMode && visible && (!autoPlayEnabled || canAutoPlay)) {
            loadContent();
        } else {
            // Losing focus or being off screen always tears the page down and shows the cover
            // again.
            resetAndShowImage();
        }
    }

    /**
     * When showImage is true, the cover is painted and the tap-to-load mask may appear. When it is
     * false, a load has started, so the progress animation begins if the network is up. The cover
     * is set in both cases and stays until onLoadTimeout hides it.
     */
    private void updateViews(boolean showImage) {
        if (staticMode) {
            return;
        }

        if (focusItemView != null) {
            focusItemView.setItemBackgroundColor(backgroundColor);
            focusItemView.setBackgroundUris(imageUri, null, null);
            focusItemView.setVisibility(View.VISIBLE);
        }
        // The mask appears only if the user has not tapped it yet and shouldShowImageOnly holds (a
        // linked account, or no WiFi with image loading off).
        if (!clickedLoad && showImage && shouldShowImageOnly()) {
            // 需要点击按钮加载
            maskView.setVisibility(View.VISIBLE);
            shapeView.setNeedShape(true);
        } else {
            maskView.setVisibility(View.GONE);
            shapeView.setNeedShape(false);
        }
        // The progress bar runs only while a load is underway with a network connection; otherwise
        // it is hidden.
        if (!showImage && NetworkUtils.isNetworkConnected(getContext())) {
            // 开始进度。
            startAutoLoad(false);
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(fullscreenUrl)) {
            fullscreenView.setVisibility(View.GONE);
        } else {
            fullscreenView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * allowClick is true only for the mask tap, which forces the cover image to be set again. The
     * bar and animator run only when progressTime is non-empty.
     */
    private void startAutoLoad(boolean allowClick) {
        if (focusItemView != null&&allowClick) {
            focusItemView.setItemBackgroundColor(backgroundColor);
            focusItemView.setBackgroundUriForce(imageUri);
            focusItemView.setVisibility(View.VISIBLE);
        }
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }

        if (progressBar == null || TextUtils.isEmpty(progressTime)) {
            return;
        }

        // Parses progressTime into loadTimeout now, before any page finishes, because
        // onPageFinished reads loadTimeout when it schedules hideRunnable.
        resolveTimeout();

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setPercent(0.0F);

        // The animator is created once with a 3000 ms duration and reused until resetWebView
        // releases it and sets it to null.
        if (progressHelper == null) {
            progressHelper = new ProgressAnimator(progressBar);
            progressHelper.configure(getContext().getApplicationContext());
            progressHelper.setDuration(3000);
            progressHelper.setMarker(new ProgressAnimator.ProgressMarker() {
            });
        }
        progressHelper.startFirstPhase();
    }

    /**
     * Runs loadTimeout ms after a page finishes. It clears the cover bitmap and hides the cover,
     * mask and bar, which reveals the web page underneath.
     */
    private void onLoadTimeout() {
        if (focusItemView != null) {
            focusItemView.setImageBitmap(null);
            focusItemView.setVisibility(View.GONE);
        }
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
            shapeView.setNeedShape(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives KeyValueEvents on the main thread while tryLoadContent has this view registered.
     * Events are ignored when no eventId is bound or the value is empty, and only a key equal to
     * eventId is acted on.
     */
    public void onEventMainThread(KeyValueEvent event) {
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(event.value)) {
            return;
        }

        if (TextUtils.equals(eventId, event.key)) {
            // Storing the URL means later loads go straight through loadWebUrl. Unregistering
            // means each id is answered only once.
            webUrl = event.value;

            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }

            // This counts as a non-user load, so the page loads only for a cached file URL or on
            // WiFi.
            loadWebUrl(false);
        }
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout itself. All of the ids looked up below must
        // exist in that layout.
        inflate(getContext(), R.layout.article_list_web_itemlayout, this);
        webView = (SylatoWebView) findViewById(R.id.item_web_view);
        focusItemView = (TableFocusItemView) findViewById(R.id.item_image_view);

        //不加载省流助手流量符号
        focusItemView.setIsSupportProvinceTrafficIcon(false);

        maskView = (ImageView) findViewById(R.id.item_image_mask);
        // Mask tap. With a network, it starts progress with the cover forced and loads with
        // isUserAction true, so mobile data is allowed, then records clickedLoad. Offline, it
        // shows a toast and leaves the mask in place.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtils.isNetworkConnected(getContext())){
                    startAutoLoad(true);
                    tryLoadContent(true);
                    clickedLoad = true;
                }else {
                    DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM,getContext());
                }

            }
        });

        shapeView = (TableShapeView) findViewById(R.id.item_shape_view);
        shapeView.setNeedShape(false);

        progressBar = (SYLATOProgressBar) findViewById(R.id.item_progressbar);
        // Cycle height of 20 dp, converted to pixels for this device.
        progressBar.setProgressCycleHeight(DensityUtils.dip2px(getContext(), 20));
        progressBar.setIsShallowProgress(true);

        initWebView();

        fullscreenView = (ImageView) findViewById(R.id.item_open_fullscreen_iv);

        clickedLoad = false;
    }

    /**
     * Hides scrollbars and fading edges, disables overscroll, and applies the shared configuration
     * using the app's files directory. loadContent calls this again on every load.
     */
    private void initWebView() {
        if (webView == null) {
            return;
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);

        ViewUtils.disableOverScroll(webView);

        WebViewUtils.configure(getContext(), webView, getContext().getFilesDir().getPath());
    }

    /**
     * 仅显示图片即可
     */
    public void showImageOnly(String imageUri) {
        this.imageUri = imageUri;
        // Static mode makes the touch, focus and load paths skip this item until bindData clears
        // the flag.
        staticMode = true;

        if (focusItemView != null) {
            focusItemView.setItemBackgroundColor(backgroundColor);
            focusItemView.setBackgroundUris(this.imageUri, null, null);
            focusItemView.setVisibility(View.VISIBLE);
        }
        maskView.setVisibility(View.GONE);
        shapeView.setNeedShape(false);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        resetWebView();

        fullscreenView.setVisibility(View.GONE);
    }

    /**
     * Non-auto-play items only show the cover. Auto-play items try to load immediately, and
     * showImage is the inverse of whether a load started. For example, a webUrl on mobile data
     * with no user action returns false, so the cover stays.
     */
    public void bindData(String webUrl, String eventId, String imageUri,
                         String fullscreenUrl, boolean canAutoPlay, String progressTime) {
        staticMode = false;
        this.webUrl = webUrl;
        this.eventId = eventId;
        this.imageUri = imageUri;
        this.fullscreenUrl = fullscreenUrl;
        this.progressTime = progressTime;
        this.canAutoPlay = canAutoPlay;
        if (canAutoPlay){
            boolean showImage = !tryLoadContent(false);
            updateViews(showImage);
        }else {
            updateViews(true);
        }
    }

    public void setCanAutoPlayEnable(boolean canAutoPlayEnable){
        this.autoPlayEnabled = canAutoPlayEnable;
    }
    public void setCanAutoPlay(boolean isCanAutoPlay){
        this.canAutoPlay = isCanAutoPlay;
    }
    public boolean getCanAutoPlay(){
        return this.canAutoPlay;
    }

    /**
     * Returns true when a load started (a URL was loaded or an eventId lookup began). Returns
     * false if the page is already loaded, no source is set, or the network rules block it. The
     * WebView is made visible and the client attached first; the client is created once and
     * reused.
     */
    private boolean tryLoadContent(boolean isUserAction) {
        if (pageLoaded.get()) {
            // 页面已经加载成功，不再处理，直接返回
            return false;
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            if (webClient == null) {
                webClient = new ContentWebClient();
                webClient.setClickListener(new ArticleContentClickListener() {
                    @Override
                    public void onClickNormalHrefEvent(String linkURL) {
                        ArticleContentUtils.openUrl(linkURL,(Activity)getContext());
                    }

                    @Override
                    public void onClickAdHrefEvent(ADOpenModel adOpenModel) {
                        ArticleContentUtils.createWechatAdTask(adOpenModel,getContext(),webView);
                    }

                    @Override
                    public void onClickImageEvent(int imageIndex) {

                    }

                    @Override
                    public void onClickMiniImageEvent(int imageIndex) {

                    }
                });
            }
            webView.setWebViewClient(webClient);

            // WebView.resumeTimers acts on every WebView in the process, not only this one.
            webView.resumeTimers();
        }

        if (!TextUtils.isEmpty(webUrl)) {
            return this.loadWebUrl(isUserAction);
        } else if (!TextUtils.isEmpty(eventId)) {

            if (!NetworkUtils.isWifiConnected(getContext()) && !isUserAction) {
                // 非 WiFi 且非用户手动触发时，不处理。
                return false;
            }

            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // 查询 eventId 对应的跳转链接，完毕后，会在事件响应中加载页面
            ZipDownloadTask.startDownload(eventId, getContext());
            // Returns true although nothing is loaded yet; the page arrives later through
            // onEventMainThread.
            return true;
        }

        return false;
    }

    /**
     * File URLs from the article cache always load. Network URLs load only on a user action or on
     * WiFi.
     */
    private boolean loadWebUrl(boolean isUserAction) {
        if (TextUtils.isEmpty(webUrl) || webView == null) {
            return false;
        }

        if (ArticleFileCache.isFileUrl(webUrl) ||
                isUserAction || NetworkUtils.isWifiConnected(getContext())) {
            webView.loadUrl(webUrl);
            return true;
        }

        return false;
    }

    /**
     * Reruns loadContent for a bound, non-static item whose page has not finished loading.
     */
    public void resumeLoad() {
        if (staticMode || pageLoaded.get()) {
            // 静态页面或已加载完成时不处理。
            return;
        }

        loadContent();
    }

    public void stopLoad(){
        if(staticMode){
            return;
        }
        // Clearing clickedLoad stops a later load error from showing the tap toast.
        clickedLoad = false;
        resetAndShowImage();
    }

    /**
     * Reconfigures the WebView, then either only shows the cover (with mask) when the image-only
     * rule applies, or tries a non-user load and shows the cover if nothing started.
     */
    private void loadContent() {
        if (webView == null) {
            return;
        }

        // A previous tap no longer suppresses the mask once a fresh automatic load begins.
        clickedLoad = false;

        initWebView();

        if (shouldShowImageOnly()) {
            updateViews(true);
        } else {
            updateViews(!tryLoadContent(false));
        }
    }

    private void resetAndShowImage() {
        resetWebView();
        cancelTimeout();
        updateViews(true);
    }

    @Override
    public void initGesture() {
        if (progressBar != null) {
            progressBar.refreshPaints();
        }
    }


    /**
     * Stops the page and replaces it with about:blank, detaches and resets the client, clears
     * pageLoaded, cancels the hide timer and releases the animator. This returns the view to its
     * pre-load state, with loadTimeout back at 100 ms.
     */
    private void resetWebView() {
        if (webView != null) {
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.clearHistory();
            webView.clearMatches();
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.setVisibility(View.GONE);
        }

        if (webClient != null) {
            webClient.resetState();
        }
        pageLoaded.set(false);

        cancelTimeout();

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressHelper != null) {
            progressHelper.release();
            progressHelper = null;
        }

        loadTimeout = 100;
    }

    /**
     * Removes the pending hideRunnable so that the cover is not hidden after a reset.
     */
    private void cancelTimeout() {
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
    }

    /**
     * Resets the web content and lets the cover and shape views release their resources; the
     * WebView itself is kept.
     */
    @Override
    public void onItemHidden() {
        resetWebView();
        if (focusItemView != null) {
            focusItemView.onItemHidden();
        }
        if (shapeView != null) {
            shapeView.recycle();
        }
    }

    /**
     * Does everything onItemHidden does, then removes and releases the WebView. After this,
     * webView is null, so loadContent returns early and loadWebUrl returns false.
     */
    @Override
    public void onItemRecycled() {
        onItemHidden();

        if (webView != null) {
            this.removeView(webView);
            WebViewUtils.releaseWebView(webView);
            webView = null;
        }

        // 检查注册状态，避免重复移除
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (shapeView != null) {
            shapeView.clearTag();
        }
    }

    /**
     * Only stored here; it is applied to the cover on the next updateViews, showImageOnly, or
     * startAutoLoad with allowClick.
     */
    public void setItemBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setAdState(boolean isAd) {
        if (shapeView != null) {
            shapeView.setAdState(isAd);
        }
    }

    public void updateShape(String url, int stretches, int width) {
        if (shapeView != null) {
            shapeView.setTagImage(url, stretches, width);
        }
    }

    public void setTagPosition(String position) {
        if (shapeView != null) {
            shapeView.setTagPosition(position);
        }
    }

    public void startShapeAnim() {
        if (shapeView != null) {
            shapeView.markDirty();
        }
    }

    public void setOpenFullScreenVRClickListener(OnClickListener listener) {
        if (fullscreenView != null) {
            fullscreenView.setOnClickListener(listener);
        }
    }

    /**
     * True if the helper reports a linked account, or if not on WiFi with the image-loading
     * setting off. For example, on mobile data with images on, it returns false.
     */
    private boolean shouldShowImageOnly() {
        ArticleImageHelper helper = ArticleImageHelper.getInstance(getContext());
        if (helper.isSnsAccountLinked()) {
            return true;
        }
        return !NetworkUtils.isWifiConnected(getContext()) && !PersonalizeSettings.isLoadImages(getContext());
    }

    /**
     * progressTime is in seconds, so "5" gives 5000 ms. Unparsable text throws before assignment
     * and keeps the previous loadTimeout, and a result of 0 falls back to 100 ms.
     */
    private void resolveTimeout() {
        if (!TextUtils.isEmpty(progressTime)) {
            try {
                loadTimeout = Integer.valueOf(progressTime);
                loadTimeout = loadTimeout * 1000;
            } catch (Exception e) {
                //ignore
            }
        }

        if (loadTimeout == 0) {
            loadTimeout = 100;
        }
    }

    /**
     * pageErrored stops onPageFinished from marking a failed page as loaded. It clears when
     * about:blank starts or resetState runs.
     */
    private final class ContentWebClient extends ArticleContentWebViewClient {

        private boolean pageErrored = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // onReceivedError and resetWebView both load about:blank, so its start clears the
            // error flag ready for the next real load.
            if (TextUtils.equals("about:blank", url)) {
                pageErrored = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (pageErrored || TextUtils.equals(url, "about:blank")) {
                return;
            }

            // Any earlier timer is removed so only one hide is pending. Setting pageLoaded enables
            // the touch takeover and makes tryLoadContent and resumeLoad skip.
            if (hideRunnable != null) {
                removeCallbacks(hideRunnable);
            }
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    onLoadTimeout();
                }
            };
            postDelayed(hideRunnable, loadTimeout);
            pageLoaded.set(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // On failure, the page is blanked and the cover restored. The toast appears only when
            // the load came from a mask tap, and clearing clickedLoad limits it to one toast.
            pageErrored = true;

            if (webView != null) {
                webView.loadUrl("about:blank");
                updateViews(true);

                if (clickedLoad) {
                    DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM,getContext());
                    clickedLoad = false;
                }

            }
        }

        /**
         * Clears the error flag and then runs the base client's reset.
         */
        public void resetState() {
            pageErrored = false;
            reset();
        }
    }

}
