/*
 * Handles navigation inside life web pages before the base article client sees it. When a page
 * finishes, a read-start event is posted on the default EventBus. For each link, a URL carrying
 * the order-stat marker first posts an order-stat event with the full URL and then has the marker
 * removed. The cleaned URL is then tried, in order, against a "target" query parameter, a
 * third-party-app scheme, and a lazily created UrlDispatcher; the first that handles it ends the
 * chain, and otherwise the base class decides.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.event.ReadStateHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class LifeWebViewClient extends ArticleContentWebViewClient {
    private Context context;
    private UrlDispatcher urlHandler;

    public LifeWebViewClient(Context context){
        this.context = context;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        // Posted before the base class's own finish handling runs.
        EventBus.getDefault().post(new ReadStateHolder(ReadStateHolder.Action.READ_START));
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the empty URL itself.
        if(TextUtils.isEmpty(url)){
            return false;
        }

        if(url.contains("need_stat_order=Y")){
            ReadStateHolder readStateHolder = new ReadStateHolder(ReadStateHolder.Action.ORDER_STAT);
            // The event carries the URL with the marker still in it.
            readStateHolder.setMessage(url);
            EventBus.getDefault().post(readStateHolder);

            // At the end of the URL the marker is removed together with its leading "&" or "?":
            // "a?x=1&need_stat_order=Y" becomes "a?x=1". Elsewhere it is removed with its trailing
            // "&": "a?need_stat_order=Y&x=1" becomes "a?x=1".
            if(url.endsWith("need_stat_order=Y")){
                url = url.replace("&need_stat_order=Y", "").replace("?need_stat_order=Y", "");
            }else{
                url = url.replace("need_stat_order=Y&", "");
            }
        }

        // The order matters: a URL with a target parameter is routed before the scheme and
        // dispatcher checks ever see it.
        if(this.handleOpenTarget(url)){
            return true;
        }

        //open third party url scheme
        if(this.handleThirdAppScheme(view,url)){
            return true;
        }
        // Created once and reused, tied to the WebView passed on the first call that reaches this
        // point.
        if(this.urlHandler == null){
            this.urlHandler = new UrlDispatcher(this.context, view);
        }

        if (this.urlHandler.handleUrlForced(url, url, true)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Any "target" parameter takes over the navigation: "_blank" or "blank" (ignoring case) goes
     * to openUrl, and any other value opens the default web page.
     */
    private boolean handleOpenTarget(String url) {
        HashMap<String,String> params = UrlParamUtils.parseUrlParams(url);
        if(params == null){
            return false;
        }
        if(params.containsKey("target")){
            AdLinkRouter linkRouter = new AdLinkRouter(this.context);
            if("_blank".equalsIgnoreCase(params.get("target"))
                    ||"blank".equalsIgnoreCase(params.get("target"))){
                linkRouter.openUrl(url,false);
            }else{
                linkRouter.openWebPageDefault(url,false,null);
            }
            return true;
        }
        return false;
    }

    private boolean handleThirdAppScheme(WebView view, String url) {
        // The marker may appear anywhere in the URL; if it cannot be parsed into an open model,
        // the URL falls through to the dispatcher.
        if(url.indexOf("zkopenthirdapp") != -1){
            AdOpenHandler openHandler = new AdOpenHandler(this.context);
            ADOpenModel openModel = openHandler.parseOpenModel(url,(View) null);
            if(openModel == null){
                return false;
            }
            openHandler.handleOpenModel(openModel);
            return true;
        }
        return false;
    }
}
