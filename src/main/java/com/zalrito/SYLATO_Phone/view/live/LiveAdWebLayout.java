/*
 * Transparent WebView panel that slides up by its own height to show an activity page and slides
 * back down to hide. show adds a close button the first time, loads the current activity URL and
 * animates translationY from 0 to -height; hide animates back. Any click on the panel or on its
 * close button calls hide. show and hide share a 300 ms guard on lastAnimTime, and height comes
 * from the latest layout.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.nineoldandroids.animation.ObjectAnimator;

//直播页webView的容器
public class LiveAdWebLayout extends FrameLayout implements View.OnClickListener {
    private SylatoWebView webView;
    private ImageView closeButton;
    private int width;
    private int height;
    /**
     * Time of the last accepted show or hide, used by the 300 ms guard.
     */
    private long lastAnimTime;
    private ArticleContentWebViewClient webClient;

    private String activityUrl;
    private boolean expanded = false;

    public LiveAdWebLayout(Context context) {
        super(context);
        initWebView();
    }

    public LiveAdWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    private void initWebView() {
        webView = new SylatoWebView(getContext());
        webClient = new ArticleContentWebViewClient();
        webView.setWebViewClient(webClient);
        setBackgroundResource(R.color.transparent);
        webView.setBackgroundResource(R.color.transparent);
        // Colour 0 is fully transparent, so the page shows over whatever lies behind the panel.
        webView.setBackgroundColor(0);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
        setOnClickListener(this);
    }

    private void addCloseButton() {
        // The button is created at most once; later shows reuse it.
        if (closeButton != null) {
            return;
        }
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.live_ad_webview_close);
        // Button size in dp (31.7 by 28.3); the padding below moves the image in from the top and
        // right edges.
        LayoutParams layoutParams = new LayoutParams(BitmapUtils.dpToPx(getContext(), 31.7f), BitmapUtils.dpToPx(getContext(), 28.3f));

        layoutParams.gravity = Gravity.RIGHT;
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeButton.setPadding(0, BitmapUtils.dpToPx(getContext(), 3.3f), BitmapUtils.dpToPx(getContext(), 6.7f), 0);
        addView(closeButton, layoutParams);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }

    public void show() {
        // The button is added before the guard, so a show that the guard drops still adds it.
        addCloseButton();

        long now = System.currentTimeMillis();
        // For example, show at 0 ms and hide at 200 ms: the hide is dropped; a hide at 350 ms
        // runs.
        if (now - lastAnimTime < 300) {
            return;
        }
        if (!TextUtils.isEmpty(activityUrl)) {
            // With an empty URL the WebView keeps whatever it last loaded.
            webView.loadUrl(activityUrl);
        }
        lastAnimTime = now;
        expanded = true;
        // Before the first layout, height is 0 and the panel does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, -height});
        animator.setDuration(300);
        animator.start();
    }

    public void hide() {
        long now = System.currentTimeMillis();
        if (now - lastAnimTime < 300) {
            return;
        }
        lastAnimTime = now;
        expanded = false;
        // Always starts from -height, whatever the current position is.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{-height, 0});
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public SylatoWebView getWebView() {
        return webView;
    }

    /**
     * Only the client is reset and dropped; the WebView is left as it is.
     */
    public void release() {
        if (webClient != null) {
            webClient.reset();
            webClient = null;
        }
    }
}
