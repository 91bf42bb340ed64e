/*
 * Shows article content in a web view: construction applies fixed web settings, loads a blank page
 * and picks a day or night background. A size change asks the load listener to show content once
 * the height is at least one-sixth of the width, and keeps asking on later size changes until the
 * listener returns true. Touch events keep a touched flag that turns on at once on a press and
 * turns off 500 ms after the finger lifts or the touch is cancelled. close() detaches clients,
 * blanks and clears the view, then destroys it.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import java.lang.ref.WeakReference;

public class ArticleContentPageWebView extends SylatoWebView {
    //抬起或取消触摸后，延迟一段时间再把触摸状态置为false
    private static final int TOUCH_CANCEL_TIME = 500;
    private ArticleContentLoadListener mLoadArticleContentListener;

    /**
     * Passes the application context to the two-argument constructor, so this path gets the same
     * settings and background.
     */
    public ArticleContentPageWebView(Context context) {
        this(context.getApplicationContext(), null);
    }

    /**
     * Sets the inherited scroll-optimization flag to true after the superclass resumes; the early
     * return only skips the write when it is already set.
     */
    public void onResume() {
        super.onResume();
        if (mNeedOptimizeScroll) {
            return;
        }
        this.mNeedOptimizeScroll = true;
    }

    public ArticleContentPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Settings are applied before the background, so the blank page is loaded before the night
        // color is chosen.
        initSetting();
        initNightForWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "InlinedApi"})
    private void initSetting() {
        this.mNeedOptimizeScroll = true;
        setWillNotDraw(false);
        WebSettings ws = getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ws.setLightTouchEnabled(true);
        }

        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setDomStorageEnabled(true);
        this.setFocusable(true);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        WebViewUtils.enableAppCache(getContext(), this);
        // Starts the view on an empty page before any article is loaded.
        this.loadUrl("about:blank");
    }

    @SuppressLint("InlinedApi")
    protected void close() {
        // Web clients are removed before the blank page is loaded, so their callbacks do not run
        // for this teardown load.
        removeAllViews();
        destroyDrawingCache();
        setWebChromeClient(null);
        setWebViewClient(null);
        loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", "about:blank");
        stopLoading();
        clearFormData();
        clearHistory();
        clearSslPreferences();
        clearFormData();
        removeAllViews();
        // Any exception from destroy or freeMemory is caught and ignored, so close still returns
        // normally.
        try {
            destroy();
            freeMemory();
        } catch (Exception e) {
        }
    }

    /**
     * Stays false until the listener returns true from onFinishShownContentEvent.
     */
    private boolean hasRunLoad = false;

    public void initNightForWebView() {
        // The night color is used only when night mode is on and this view still supports it, so
        // turning the flag off forces the day color.
        if (PersonalizeSettings.isNightMode(getContext()) && isSupportNightModel) {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.article_content_bg_night));
        } else {
            this.setBackgroundColor(getContext().getResources().getColor(R.color.article_content_bg));
        }
    }

    private boolean isSupportNightModel = true;

    /**
     * 某些情况，不支持夜间模式
     */
    public void setIsSupportNightModel(boolean isSupportNightModel) {
        this.isSupportNightModel = isSupportNightModel;
        initNightForWebView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /**
         * 高度至少为宽度的六分之一 , 并且尚未触发过加载
         */
        if (h >= w / 6 && !hasRunLoad && mLoadArticleContentListener != null) {
            hasRunLoad = mLoadArticleContentListener.onFinishShownContentEvent();
        }
    }

    public void setOnLoadArticleContentListener(ArticleContentLoadListener listener) {
        this.mLoadArticleContentListener = new WeakReference<>(listener).get();
    }

    public boolean onTouchEvent(MotionEvent event) {
        //如果是触摸事件，并且ｗｅｂｖｉｅｗ还在，那么当ｕｐ或者是ｃａｎｃｅｌ事件之后，就需要把触摸状态去掉
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isTouched = true;
            // Cancels a pending reset from an earlier lift, so a new press within 500 ms keeps the
            // flag true.
            removeCallbacks(mTouchCancelRunnable);
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            postDelayed(mTouchCancelRunnable, TOUCH_CANCEL_TIME);
        }
        return super.onTouchEvent(event);
    }

    private boolean isTouched;
    private final Runnable mTouchCancelRunnable = new Runnable() {
        @Override
        public void run() {
            isTouched = false;
        }
    };

    public boolean isTouched() {
        return isTouched;
    }

}
