/*
 * Hosts an in-app web page with a title bar, pull-to-refresh, a network error view and an external
 * browser launch, and implements WebBrowseActionListener for navigation, reload, exit and sharing.
 * setupViews must run after the children are inflated and before any progress or title call. It
 * looks up the children and chooses which title bar (top or bottom) becomes titleView. Each share
 * action follows one pattern: it optionally logs an analytics event, then either shares directly
 * with the page title and cleaned URL, or, when a WebViewJsAlertCallBack is set, loads a script
 * into the page and primes the callback. dispatchShare is the public entry that runs the direct
 * share for a given item.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ShowEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BrowserShareBaiduStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentJsScripts;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.share.QqShareParams;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.WebShareQQActivity;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.util.ArrayList;
import java.util.Locale;

import de.greenrobot.event.EventBus;

public class WebBrowseView extends RelativeLayout implements WebBrowseActionListener {
    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebShareHelper shareManager;
    /**
     * When non-null, every share and link action goes through shareWithStatistics instead of
     * acting at once.
     */
    private WebViewJsAlertCallBack jsAlertCallBack;
    /**
     * Only the exact value "top" puts the bar at the top; null or any other value puts it at the
     * bottom.
     */
    private String topBarType = null;
    /**
     * Fallback for launchExternalBrowser, used only when both the argument and the web view URL
     * are empty.
     */
    private String url;
    /**
     * Used in the shareToOtherApps message; the direct target shares read webView.getTitle()
     * instead.
     */
    private String title;
    /**
     * Stays null until setupViews runs; setLoadProgress, showTitle and setTitle use it without a
     * check, so they must come after setupViews.
     */
    private WebTitleView titleView = null;
    /**
     * When set, each target share first calls shareToSuperTopic to log an analytics event.
     */
    private BrowserShareBaiduStatModel baiduStatModel;
    private GlobalLoadingView errorView = null;
    private boolean needSpecialAnimate = false;

    public WebBrowseView(Context context) {
        super(context);
    }

    public WebBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedSpecialAnimate(boolean b) {
        needSpecialAnimate = b;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Also pushes the title to the bar, so setupViews must have run.
     */
    public void setTitle(String title) {
        this.title = title;
        showTitle(title);
    }

    public void setBaiduStatModel(BrowserShareBaiduStatModel baiduStatModel) {
        this.baiduStatModel = baiduStatModel;
    }

    public void setTopBarType(String topBarType) {
        this.topBarType = topBarType;
    }

    /**
     * Delegates to titleView.showMorePopup and does nothing before setupViews.
     */
    public void resetTitle() {
        if (titleView != null) {
            titleView.showMorePopup();
        }
    }

    /**
     * initViews runs first because updateTitleBar hands the found webView to the title bar.
     */
    public void setupViews(boolean onlyInstallOrUpgradeVersion) {
        initViews();
        updateTitleBar(onlyInstallOrUpgradeVersion);
    }

    public void setMoreButtomVisibility(int visibility) {
        if (titleView != null) {
            titleView.setMoreVisibility(visibility);
        }
    }

    public void setSwipeRefreshViewEnable(boolean enable) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * For "top", the top bar is shown and the content gets a top margin of one bar height.
     * Otherwise the bottom bar is shown and the margin moves to the bottom. The chosen bar is then
     * wired to this view, the share menu and the web view.
     */
    private void updateTitleBar(boolean onlyInstallOrUpgradeVersion) {
        WebTitleView topTitle = (WebTitleView) findViewById(R.id.webview_top_title);
        WebTitleView bottomTitle = (WebTitleView) findViewById(R.id.webview_bottom_title);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.webview_content_view).getLayoutParams();
        int barHeight = getResources().getDimensionPixelOffset(R.dimen.sylato_headbar_height);

        if ("top".equals(topBarType)) {
            topTitle.setVisibility(VISIBLE);
            bottomTitle.setVisibility(GONE);
            titleView = topTitle;
            params.setMargins(0, barHeight, 0, 0);
        } else {
            topTitle.setVisibility(GONE);
            bottomTitle.setVisibility(VISIBLE);
            titleView = bottomTitle;
            params.setMargins(0, 0, 0, barHeight);
        }
        titleView.setListener(this);
        titleView.setShareMenuClickListener(createMenuListener());
        titleView.setWebView(webView);
        titleView.initViews();
        // The divider and progress bar are skipped only when onlyInstallOrUpgradeVersion is true
        // and night mode is off; night mode always adds them.
        if (!onlyInstallOrUpgradeVersion || PersonalizeSettings.isNightMode(getContext())) {
            titleView.addDividerAndProgressBar(topBarType);
        }
        // The share state starts hidden.
        titleView.updateShareState(GONE, null, null, false, -1, null);
        setMoreButtomVisibility(VISIBLE);
    }

    /**
     * Both the pull-to-refresh gesture and the error view's retry button go through reload, so
     * they share the same offline check.
     */
    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.webview_refreshview);
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        errorView = (GlobalLoadingView) findViewById(R.id.net_error_view);
        errorView.setRetryButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * Reaching 100 clears the error view and stops the refresh spinner. Lower values only move the
     * bar.
     */
    public void setLoadProgress(int progress) {
        titleView.setProgress(progress);
        if (progress == 100) {
            hideLoading();
        }
    }

    public void showTitle(String title) {
        titleView.setTitle(title);
    }

    public void showNetError() {
        if (errorView != null) {
            errorView.showNetError();
        }
    }

    /**
     * When offline, the loading UI is hidden and nothing loads. When online, the web view's
     * current URL is reloaded, not the url field.
     */
    @Override
    public void reload() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            hideLoading();
            return;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (webView != null) {
            webView.loadUrl(webView.getUrl());
        }
    }

    public void hideLoading() {
        if (errorView != null) {
            errorView.hideWithAnimation();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing at the start of history or before setupViews.
     */
    @Override
    public void goBack() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    public void goForward() {
        if (webView != null) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    public void launchExternalBrowser(String webUrl) {
        if (webView != null) {
            webUrl = resolveShareUrl(webUrl);
            if (TextUtils.isEmpty(webUrl)) {
                webUrl = this.url;
            }
            if (webUrl != null && !"".equals(webUrl)) {
                if (!webUrl.startsWith("http")) {
                    webUrl = "http://" + webUrl;
                }
                Uri uri = Uri.parse(webUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no page callback, the page opens directly. Otherwise the page is asked first, and
     * dispatchShare's isOpenOuter case does the same launch.
     */
    @Override
    public void openInBrowser() {
        if (this.jsAlertCallBack == null) {
            launchExternalBrowser(null);
        } else {
            shareWithStatistics(ShareItem.isOpenOuter, "zknormalopenshare");
        }
    }

    @Override
    public void exit() {
        finishActivity();
    }

    /**
     * saveResult runs before finish, and the exit transition is applied after it. Nothing
     * happens when the context is not an Activity.
     */
    private void finishActivity() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity instanceof WebBrowserBaseActivity) {
                ((WebBrowserBaseActivity) activity).saveResult();
            }
            activity.finish();
            ActivityTransitions.applyPushRightOut(activity);
        }
    }

    public WebTitleView getWebTitleView() {
        return titleView;
    }

    /**
     * Walks back through history first and closes the activity only when there is none. Nothing
     * happens if setupViews has not run.
     */
    public void goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActivity();
            }
        }
    }

    @Override
    public void copyUrl() {
        if (this.jsAlertCallBack == null) {
            copyUrlToClipboard(null);
        } else {
            shareWithStatistics(ShareItem.isCopyUrl, "zknormalopenshare");
        }
    }

    /**
     * An empty argument means the current cleaned URL. If the page has no URL, that null or empty
     * value goes to the clipboard unchanged.
     */
    public void copyUrlToClipboard(String webUrl) {
        if (webView != null) {
            webUrl = resolveShareUrl(webUrl);
            ShareUtils.copyToClipboard(getContext(), webUrl);
        }
    }

    /**
     * The message is formatted from the title field and the URL. The title field is set only by
     * setTitle, so without that call String.format renders it as "null".
     */
    public void shareToOtherApps(String webUrl) {
        if (webView != null) {
            webUrl = resolveShareUrl(webUrl);
            final String shareMsg = String.format(getResources().getString(R.string.webview_share_other_msg), new Object[]{title, webUrl});
            getShareManager().shareText(getContext(), shareMsg);
        }
    }

    @Override
    public void shareMore() {
        if (this.jsAlertCallBack == null) {
            shareToOtherApps(null);
        } else {
            shareWithStatistics(ShareItem.isMoreShare, "zknormalopenshare");
        }
    }

    /**
     * The analytics event is logged before either route, so it is recorded even when the page then
     * handles the share. Target shares use the event name "zknormalshare", while copy, open and
     * more use "zknormalopenshare".
     */
    @Override
    public void shareWeChat() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isWeChat);
        }
        if (this.jsAlertCallBack == null) {
            doWeChatShare(false);
        } else {
            shareWithStatistics(ShareItem.isWeChat, "zknormalshare");
        }
    }

    @Override
    public void shareWeChatFriends() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isWeChatFriends);
        }
        if (this.jsAlertCallBack == null) {
            doWeChatShare(true);
        } else {
            shareWithStatistics(ShareItem.isWeChatFriends, "zknormalshare");
        }
    }

    /**
     * Same shape as shareWeChat, only with its own ShareItem; the following share methods repeat
     * it for their targets.
     */
    public void shareToTencentQQ() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isTecentQQ);
        }
        if (this.jsAlertCallBack == null) {
            doShareToQQ();
        } else {
            shareWithStatistics(ShareItem.isTecentQQ, "zknormalshare");
        }
    }

    public void shareToQQZone() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isQQZone);
        }
        if (this.jsAlertCallBack == null) {
            doShareToQQZone();
        } else {
            shareWithStatistics(ShareItem.isQQZone, "zknormalshare");
        }
    }

    public void shareToSina() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isSina);
        }
        if (this.jsAlertCallBack == null) {
            doShareToSina();
        } else {
            shareWithStatistics(ShareItem.isSina, "zknormalshare");
        }
    }

    public void shareToEvernote() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isEvernote);
        }
        if (this.jsAlertCallBack == null) {
            doShareToEvernote();
        } else {
            shareWithStatistics(ShareItem.isEvernote, "zknormalshare");
        }
    }

    public void shareToPocket() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isPocket);
        }
        if (this.jsAlertCallBack == null) {
            doShareToPocket();
        } else {
            shareWithStatistics(ShareItem.isPocket, "zknormalshare");
        }
    }

    public void shareByEmail() {
        if (this.baiduStatModel != null) {
            shareToSuperTopic(ShareItem.isEmail);
        }
        if (this.jsAlertCallBack == null) {
            doShareByEmail();
        } else {
            shareWithStatistics(ShareItem.isEmail, "zknormalshare");
        }
    }

    /**
     * Does nothing unless both the web view and the callback exist. The item, the callback type
     * and this view are stored on the callback before the script loads, so they are already in
     * place when the page answers.
     */
    public void shareWithStatistics(ShareItem item, String eventName) {
        if (this.webView != null && this.jsAlertCallBack != null) {
            this.jsAlertCallBack.setShareItem(item);
            this.jsAlertCallBack.setJsCallbackType("zk_get_share_info");
            this.jsAlertCallBack.setWebBrowseView(this);
            String script = ArticleContentJsScripts.buildEventScript(eventName);
            this.webView.loadUrl(script);
        }
    }

    /**
     * Runs the direct share for the item, once the page has answered: copy link, open in browser
     * and more share act on the page's URL as they do without the page's answer. Any other item
     * reaches default and does nothing.
     */
    public void dispatchShare(ShareItem item) {
        switch (item) {
            case isWeChat:
                doWeChatShare(false);
                return;
            case isWeChatFriends:
                doWeChatShare(true);
                return;
            case isTecentQQ:
                doShareToQQ();
                return;
            case isSina:
                doShareToSina();
                return;
            case isEvernote:
                doShareToEvernote();
                return;
            case isQQZone:
                doShareToQQZone();
                return;
            case isPocket:
                doShareToPocket();
                return;
            case isEmail:
                doShareByEmail();
                return;
            case isCopyUrl:
                copyUrlToClipboard(null);
                return;
            case isOpenOuter:
                launchExternalBrowser(null);
                return;
            case isMoreShare:
                shareToOtherApps(null);
                return;
            default:
                return;
        }
    }

    /**
     * Reads the title from the web view, so setupViews must have run. The friends variant (true)
     * passes the page title as both title and description. The chat variant uses the
     * web_share_content string as the description.
     */
    public void doWeChatShare(boolean isWechatMoments) {
        String webTitle = this.webView.getTitle();
        String shareContent = getResources().getString(R.string.web_share_content);
        String weburl = getWebUrl();
        if (isWechatMoments) {
            getShareManager().shareToWeChat(getContext(), webTitle, webTitle, weburl, null, true);
            return;
        }
        getShareManager().shareToWeChat(getContext(), webTitle, shareContent, weburl, null, false);
    }

    /**
     * Packs the title, the shared content string and the URL into QqShareParams and starts
     * WebShareQQActivity with the built bundle.
     */
    public void doShareToQQ() {
        String webTitle = this.webView.getTitle();
        String shareContent = getResources().getString(R.string.web_share_content);
        String weburl = getWebUrl();
        QqShareParams params = new QqShareParams();
        params.setTitle(webTitle);
        params.setDescription(shareContent);
        params.setMessage(shareContent);
        params.setWebUrl(weburl);
        Intent intent = WebShareQQActivity.createIntent(getContext(), params.build());
        getContext().startActivity(intent);
    }

    /**
     * The message is the content string, a full-width colon, the title, a space and the URL, as in
     * "<content>：<title> <url>". The URL is also passed on its own.
     */
    public void doShareToEvernote() {
        String title = this.webView.getTitle();
        String content = getWebUrl();
        String message = getResources().getString(R.string.web_share_content) + "：" + title + " " + content;
        ShareUtils.shareToEvernote(getContext(), title, message, content);
    }

    /**
     * The same key "400006" is used for the bundle, the binding check and the account lookup. A
     * bound account gets the article directly, and otherwise the share activity for that key
     * opens.
     */
    public void doShareToPocket() {
        String webTitle = this.webView.getTitle();
        String url = getWebUrl();
        Bundle shareBundle = ShareUtils.buildImageBundle(null, url, webTitle, "400006");
        if (ShareBindingHelper.isAccountBound("400006", getContext())) {
            SocialAccountModel socialAccountModel = SocialAccountUtils.getAccountByPk("400006", getContext());
            ShareUtils.shareArticleToAccount(getContext(), shareBundle, socialAccountModel);
            return;
        }
        ShareUtils.openShareActivityByPk(getContext(), shareBundle, "400006", null);
    }

    /**
     * Builds the same "<content>：<title> <url>" body as the Evernote share and sends it with the
     * page title as subject.
     */
    public void doShareByEmail() {
        String title = this.webView.getTitle();
        String content = getWebUrl();
        String shareContent = getResources().getString(R.string.web_share_content) + "：" + title + " " + content;
        ShareUtils.sendEmail(getContext(), title, shareContent);
    }

    /**
     * Passes an empty image list, so only the title, content and URL are shared.
     */
    public void doShareToQQZone() {
        String title = this.webView.getTitle();
        String shareContent = getResources().getString(R.string.web_share_content);
        String weburl = getWebUrl();
        ArrayList<String> imageUrls = new ArrayList<>();
        ShareUtils.shareImageListToSso(getContext(), title, shareContent, weburl, imageUrls, null);
    }

    /**
     * The text joins the content string, title and URL with single spaces; the title and URL also
     * go as separate arguments.
     */
    public void doShareToSina() {
        String webTitle = this.webView.getTitle();
        String webUrl = getWebUrl();
        String shareContent = getResources().getString(R.string.web_share_content) + " " + webTitle + " " + webUrl;
        ShareUtils.shareRecommendToSinaWeibo(getContext(), webTitle, shareContent, webUrl, (String) null, (RecommendItemModel) null);
    }

    public void setWebViewJsAlertCallBack(WebViewJsAlertCallBack webViewJsAlertCallBack) {
        this.jsAlertCallBack = webViewJsAlertCallBack;
    }

    /**
     * Null and "" both fall back to the current page; any other value is returned untouched,
     * without cleaning.
     */
    private String resolveShareUrl(String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return getWebUrl();
        }
        return webUrl;
    }

    /**
     * A null or empty URL is returned as is, so UrlParamUtils.cleanUrl only ever sees a non-empty
     * value.
     */
    private String getWebUrl() {
        String url = this.webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return UrlParamUtils.cleanUrl(url);
    }

    /**
     * Created lazily, once per view, and reused for later shares.
     */
    private WebShareHelper getShareManager() {
        if (this.shareManager == null) {
            this.shareManager = new WebShareHelper();
        }
        return this.shareManager;
    }

    /**
     * Most items go through the public share methods and so follow the callback route. isMoreShare
     * instead calls shareToOtherApps directly with the current URL and skips the page, unlike
     * shareMore. isOpenOuter is not listed and reaches default. A ShowEvent is posted after every
     * item, including unhandled ones.
     */
    private ShareMenuView.OnItemMenuClickListener createMenuListener() {
        return new ShareMenuView.OnItemMenuClickListener() {
            @Override
            public void onItemMenuClickEvent(ShareItem item) {
                switch (item) {
                    case isWeChat:
                        shareWeChat();
                        break;
                    case isWeChatFriends:
                        shareWeChatFriends();
                        break;
                    case isTecentQQ:
                        shareToTencentQQ();
                        break;
                    case isSina:
                        shareToSina();
                        break;
                    case isEvernote:
                        shareToEvernote();
                        break;
                    case isQQZone:
                        shareToQQZone();
                        break;
                    case isPocket:
                        shareToPocket();
                        break;
                    case isEmail:
                        shareByEmail();
                        break;
                    case isMoreShare:
                        shareToOtherApps(getWebUrl());
                        break;
                    case isCopyUrl:
                        copyUrl();
                        break;
                    default:
                        break;
                }
                EventBus.getDefault().post(new ShowEvent());
            }
        };
    }

    /**
     * The type is matched in lower case under Locale.ROOT, so "Super_Topic_Event" counts as an
     * event type. Only the four listed items get names. Any other item still calls trackEvent with
     * the event left as "". A type matching neither value logs nothing.
     */
    private void shareToSuperTopic(ShareItem item) {
        if (this.baiduStatModel != null && !TextUtils.isEmpty(this.baiduStatModel.getType())) {
            String event = "";
            if ("super_topic_event".equals(this.baiduStatModel.getType().toLowerCase(Locale.ROOT))) {
                switch (item) {
                    case isWeChat:
                        event = "ShareEventToWeixin";
                        break;
                    case isWeChatFriends:
                        event = "ShareEventToFriends";
                        break;
                    case isTecentQQ:
                        event = "ShareEventToQQ";
                        break;
                    case isSina:
                        event = "ShareEventToWeibo";
                        break;
                    default:
                        break;
                }
                AnalyticsManager.getInstance().trackEvent(getContext(), event, this.baiduStatModel.getId());
            } else if ("super_topic_topic".equals(this.baiduStatModel.getType().toLowerCase(Locale.ROOT))) {
                switch (item) {
                    case isWeChat:
                        event = "ShareTopicToWeixin";
                        break;
                    case isWeChatFriends:
                        event = "ShareTopicToFriends";
                        break;
                    case isTecentQQ:
                        event = "ShareTopicToQQ";
                        break;
                    case isSina:
                        event = "ShareTopicToWeibo";
                        break;
                    default:
                        break;
                }
                AnalyticsManager.getInstance().trackEvent(getContext(), event, this.baiduStatModel.getId());
            }
        }
    }

    /**
     * Applies only in "top" mode. It drops the content margin so the page sits under the bar, then
     * makes the bar barHeight plus twice the status bar height. For example, 144 and 72 give 288.
     * Bottom mode is left as updateTitleBar set it.
     */
    public void adjustTopBarForImmersive() {
        if ("top".equals(topBarType)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.webview_content_view).getLayoutParams();
            params.setMargins(0, 0, 0, 0);

            int barHeight = getResources().getDimensionPixelOffset(R.dimen.sylato_headbar_height);
            int statusBarH = WindowLayoutUtils.getStatusBarHeight(getContext());

            WebTitleView topTitle = (WebTitleView) findViewById(R.id.webview_top_title);
            LayoutParams params2 = (LayoutParams) topTitle.getLayoutParams();
            params2.height = barHeight + statusBarH * 2;
            topTitle.setLayoutParams(params2);

            topTitle.enableImmersiveMode();
        }
    }
}
