/*
 * Routes in-page navigation. Each URL is first rewritten, then checked in this order: the
 * network-diagnosis command, the protocol interceptor, the binding-phone interceptor, and finally
 * a normal or forced load. Rewriting applies only to URLs for which UrlUtils.isTrustedUrl is true.
 * It adds a signature and, when requested, the base user parameters plus a session key. After
 * every page finishes, a web-config script is queued for evaluation. Both interceptors are
 * optional and are set through the setters.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.network.doctor.DiagnosticActivity;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.ApkInfoUtil;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentJSController;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.webkit.BindingPhoneProtocolHandler;
import com.zalrito.SYLATO_Phone.webkit.WebProtocolHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CustomWebViewClient extends WebViewClient{
    /**
     * pageTag and baseUrl are only stored by the setters in this class.
     */
    protected   String  pageTag;
    protected String baseUrl;
    private WebProtocolHandler urlInterceptor;
    private BindingPhoneProtocolHandler jsInterceptor;
    public CustomWebViewClient() {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // All later checks see the rewritten URL, so interceptors receive the signed URL with user
        // parameters, not the one the page asked for.
        String rewriteUrl = this.rewriteUrl(view.getContext(), url);
        // The diagnosis command is checked before the interceptors, so a matching URL opens the
        // diagnostic screen even if an interceptor would also claim it.
        if (handleDiagnosisCommand(rewriteUrl, view.getContext())) {
            return true;
        }
        if (urlInterceptor != null && urlInterceptor.handleUrl(view, rewriteUrl)) {
            return true;
        }
        if (jsInterceptor != null && jsInterceptor.handleUrl(view, rewriteUrl)) {
            return true;
        }

        // If rewriting changed nothing, the default handling decides. Otherwise the new URL is
        // loaded explicitly, and returning true stops the WebView from loading the original one.
        if(url.equals(rewriteUrl)) {
            return super.shouldOverrideUrlLoading(view, rewriteUrl);
        }else {//url is overwritten, force to load the new url
            view.loadUrl(rewriteUrl);
            return true;
        }
    }

    private String rewriteUrl(@NonNull Context context, String url) {
        if(!UrlUtils.isTrustedUrl(url)){ //if the url is outer link, return the url directly
            return url;
        }
        UrlHelper urlHelper = new UrlHelper();
        urlHelper.setUrl(url);
        // Prefix, query and fragment are taken apart so that the URL can be rebuilt with the
        // merged parameters and the original fragment kept.
        String urlPrefix = UrlParamUtils.getUrlPrefix(url);
        Map<String, String> params = null;
        // The parsed query is used when UrlHelper could parse the URL and found a non-empty query.
        // Otherwise the whole string is parsed as a fallback.
        if (urlHelper.hasQuery()) {
            params = UrlParamUtils.parseParams(urlHelper.getQueryString());
        } else {
            params = UrlParamUtils.parseUrlParams(url);
        }
        if (params == null || params.isEmpty()) {//no param, return the url directly
            return url;
        }
        // Because && binds tighter than ||, this reads as "need_user_info present, or sign_arg
        // present without _flag". For example, ?need_user_info=Y&_flag=1 still enters, while
        // ?sign_arg=a&_flag=1 does not.
        if (params.containsKey("need_user_info")
                || params.containsKey("sign_arg")
                && !params.containsKey("_flag")) {
            Map<String, String> sign = null;
            if(params.containsKey("sign_arg")){
                sign = UrlParamUtils.addSignature(params); //add signature code if need
            }
            // The signature result is merged only when it contains _flag, so a result without
            // _flag leaves params unsigned.
            if (sign != null && sign.containsKey("_flag")) {
                params.putAll(sign);
            }
            // need_user_info is removed whatever its value, so it never reaches the rebuilt URL.
            // Only "Y", in any letter case, adds the user parameters.
            String needUserInfo = params.remove("need_user_info");
            if ("Y".equalsIgnoreCase(needUserInfo)) {
                //add the user info to the url
                HashMap<String, String> userInfoParams = ApiParamsUtils.getBaseParams(context, true);
                Set<Map.Entry<String, String>> entries = userInfoParams.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    try {
                        // Each value is UTF-8 URL-encoded and overwrites any page parameter of the
                        // same name. An entry that fails to encode is skipped while the rest are
                        // still added.
                        params.put(entry.getKey(), URLEncoder.encode(entry.getValue(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (params.containsKey("_webcode")) {
                    params.remove("_webcode");
                }
                String sessionKey = DeviceParams.getSessionKey();
                // The current session key always becomes _webcode, replacing any value the page
                // supplied.
                params.put("_webcode", sessionKey);
            }
            return UrlParamUtils.buildUrlWithAnchor(urlPrefix, urlHelper.getFragment(), params, false);
        }
        return url;
    }

    private boolean handleDiagnosisCommand(String url, Context context) {
        if(TextUtils.isEmpty(url) || context == null) {
            return false;
        }
        // Parameters are parsed from the full URL. Only _zkcmd=network_diagnosis counts as a
        // command: it starts DiagnosticActivity, and the true result cancels the navigation.
        Map<String, String> params = UrlParamUtils.parseUrlParams(url);
        if(params == null) {
            return false;
        }
        String specialCommand = params.get("_zkcmd");
        if(TextUtils.equals(specialCommand, "network_diagnosis")) {
            DiagnosticActivity.start(context);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // The config script is injected after every finished load, including loads forced by
        // rewriting.
        injectWebConfigJs(webView);
    }

    @CallSuper
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // On that channel the SSL error is passed to the base class. On every other channel the
        // load is cancelled.
        if (ApkInfoUtil.is321Channel()) {
            super.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    private void injectWebConfigJs(@Nullable WebView webView){
        if (webView == null){
            return;
        }
        // A new queue is made for each finished page, and the config script is enqueued and
        // evaluated at once.
        JsEvaluationQueue evaluation = new JsEvaluationQueue(webView);
        evaluation.enqueueScript(ArticleContentJSController.getZkGetWebConfigJS(webView.getContext())).evaluateNext();
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }
    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }
    public void reset(){
    }

    /**
     * Replaces any earlier interceptor. shouldOverrideUrlLoading skips this check while none is
     * set.
     */
    public void setUrlInterceptor(@NonNull WebProtocolHandler urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

    public WebProtocolHandler getUrlInterceptor() {
        return urlInterceptor;
    }

    public void setJsInterceptor(@NonNull BindingPhoneProtocolHandler jsInterceptor) {
        this.jsInterceptor = jsInterceptor;
    }

}
