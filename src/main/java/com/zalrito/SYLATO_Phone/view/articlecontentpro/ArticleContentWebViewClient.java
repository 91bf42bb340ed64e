/*
 * Handles the article WebView's page events and link clicks, sending them to the load and click
 * listeners according to the ContentType set with setContentType. Page start, finish and error
 * callbacks turn into template or content load events. Link loads pass through a fixed chain: the
 * third-app opener for web3, in-place loading, the URL interceptor, ArticleLinkResolver for ads
 * and images, and then a third-app event or a debounced normal click. setContentType must be
 * called before pages load, because the finish handler switches on the type. reset also clears
 * pending resolver results.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.components.adblock.OpenCallback;
import com.zalrito.SYLATO_Phone.view.components.adblock.ThirdAppEvent;
import com.zalrito.SYLATO_Phone.view.components.adblock.ThirdAppOpener;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;

import de.greenrobot.event.EventBus;

public class ArticleContentWebViewClient extends CustomWebViewClient implements OpenCallback {

    private ContentType contentType;
    private ArticleContentLoadListener loadListener;
    private ArticleContentClickListener clickListener;
    /**
     * Set only when a web3 page starts, for use in onResult.
     */
    private WebView webView;
    /**
     * Set by a main-frame error and cleared at the end of each onPageFinished, so one failure
     * affects only the next finish report.
     */
    private boolean loadFailed = false;
    /**
     * Time of the last accepted normal-link click, used for the 1000 ms debounce.
     */
    private long lastClickTime = 0;

    /**
     * Holds the URL state that decides when a web3 link opens another app.
     */
    private final ThirdAppOpener webPageState = new ThirdAppOpener();

    @NonNull
    private final ArticleLinkResolver adClickDispatcher = new ArticleLinkResolver();

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A blank page gives no load event.
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            return;
        }
        if (loadListener == null) {
            return;
        }
        // Video content reports finish or failure here; every other type reports the start of
        // content loading, because the template has loaded.
        switch (contentType) {
            case isVideo:
                if (loadFailed) {
                    loadListener.onFailLoadContentEvent();
                } else {
                    loadListener.onFinishLoadContentEvent(null, null);
                }
                break;
            default:
                loadListener.onStartLoadContentEvent();
                break;
        }
        loadFailed = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadFailed = true;
        if (loadListener != null && contentType == ContentType.isNormal) {
            loadListener.onFailLoadTemplateEvent();
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors from subresources such as images or scripts are ignored; only a main-frame error
        // counts.
        if (!request.isForMainFrame()) {
            return;
        }
        loadFailed = true;
        // Only normal content reports template failure on error; other types show failure later
        // through onPageFinished.
        if (loadListener != null && contentType == ContentType.isNormal) {
            loadListener.onFailLoadTemplateEvent();
        }
    }

    /**
     * True only for live content in an ArticleContentPageWebView the user has touched, inside an
     * Activity; in that case links open in a new browser page.
     */
    private boolean injectWebConfigJs(WebView view) {
        return view instanceof ArticleContentPageWebView
                && contentType == ContentType.isLive
                && ((ArticleContentPageWebView) view).isTouched()
                && view.getContext() instanceof Activity;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap icon) {
        super.onPageStarted(webView, url, icon);
        // Only web3 content keeps the WebView and updates the opener on page start.
        if (contentType == ContentType.isWeb3) {
            this.webView = webView;
            webPageState.updateParams(url, "onPageStarted");
            webPageState.setCallback(this);
        }
    }

    @TargetApi(24)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both variants of the callback go to the String overload.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (TextUtils.isEmpty(url) || "about:blank".equals(url)) {
            // An empty or blank URL is consumed and never loaded.
            return true;
        }
        if (contentType == ContentType.isWeb3) {
            // For web3, the opener may handle the URL itself; otherwise it records the URL before
            // the checks below.
            boolean isHandled = webPageState.handleUrl(url, view.getContext());
            if (isHandled) {
                return true;
            }
            webPageState.updateParams(url, "shouldOverrideUrlLoading");
        }
        // A live-page link that is not a zkopenthirdapp URL opens in a new browser page.
        if (injectWebConfigJs(view) && !url.contains("zkopenthirdapp")) {
            ArticleContentUtils.openUrl(url, (Activity) view.getContext());
            return true;
        }
        // A web3 page that has not been touched, such as during redirects, loads links in place
        // unless they carry a new-window target.
        if (contentType == ContentType.isWeb3 && !url.contains("target=_new")
                && !url.contains("target=_blank")
                && view instanceof ArticleContentPageWebView
                && !((ArticleContentPageWebView) view).isTouched()) {
            view.loadUrl(url);
            return false;
        } else if (url.contains("target=web3")) {
            // A target=web3 link is always loaded in this same view.
            view.loadUrl(url);
            return false;
        }
        Context context = view.getContext();
        // With no click listener, the WebView handles the URL itself.
        if (clickListener == null || context == null) {
            return false;
        }

        // Runs before the resolver call, so no deferred result fires for an intercepted url.
        if (getUrlInterceptor() != null && getUrlInterceptor().handleUrl(view, url)) {
            return true;
        }

        // The resolver may answer now or defer; deferred results come back through the callback.
        // Code 1 is an ad model, while codes 2 and 3 are image indexes for the full or mini image
        // handlers.
        ArticleLinkResolver.ResolveResult linkResult = adClickDispatcher.resolveOrDefer(url, context,
                new ArticleLinkResolver.ResultCallback() {
                    @Override
                    public void onResolved(@NonNull ArticleLinkResolver.ResolveResult result) {
                        if (clickListener == null) return;
                        switch (result.code) {
                            case 1:
                                clickListener.onClickAdHrefEvent((ADOpenModel) result.value);
                                break;
                            case 2:
                                clickListener.onClickImageEvent((Integer) result.value);
                                break;
                            case 3:
                                clickListener.onClickMiniImageEvent((Integer) result.value);
                                break;
                        }
                    }
                }, PersonalizeSettings.isPhotoMode(context));

        // A failed resolve consumes the URL.
        if (linkResult != null && linkResult.isFailure()) {
            return true;
        }

        // Non-SYLATO links on normal pages post a third-app event instead of a click. Other clicks
        // within 1000 ms of the last accepted one are dropped but still consumed.
        if (!UrlUtils.isTrustedUrl(url) && contentType == ContentType.isNormal) {
            EventBus.getDefault().post(new ThirdAppEvent("t0211", url, url, "1"));
        } else if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis();
            clickListener.onClickNormalHrefEvent(url);
        }
        return true;
    }

    public void setLoadListener(ArticleContentLoadListener listener) {
        this.loadListener = listener;
    }

    public void setClickListener(ArticleContentClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Loads the URL the third-app opener returns into the WebView stored by onPageStarted; nothing
     * happens before a web3 page starts.
     */
    @Override
    public void onResult(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void setContentType(ContentType type) {
        this.contentType = type;
    }

    @Override
    public void reset() {
        super.reset();
        // Clears any deferred resolver results so they don't reach listeners after reset.
        adClickDispatcher.clearPending();
    }
}
