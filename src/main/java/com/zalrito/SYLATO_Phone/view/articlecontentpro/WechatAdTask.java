/*
 * Fetches an article's DSP ad result in the background and passes it to a DspLoadListener on
 * completion. doInBackground calls requestArticleDSP, which returns null when the Context is gone,
 * the URL is empty or there is no network; onPostExecute then passes the result to onDspResult.
 * The Context and listener are held through WeakReferences, and the listener is called only when
 * both the result and the listener are still present.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleDSPResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import java.lang.ref.WeakReference;

public class WechatAdTask extends BaseAsyncTask {

    private String articleUrl;
    /**
     * Read on the background thread, so setForceRefresh must be called before the task starts.
     */
    private boolean forceRefresh;
    protected WeakReference<DspLoadListener> callback;
    protected WeakReference<Context> context;

    @Override
    protected Object doInBackground(Object[] params) {
        // The parameters passed to the task are not used; the URL and flag come from fields.
        return requestArticleDSP(new Void[0]);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onPostExecute(Object object) {
        onDspResult((AppGetArticleDSPResult) object);
    }

    public interface DspLoadListener {
        void loadDSPFinish(AppGetArticleDSPResult dspResult);
    }

    public WechatAdTask(String articleUrl, Context context, DspLoadListener callback) {
        this.articleUrl = articleUrl;
        // Weak references let the Context and listener be collected while the request is running.
        this.context = new WeakReference<Context>(context);
        this.callback = new WeakReference<DspLoadListener>(callback);
    }

    protected AppGetArticleDSPResult requestArticleDSP(Void... params) {
        Context context = this.context.get();
        if (context == null) {
            return null;
        }
        AppGetArticleDSPResult result = null;
        AppService appService = AppService.getInstance();
        if (!TextUtils.isEmpty(articleUrl) && NetworkUtils.isNetworkConnected(context)) {
            // A network call, so it must run off the main thread, as doInBackground does.
            result = appService.getArticleDSP(articleUrl, forceRefresh);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onDspResult(AppGetArticleDSPResult articleDSPResult) {
        // The base class's onPostExecute runs first; the listener is called only for a non-null
        // result whose listener has not been collected.
        super.onPostExecute(articleDSPResult);
        DspLoadListener callback = this.callback.get();
        if (articleDSPResult != null && callback != null) {
            callback.loadDSPFinish(articleDSPResult);
        }
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }
}
