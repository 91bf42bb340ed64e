/*
 * Shows a channel tab's web page in a WebView, with pull-to-refresh and a loading view that offers
 * retry. Loading waits for visibility: setUserVisibleHint loads straight away if the view exists,
 * or sets pendingLoad, which onCreateView honours. loadIfVisible then reads the tab model from the
 * arguments, configures the WebView and loads its URL with common API parameters appended.
 * pageLoaded turns true once progress passes 20 and stops further visibility-driven loads until
 * the view is created again. Link taps go through a chain of handlers in shouldOverrideUrlLoading,
 * and the WebView is released on destroy and on detach.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingProgressBar;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebChromeClient;
import com.zalrito.SYLATO_Phone.view.components.webview.CustomWebViewClient;
import com.zalrito.SYLATO_Phone.view.components.webview.UrlDispatcher;
import com.zalrito.SYLATO_Phone.view.hot.TopScrollable;

import java.util.HashMap;

public class ChannelIntegrationWebViewFragment extends BaseFragment implements TopScrollable {
    private SylatoWebView webView;
    private ArticleTabInfoModel tabInfo;
    private LoadingProgressBar progressBar;
    private RelativeLayout webViewRoot;
    private UrlDispatcher webViewHelper;
    /**
     * Source position handed to the app-open handler; taken from the tab model, or "LiveTab" for
     * live tabs.
     */
    private String pos;
    private String sourceTag;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected GlobalLoadingView loadingView;
    /**
     * Set when the page becomes visible before onCreateView has built the WebView.
     */
    private boolean pendingLoad = false;
    /**
     * True once loading has passed 20% progress; blocks repeat loads triggered by visibility
     * changes.
     */
    private boolean pageLoaded = false;
    private boolean needsReload = false;
    private boolean isAttached = false;

    public static ChannelIntegrationWebViewFragment newInstance(ArticleTabInfoModel model) {
        ChannelIntegrationWebViewFragment instance = new ChannelIntegrationWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("article_tab_info_model_key", model);
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.channel_integration_webview_fragment_layout, container, false);
        try {
            this.webView = (SylatoWebView) v.findViewById(R.id.webview);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        this.progressBar = (LoadingProgressBar) v.findViewById(R.id.channel_lintegration_progress);
        this.webViewRoot = (RelativeLayout) v.findViewById(R.id.webview_root_v);
        this.swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        this.swipeRefreshLayout.setEnabled(true);
        this.webViewHelper = new UrlDispatcher(getContext(), this.webView);
        // Reset so that a recreated view loads its page again, even if an earlier view had
        // finished.
        this.pageLoaded = false;

        setupRefresh();
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key walks the page's own history while there is any; returning false
                // otherwise lets the host handle back.
                if (v.getId() == R.id.webview && keyCode == KeyEvent.KEYCODE_BACK && ChannelIntegrationWebViewFragment.this.webView.canGoBack()) {
                    ChannelIntegrationWebViewFragment.this.webView.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });

        this.loadingView = (GlobalLoadingView) v.findViewById(R.id.post_list_loadingv);
        this.loadingView.updateBackground();
        // Retry calls loadUrl directly, which shows the network error again if the device is still
        // offline.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelIntegrationWebViewFragment.this.loadUrl();
            }
        });
        loadingView.showLoading();

        // Completes a load requested while the view did not exist yet.
        if (pendingLoad) {
            loadIfVisible();
        }
        return v;
    }

    protected void setupRefresh() {
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refused refresh (no activity, or offline) stops the spinner at once; an
                // accepted one leaves it spinning until onProgressChanged passes 20.
                if (!ChannelIntegrationWebViewFragment.this.refresh(false)) {
                    ChannelIntegrationWebViewFragment.this.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
    }

    /**
     * Returns false without loading when there is no activity or no network. showRefreshing true
     * turns the spinner on for refreshes not started by a swipe.
     */
    public boolean refresh(boolean showRefreshing) {
        if (getActivity() == null) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            return false;
        }

        if (showRefreshing) {
            this.swipeRefreshLayout.setRefreshing(showRefreshing);
        }
        this.loadUrl();
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.webView != null) {
                this.pendingLoad = false;
                this.loadIfVisible();
            } else {
                this.pendingLoad = true;
            }
        }
    }

    private void loadIfVisible() {
        // Only the first load for each view happens here; later loads come from refresh or retry.
        if (this.pageLoaded) {
            return;
        }
        this.readArguments();
        this.setupWebView();
        this.loadUrl();
    }

    private void readArguments() {
        this.tabInfo = getArguments().getParcelable("article_tab_info_model_key");
        // A missing model leaves pos and tabInfo unset, and loadUrl then loads nothing.
        if (tabInfo == null) return;
        this.pos = this.tabInfo.getPos();

        if (tabInfo != null && tabInfo.isLiveTab()) {
            pos = "LiveTab";
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(11)
    private void setupWebView() {
        WebViewUtils.configure(getActivity(), this.webView, getActivity().getFilesDir().getPath());
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setHorizontalFadingEdgeEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.chromeClient);
        // Matches the 0 to 100 range that WebChromeClient reports.
        this.progressBar.setMax_progress(100L);
        this.webView.setVisibility(View.VISIBLE);
        SystemUtils2.removeSearchBoxBridge(this.webView);
    }

    WebChromeClient chromeClient = new CustomWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (!ChannelIntegrationWebViewFragment.this.isDetached() && ChannelIntegrationWebViewFragment.this.progressBar != null) {
                ChannelIntegrationWebViewFragment.this.progressBar.setProgress(newProgress);
            }
            // Progress above 20, e.g. 25, marks the page loaded and ends the pull-to-refresh
            // spinner; values up to 20 only move the bar.
            if (newProgress > 20) {
                ChannelIntegrationWebViewFragment.this.pageLoaded = true;
                ChannelIntegrationWebViewFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts and confirms go to the parent client first. If it does not handle them, a
            // dialog is shown, with the last flag false for an alert and true for a confirm.
            if (super.onJsAlert(view, url, message, result)) {
                return true;
            } else {
                return DialogUtils.showJsDialog(ChannelIntegrationWebViewFragment.this.getActivity(), view, url, message, result, false);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (super.onJsConfirm(view, url, message, result)) {
                return true;
            } else {
                return DialogUtils.showJsDialog(ChannelIntegrationWebViewFragment.this.getActivity(), view, url, message, result, true);
            }
        }

    };

    CustomWebViewClient webViewClient = new CustomWebViewClient() {
        // Returning true stops the WebView from loading the URL itself. Handlers are tried in
        // order: the target parameter, the third-app marker, AdOpenHandler.openUri, the
        // UrlDispatcher, then AdOpenHandler's own third-app handling. The WebView navigates only
        // when the URL is empty or none of them accepts it.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            if (openLinkInBrowser(url)) {
                return true;
            } else {
                if (handleThirdAppUrl(view, url)) {
                    return true;
                }
                AdOpenHandler openHandler = new AdOpenHandler(getContext());
                if (openHandler.openUri(url)) {
                    return true;
                } else {
                    if (ChannelIntegrationWebViewFragment.this.webViewHelper != null && ChannelIntegrationWebViewFragment.this.webViewHelper.handleUrl(url, url)) {
                        return true;
                    }
                    if (openHandler.handleThirdAppUrl(view, url)) {
                        return true;
                    }
                    return false;
                }
            }
        }
    };

    /**
     * Any URL with a target parameter is taken over. _blank or blank, in any letter case, goes
     * through openUrl, and every other value through openWebPageDefault; e.g. ?target=_BLANK uses
     * openUrl and ?target=self uses openWebPageDefault. A null map or no target gives false.
     */
    private boolean openLinkInBrowser(String url) {
        HashMap<String, String> maps = UrlParamUtils.parseUrlParams(url);
        if (maps == null) {
            return false;
        }
        if (maps.containsKey("target")) {
            AdLinkRouter mLinkRouter = new AdLinkRouter(getActivity());
            if (!"_blank".equalsIgnoreCase(maps.get("target")) && !"blank".equalsIgnoreCase(maps.get("target"))) {
                mLinkRouter.openWebPageDefault(url, false, null);
            } else {
                mLinkRouter.openUrl(url, false);
            }
            return true;
        }
        return false;
    }

    private boolean handleThirdAppUrl(WebView view, String url) {
        // Only URLs containing the marker substring are handled. A model that fails to parse
        // returns false, so the later handlers still get the URL.
        if (url.indexOf("zkopenthirdapp") != -1) {
            AdOpenHandler openHandler = new AdOpenHandler(getActivity());
            ADOpenModel openModel = openHandler.parseOpenModel(url, (View) null);
            if (openModel == null) {
                return false;
            }
            openHandler.handleOpenModelWithParams(openModel, this.pos, this.sourceTag);
            return true;
        }
        return false;
    }

    /**
     * 加载页面
     */
    private void loadUrl() {
        // Offline shows the network error view with its retry button. Online hides the loading
        // view first, so a missing tab or web config leaves an empty page rather than a spinner.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            loadingView.hideWithAnimation();
            if (tabInfo == null || tabInfo.getWeb() == null) {
                return;
            }
            String url = this.tabInfo.getWeb().getUrl();
            // Common request parameters are added to the tab's URL before loading.
            url = UrlUtils.appendCommonParams(this.getContext(), url, ApiParamsUtils.getDefaultParams(this.getContext()));
            this.webView.loadUrl(url);
        } else {
            loadingView.showNetError();
        }
    }


    @Override
    public void onDestroy() {
        // Releases the WebView and empties its container, then drops both references; onDetach
        // repeats this only if they are still set.
        if (webView != null && webViewRoot != null) {
            WebViewUtils.releaseWebView(webView);
            webViewRoot.removeView(webView);
            webViewRoot.removeAllViews();
            webView = null;
            webViewRoot = null;
        }
        super.onDestroy();

    }


    @Override
    public void scrollToTop() {
        // Scrolls the page content back to its origin; does nothing once the WebView has been
        // released.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy normally runs before onDetach and clears webView, so this release runs only
        // when that step did not clear them.
        if (webView != null && webViewRoot != null) {
            WebViewUtils.releaseWebView(webView);
            webViewRoot.removeView(webView);
            webViewRoot.removeAllViews();
        }
        // Dismisses the progress dialog held in mSylatoProgressLoading before the reference is
        // cleared.
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        mSylatoProgressLoading = null;
        this.webView = null;
        this.webViewRoot = null;
        this.tabInfo = null;
        this.progressBar = null;
    }

    @Override
    protected String getPageMonitorName() {
        return "NewsWebViewFragment";
    }
}
