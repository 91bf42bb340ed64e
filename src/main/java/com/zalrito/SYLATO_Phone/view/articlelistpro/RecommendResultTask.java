/*
 * Loads recommended-reading data for a channel in the background and stores it on the
 * ArticleFragmentData given to setFragmentData, which must be set before the task runs. The local
 * cache is read first. It is replaced by an online fetch when there is no cache, or when the saved
 * fetch time is missing or at least five minutes old. onPostExecute writes the result, even a null
 * one, to the fragment data.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

/**
 * 获取推荐阅读数据 异步任务
 */
public class RecommendResultTask extends BaseAsyncTask<Void, Void, AppGetRecommendResult> {
    private Context context;
    private ArticleFragmentData fragmentData;

    public RecommendResultTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected AppGetRecommendResult doInBackground(Void... voids) {
        return loadRecommendResult(voids);
    }

    @Override
    protected void onPostExecute(AppGetRecommendResult result) {
        deliverRecommendResult(result);
    }

    protected AppGetRecommendResult loadRecommendResult(Void[] voids) {
        ArticleFragmentData articleFragmentData = this.fragmentData;
        if (articleFragmentData == null || context == null) {
            return null;
        }

        ChannelUrlModel channelUrlModel = this.fragmentData.getChannelUrlModel();
        ChannelModel channelModel = this.fragmentData.getChannel();
        if (channelUrlModel == null) {
            return null;
        }

        String tuiJianListUrl = channelUrlModel.getTuijian_list_url();
        if (TextUtils.isEmpty(tuiJianListUrl)) {
            return null;
        }

        // 先从本地缓存读取
        AppGetRecommendResult appGetRecommendResult = AppService.getInstance().getRecommendResult_Local(this.context, tuiJianListUrl);
        // Without a channel, the cached result is returned as it is, possibly null, and no online
        // fetch is made.
        if (channelModel == null) {
            return appGetRecommendResult;
        }
        boolean loadDifferently;
        // Cached results, normal or not, use the same 300000 ms (five-minute) limit.
        if (appGetRecommendResult != null) {
            if (appGetRecommendResult.isNormal()) {
                loadDifferently = isCacheExpired(300000L);
            } else {
                loadDifferently = isCacheExpired(300000L);
            }
        } else { // 本地没有缓存
            loadDifferently = true;
        }
        if (loadDifferently) {
            // The cached skey, if any, is passed to the online request, and the online result
            // replaces the cached one even when it is null.
            String skey = appGetRecommendResult != null ? appGetRecommendResult.getSkey() : null;
            appGetRecommendResult = AppService.getInstance().getRecommendResult_OL(this.context, tuiJianListUrl, tuiJianListUrl, skey);
        }

        return appGetRecommendResult;
    }

    protected void deliverRecommendResult(AppGetRecommendResult appGetRecommendResult) {
        super.onPostExecute(appGetRecommendResult);
        if (this.fragmentData != null) {
            // A null result also overwrites any earlier result on the fragment data.
            this.fragmentData.setAppGetRecommendResult(appGetRecommendResult);
        }
    }

    public void setFragmentData(ArticleFragmentData fd) {
        this.fragmentData = fd;
    }

    private boolean isCacheExpired(long exipiredMillis) {
        KeyValuePrefs prefs = new KeyValuePrefs(this.context, "MyBoxShareDB");
        String keyName = "getRecommendResult_OL";
        long lastGetTime = prefs.getLong(keyName, -1L);
        // A missing timestamp counts as expired. Otherwise, with lastGetTime 1,000,000 and now
        // 1,300,000, the 300,000 ms difference reaches the limit, so the cache counts as expired.
        if (lastGetTime == -1) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        return exipiredMillis <= currentTime - lastGetTime;
    }
}
