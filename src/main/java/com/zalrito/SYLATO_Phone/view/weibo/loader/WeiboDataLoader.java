/*
 * Fetches weibo channel data off the main thread and hands the results to every callback type that
 * has been set. Requests go through fetch, which adds the default parameters and the channel
 * account's social parameters. Jobs run on the shared thread pool, and results come back through
 * post, which drops them once the loader is disabled or cancelled. Pages build up in items, which
 * the adapters read as an AdapterProvider: a first page replaces them, later pages append, and
 * nextUrl from each page drives loadNextData. A loading flag lets only one page request run at a
 * time, and subclasses override onPageLoaded while reusing handleState, deliverPage and
 * deliverMessage.
 */
package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetWeiboTabResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;
import com.zalrito.SYLATO_Phone.view.weibo.callback.DataLoadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.callback.WeiboLoadCallback;
import com.zalrito.SYLATO_Phone.view.weibo.listener.WeiboActivityListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博频道的数据加载：频道页的标签列表（load），以及一个标签的微博列表：第一页（loadData/refreshData）、
 * 下一页（loadNextData，按 next_url）、切回页面时重放已有数据（restoreData）。请求在后台线程里发出，结果回到主线程交给回调。
 * 列表条目留在加载器里，适配器经 AdapterProvider 读取。
 */
public class WeiboDataLoader implements AdapterProvider {
    /**
     * Public and mutable; read when a request is built, so changing it affects the next load.
     */
    public ChannelModel channel;
    protected final Context context;
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeiboActivityListener activityListener;
    protected WeiboLoadCallback loadCallback;
    protected DataLoadCallback dataCallback;
    /**
     * Checked inside post at delivery time, not when a request starts; requests still run while
     * disabled.
     */
    private boolean enabled = true;
    /**
     * volatile because it is set on the main thread and cleared on a pool thread.
     */
    protected volatile boolean loading = false;
    /**
     * The last parsed article page, which restoreData and PagedDataLoader replay for its ads and
     * recommendations; null until the first article page arrives.
     */
    protected AppGetCacheArticlesResult basicResult;
    /**
     * The same list object goes to every callback, so receivers see later changes to it.
     */
    protected final ArrayList<Object> items = new ArrayList<>();
    /**
     * Null or empty means there are no more pages.
     */
    protected String nextUrl;

    public WeiboDataLoader(ChannelModel channel, Context context) {
        this.channel = channel;
        this.context = context;
    }

    /**
     * There is one overload per callback type; each is set on its own, and every one that is set
     * gets notified.
     */
    public void setCallback(WeiboActivityListener listener) {
        this.activityListener = listener;
    }

    public void setCallback(WeiboLoadCallback callback) {
        this.loadCallback = callback;
    }

    public void setCallback(DataLoadCallback callback) {
        this.dataCallback = callback;
    }

    /** 关闭后结果不再交给回调。 */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    public void cancel() {
        enabled = false;
        // Also drops results already queued on the main thread. A request in flight still
        // finishes, but its result is discarded because enabled is false; setEnabled(true) turns
        // delivery back on.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public ChannelModel getChannel() {
        return channel;
    }

    public AppGetBasicResult getBasicResult() {
        return basicResult;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** 带上该微博账号的授权参数的请求。 */
    protected ApiResult fetch(String url) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        if (channel != null && channel.getSns_pk() != null) {
            // Social parameters are added after the defaults, so on a shared key the account value
            // wins.
            params.putAll(SocialAccountUtils.getSocialParamsByPk(context, channel.getSns_pk()));
        }
        // Runs synchronously, so it is only called from background jobs.
        return ApiClient.getInstance().fetchWithParams(url, params);
    }

    protected final void runInBackground(Runnable job) {
        ThreadPoolManager.getInstance().execute(job);
    }

