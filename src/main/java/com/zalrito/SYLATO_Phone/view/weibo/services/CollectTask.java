/*
 * Ignores its varargs and takes every value from the stored CollectModelUtil on the AsyncTask
 * worker thread. WeiboSendTask.onPostExecute then reports the result.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.weibo.model.CollectModelUtil;

import java.util.HashMap;

/**
 * 收藏（类型 5）或取消收藏（6）一条微博：请求收藏记录里的地址，带微博 pk、网页地址和标题。
 */
class CollectTask extends WeiboSendTask {
    private final CollectModelUtil collect;

    CollectTask(CollectModelUtil collect, Context context) {
        super(context);
        this.collect = collect;
    }

    @Override
    protected ApiResult doInBackground(String... args) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("pk", collect.getArticlePk());
        params.put("url", collect.getWebUrl());
        params.put("title", collect.getTitle());
        // Account parameters are added only for a non-null snsPk. sentPk stays null, so a collect
        // is never followed by the sent broadcast.
        addSocialParams(params, collect.getSnsPk());
        return ApiClient.getInstance().fetchWithParams(collect.getUrl(), params);
    }
}
