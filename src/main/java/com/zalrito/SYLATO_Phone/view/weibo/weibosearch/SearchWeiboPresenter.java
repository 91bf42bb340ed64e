/*
 * Runs weibo searches and keeps the results that the list adapter reads through getCount and
 * getItem. fetch runs on whatever thread calls it: search on the caller's thread, loadMore on the
 * thread pool. A successful page updates basicResult, nextUrl and the list by posting to the
 * handler's thread before sending the what message, so the handler sees the new state. release
 * clears the handler, after which every result is dropped.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博搜索：按关键字取第一页（search，what 1），再按 next_url 取下一页（loadMore，what 2）；结果微博留在这里，
 * 列表适配器经 AdapterProvider 读取。失败时 what 0 带错误信息。
 */
class SearchWeiboPresenter implements AdapterProvider {
    private final Context context;
    private Handler handler;
    private String keywords;
    private String url;
    private String snsPk;
    /**
     * Grows with each successful page. Nothing in this class clears it.
     */
    private final List<ArticleModel> weibos = new ArrayList<>();
    private AppGetCacheArticlesResult basicResult;
    /**
     * Null or empty once no further page exists. hasMore reads it.
     */
    private String nextUrl;

    SearchWeiboPresenter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    void init(String keywords, String url, String snsPk) {
        this.keywords = keywords;
        this.url = url;
        this.snsPk = snsPk;
    }

    AppGetCacheArticlesResult getBasicResult() {
        return basicResult;
    }

    boolean hasMore() {
        return !TextUtils.isEmpty(nextUrl);
    }

    /** 第一页，在调用线程上请求。 */
    void search() {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", keywords);
        fetch(url, params, 1);
    }

    void loadMore() {
        // With no next page, what 2 is sent without a request, so the handler still hides the
        // footer and sets canLoadMore to false.
        if (!hasMore()) {
            if (handler != null) {
                handler.obtainMessage(2).sendToTarget();
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // nextUrl is read when the pool runs the task, not when loadMore is called.
                fetch(nextUrl, new HashMap<String, String>(), 2);
            }
        });
    }

    private void fetch(String pageUrl, HashMap<String, String> params, int what) {
        HashMap<String, String> all = ApiParamsUtils.getDefaultParams(context);
        all.putAll(params);
        if (snsPk != null) {
            all.putAll(SocialAccountUtils.getSocialParamsByPk(context, snsPk));
        }
        ApiResult result = ApiClient.getInstance().fetchWithParams(pageUrl, all);
        JSONObject data = result.getDataJson();
        // A local copy keeps the checks and sends below on one handler even if release runs
        // meanwhile.
        final Handler target = handler;
        // After release, the request has already run but its result is discarded.
        if (target == null) {
            return;
        }
        // On failure, state is left untouched, so hasMore keeps its earlier value.
        if (!result.isSuccess() || data == null) {
            target.obtainMessage(0, result.getMessage()).sendToTarget();
            return;
        }
        final AppGetCacheArticlesResult page = new AppGetCacheArticlesResult();
        page.fillWithWebServiceResult(result);
        page.fillWithJSONObject(data);
        // post and the message below go to the same queue in this order, so this runnable runs
        // first. The handler then reads the new count and nextUrl.
        target.post(new Runnable() {
            @Override
            public void run() {
                basicResult = page;
                // With no info URL model, there is no next page.
                nextUrl = page.getInfoUrlModel() == null ? null : page.getInfoUrlModel().getNext_url();
                if (page.getArticles() != null) {
                    weibos.addAll(page.getArticles());
                }
            }
        });
        target.obtainMessage(what).sendToTarget();
    }

    @Override
    public int getCount() {
        return weibos.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < weibos.size() ? weibos.get(position) : null;
    }

    /**
     * Only the handler is cleared; the loaded weibos stay.
     */
    void release() {
        handler = null;
    }
}