    /**
     * Every result path goes through here, so enabled is checked on the main thread at delivery
     * time.
     */
    protected final void post(Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    result.run();
                }
            }
        });
    }

    /**
     * 频道页的标签：tabinfo_url 返回的标签列表；频道没有这个地址时给出空列表，由页面用频道本身补一个标签。
     */
    public void load() {
        // Read on the calling thread before the job runs.
        final String tabUrl = channel == null ? null : channel.getTabinfo_url();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<ChannelModel> tabs = new ArrayList<>();
                String error = null;
                // With no URL, no request is made, the message stays null and an empty tab list is
                // delivered.
                if (!TextUtils.isEmpty(tabUrl)) {
                    ApiResult result = fetch(tabUrl);
                    AppGetWeiboTabResult tabResult = new AppGetWeiboTabResult();
                    tabResult.fillWithWebServiceResult(result);
                    JSONObject data = result.getDataJson();
                    if (result.isSuccess() && data != null) {
                        tabResult.fillWithJSONObject(data);
                        // Each TabInfoModel is collected as a ChannelModel.
                        for (TabInfoModel tab : tabResult.getmTabInfos()) {
                            tabs.add(tab);
                        }
                    } else {
                        // A back-issue page reports the CHANNEL_BACKISSUE_FLAG value as text;
                        // otherwise the server message, or the generic network error when that is
                        // empty.
                        error = tabResult.isBackIssue() ? String.valueOf(AppGetBasicResult.CHANNEL_BACKISSUE_FLAG)
                                : (TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.net_error) : result.getMessage());
                    }
                }
                final String message = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read at delivery time, so one set after load was called
                        // still gets the result.
                        if (activityListener == null) {
                            return;
                        }
                        if (message != null) {
                            activityListener.onLoadError(message);
                        } else {
                            activityListener.onChannelsLoaded(tabs);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the first page from the channel's api_url, replacing the current items.
     */
    public void loadData() {
        loadPage(channel == null ? null : channel.getApi_url(), true);
    }

    /**
     * Same request as loadData: the first page from api_url.
     */
    public void refreshData() {
        loadPage(channel == null ? null : channel.getApi_url(), true);
    }

    public void loadNextData() {
        // Type 1 shows the message at the bottom of the list.
        if (TextUtils.isEmpty(nextUrl)) {
            deliverMessage(context.getString(R.string.weibo_no_more_data), 1);
            return;
        }
        loadPage(nextUrl, false);
    }

    /** 已有的数据再交给页面一次（页面切回来时）。 */
    public void restoreData() {
        // Posted rather than run at once, so it respects enabled and comes after results already
        // queued. It delivers as a first page with the stored ads and null urls, so URLs are not
        // applied again.
        post(new Runnable() {
            @Override
            public void run() {
                deliverPage(true, basicResult, null);
            }
        });
    }

    private void loadPage(final String url, final boolean first) {
        // While a request runs, this call is a no-op with no message, so a refresh made during a
        // next-page load is dropped.
        if (loading) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // A failed first page uses type 0 (prompt) and a later page uses type 1 (list bottom).
            deliverMessage(context.getString(R.string.weibo_no_more_data), first ? 0 : 1);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            deliverMessage(context.getString(R.string.net_error), first ? 0 : 1);
            return;
        }
        // Set before scheduling, so a second call on the main thread sees it at once.
        loading = true;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final ApiResult result = fetch(url);
                // Cleared before posting, so the next request can start even if the loader is
                // disabled and this result is dropped.
                loading = false;
                post(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(result, first);
                    }
                });
            }
        });
    }

    /** 一页微博：AppGetCacheArticlesResult 的文章、地址和分享项；子类按各自的结果类型解析。 */
    protected void onPageLoaded(ApiResult result, boolean first) {
        AppGetCacheArticlesResult page = new AppGetCacheArticlesResult();
        page.fillWithWebServiceResult(result);
        JSONObject data = result.getDataJson();
        // On a bad state, items and nextUrl stay as they were.
        if (!handleState(page, result) || data == null) {
            return;
        }
        page.fillWithJSONObject(data);
        basicResult = page;
        ChannelUrlModel urls = page.getInfoUrlModel();
        // Updated only after a good page; a missing URL model ends paging.
        nextUrl = urls == null ? null : urls.getNext_url();
        if (page.getChannelShares() != null && SYLATOApplication.getInstance() != null) {
            // Share items are stored in the application object under "Shares".
            SYLATOApplication.getInstance().putObject("Shares", page.getChannelShares());
        }
        List<ArticleModel> articles = page.getArticles();
        if (first) {
            items.clear();
        }
        if (articles != null) {
            items.addAll(articles);
        }
        // Example: the first page brings 20 articles and the next page 20 more; after the next
        // page, callbacks receive all 40 in the same list.
        deliverPage(first, page, urls);
    }

    /** 状态不正常时给出过期或失败的回调，返回 false。 */
    protected final boolean handleState(AppGetBasicResult page, ApiResult result) {
        // Expiry can come from the parsed page or the raw result. Both callback types are told,
        // and no failure message is sent.
        if (page.isAuthorizedExpired() || result.isTokenExpired()) {
            if (loadCallback != null) {
                loadCallback.showOutDateDialog();
            }
            if (dataCallback != null) {
                dataCallback.stopRefreshing();
            }
            return false;
        }
        if (!result.isSuccess()) {
            // Failures always use type 0, even on later pages.
            String message = TextUtils.isEmpty(result.getMessage()) ? context.getString(R.string.net_error) : result.getMessage();
            deliverMessage(message, 0);
            return false;
        }
        return true;
    }

    protected final void deliverPage(boolean first, AppGetCacheArticlesResult result, ChannelUrlModel urls) {
        if (loadCallback != null) {
            // URLs are applied before the data, so the page already has its next and post URLs
            // when it rebinds.
            if (urls != null) {
                loadCallback.applyUrls(urls);
            }
            if (first) {
                loadCallback.onRefreshData(items);
            } else {
                loadCallback.onMoreData(items);
            }
        }
        if (dataCallback != null) {
            if (urls != null) {
                dataCallback.saveChannelUrls(urls);
            }
            if (first) {
                // For a first page, ads and recommendations come from result; a null result gives
                // null lists.
                dataCallback.onDataLoaded(items, result == null ? null : result.getWeiboAdMediaModels(),
                        result == null ? null : result.getRecommand_apps());
            } else {
                dataCallback.onMoreDataLoaded(items);
            }
        }
    }

    protected final void deliverMessage(final String message, final int type) {
        // Posted even when called on the main thread, so messages arrive after results already
        // queued.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback != null) {
                    loadCallback.onResultMessage(message, type);
                }
                if (dataCallback != null) {
                    dataCallback.onLoadFailed(message, type);
                }
            }
        });
    }
}
