/*
 * Fetches DSP articles for a URL through ChannelCacheManager in the background and hands the
 * result to a callback. The timeout switch, URL and callback are set before the task runs.
 * doInBackground reads url, and onPostExecute passes the result, or null after a timeout, to the
 * callback when one is set.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.manager.ChannelCacheManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppDSPArticleResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

/**
 * DSP文章加载异步任务，支持超时控制
 */
public class DspArticleLoadTask extends BaseAsyncTask<Void, Void, AppDSPArticleResult> {
    private final static long DEFAULT_TIMEOUT = 1000; // 默认超时时间，单位毫秒
    private Context context;
    private String url;
    private long startTime;
    private long timeoutMillis;
    private boolean timeoutEnabled = false;
    private DspArticleCallback callback;

    public interface DspArticleCallback {
        void onResult(AppDSPArticleResult result);
    }

    public DspArticleLoadTask(Context context) {
        this.context = context.getApplicationContext();
        // The clock starts at construction, so any time spent before execute also counts toward
        // the timeout.
        this.startTime = System.currentTimeMillis();
        this.timeoutMillis = DEFAULT_TIMEOUT;
    }

    public void setTimeoutEnabled(boolean enabled) {
        this.timeoutEnabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(DspArticleCallback callback) {
        this.callback = callback;
    }

    @Override
    protected AppDSPArticleResult doInBackground(Void... voids) {
        ChannelCacheManager manager = new ChannelCacheManager(context);
        // The fetch is never interrupted; the timeout is checked only after it returns. With the
        // 1000 ms limit, a fetch that ends 1200 ms after construction is discarded and null is
        // returned.
        AppDSPArticleResult result = manager.fetchDspArticles(url);

        // 检查是否超时
        if (timeoutEnabled && System.currentTimeMillis() - startTime > timeoutMillis) {
            // 超时返回null
            return null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(AppDSPArticleResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
