/*
 * Runs a web browser whose page is driven through a JsEvaluationQueue. On creation it registers a
 * local broadcast receiver for the intent.block.add and intent.block.delete actions and hands them
 * to the same queue. After each finished page it pushes the night-mode and font-family scripts.
 * Its web view client lets the base rules handle a URL first, then handleBlockCommand, and opens
 * third-party apps for URLs containing zkopenthirdapp. onDestroy unregisters the receiver and
 * drops the queue.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.JsEvaluationQueue;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.channellist.search.WebBlockCommandReceiver;
import com.zalrito.SYLATO_Phone.view.components.adtools.SearchWebJumper;

import java.util.ArrayList;
import java.util.Set;

/**
 * 需要与js交互的web browser 页面.
 */
public class SearchWebBrowserActivity extends  WebBrowserBaseActivity {
    private JsEvaluationQueue jsBridge;
    private WebBlockCommandReceiver blockReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBlockReceiver();
    }

    private void registerBlockReceiver() {
        // The null check keeps a second call from registering the receiver twice; the queue wraps
        // webView as it stands after super.onCreate.
        if (blockReceiver == null) {
            jsBridge = new JsEvaluationQueue(webView);
            blockReceiver = new WebBlockCommandReceiver();
            blockReceiver.setBlockController(jsBridge);
            IntentFilter filter = new IntentFilter();
            filter.addAction("intent.block.add");
            filter.addAction("intent.block.delete");
            LocalBroadcastManager.getInstance(this).registerReceiver(blockReceiver,filter);
        }
    }

    @Override
    protected UrlInterceptWebViewClient createWebViewClient() {
        return new SearchWebViewClient(this);
    }

    /**
     * Both scripts are queued before evaluation starts, night mode first, then the font from
     * AppSettings2; after onDestroy the queue is null and this does nothing.
     */
    public void syncBridgeData(){
        if(jsBridge!=null){
            AppSettings2 appSettings2 = AppSettings2.getInstance(this);
            String fontName = appSettings2.getFontName();
            jsBridge.enqueueScript(ArticleContentJsScripts.buildNightModeScript(this));
            jsBridge.enqueueScript(ArticleContentJsScripts.buildFontFamilyScript(fontName));
            jsBridge.evaluateNext();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blockReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(blockReceiver);
            blockReceiver = null;
        }
        blockReceiver = null;
        jsBridge = null;
    }

    class SearchWebViewClient extends UrlInterceptWebViewClient {
        public SearchWebViewClient(Activity activity) {
            super(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A URL the base rules handle is never passed to handleBlockCommand.
            boolean handled = super.shouldOverrideUrlLoading(webView, url);
            if (handled) {
                return true;
            }
            return handleBlockCommand(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            syncBridgeData();
        }

        @Override
        protected boolean handleThirdAppOpen(final WebView view, String url) {
            // Returning false lets the URL go on to normal handling, both for URLs without the
            // marker and when the jumper parses no model.
            boolean wxOpen = url.indexOf("zkopenthirdapp") != -1;
            if (wxOpen) {
                // Callbacks go to the parent activity when this one is embedded in one, else to
                // this activity.
                final Activity activityParent = SearchWebBrowserActivity.this.getParent() != null
                        ? SearchWebBrowserActivity.this.getParent() : SearchWebBrowserActivity.this;
                SearchWebJumper wxJumper = new SearchWebJumper(SearchWebBrowserActivity.this);
                ADOpenModel adOpenModel = wxJumper.parseOpenModel(url, (View) null);
                if(adOpenModel ==null) return false;
                wxJumper.handleOpenModel(adOpenModel);
                // For share models, the binding data from startPhoneBinding and the model's JS
                // callback name go to a WxJsCallBackInvoker kept in wechatBridge.
                if (wxJumper.isWechatShare(adOpenModel)) {
                    String wxData = wxJumper.startPhoneBinding();
                    wechatBridge = new WxJsCallBackInvoker(activityParent, adOpenModel.getWechat_info()
                            .getJsCallback(), wxData, view);
                }
                return true;
            }
            return false;
        }
    }
}
