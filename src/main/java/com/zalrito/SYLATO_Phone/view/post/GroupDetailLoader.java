/*
 * Loads one comment's detail in the background and caches it. The loader id picks the mode. An
 * initial load uses the comment's reply-detail URL if it has one; otherwise it builds discussion,
 * post and comment parameters for an endpoint taken from SnsApiService. A next-page load uses a
 * URL from the bundle. The loader redelivers the cached result on start and reloads only when
 * content changed or nothing is cached. It cancels on stop and drops the cache on reset.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppPostCommentDetailResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.util.HashMap;

public class GroupDetailLoader extends AsyncTaskLoader {
    private AppPostCommentDetailResult result;
    private Bundle args;
    private DiscussionPostRepository api;
    public GroupDetailLoader(Context context, Bundle bundle) {
        super(context);
        this.args = bundle;
        this.api = new DiscussionPostRepository(context);
    }

    /**
     * Load mode keyed by the loader id. fromCode falls back to isLoadInit for any other code: 2
     * gives isLoadNext, while 0 or 7 give isLoadInit.
     */
    public enum LoadType {
        isLoadInit(1),//加载
        isLoadNext(2);//加载更多
        public int code;
        LoadType(int code) {
            this.code = code;
        }
        public static LoadType fromCode(int code){
            if (code == isLoadInit.code) {
                return  isLoadInit;
            }else if (code == isLoadNext.code) {
                return isLoadNext;
            }
            return isLoadInit;
        }
    }

    public AppPostCommentDetailResult loadDetailResult() {
        // getId is the id the loader was created with, so the caller chooses the mode through it.
        LoadType type = LoadType.fromCode(getId());
        AppPostCommentDetailResult datas = null;
        GroupPostCommentModel postModel = args.getParcelable("arg_detial_comment_key");
        switch (type) {
            case isLoadNext: {//获取更多
                // Next-page mode uses only this URL; the comment model is not consulted.
                String detailUrl = args.getString("arg_detail_next_url_key");
                datas = api.fetchPostCommentDetail(detailUrl);
                break;
            }
            case isLoadInit: {//获取详细数据
                String url = postModel.getReplyDetailUrl();
                // With no reply-detail URL the request is built from ids; otherwise that URL is
                // called with just the default parameters.
                if (TextUtils.isEmpty(url)) {
                    String discussion_id = postModel.getGroupId();
                    String post_id = postModel.getTopicId();
                    String pk = postModel.getPk();
                    String pid = postModel.getPid();
                    HashMap<String, String> params = ApiParamsUtils.getDefaultParams(getContext());
                    params.put("discussion_id", discussion_id);
                    params.put("post_id", post_id);
                    // pid wins over pk: pid "" with pk "9" sends comment_id "9", while pid "4"
                    // sends "4".
                    if (!TextUtils.isEmpty(pid)) {
                        params.put("comment_id", pid);
                    } else {
                        params.put("comment_id", pk);
                    }
                    String detailPath = SnsApiService.getInstance().getCommonApiResult().getInfo()
                            .getDiscussion_get_comment_url();
                    datas = api.fetchPostCommentDetailWithParams(detailPath, params);
                } else {
                    HashMap<String, String> params = ApiParamsUtils.getDefaultParams(getContext());
                    datas = api.fetchPostCommentDetailWithParams(url, params);
                }
                break;
            }
        }
        return datas;
    }
    @Override
    public Object loadInBackground() {
        // Called by AsyncTaskLoader on a background thread; its return value reaches
        // deliverResult.
        return loadDetailResult();
    }
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A cached result is handed back at once on start, before any reload.
        if (result != null) {
            updateResult(result);
        }

        // Reloads when the content changed flag was set or nothing is cached yet.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Reset also cancels any running load, then drops the cache.
        onStopLoading();
        if (result != null) {
            releaseResult(result);
            result = null;
        }
    }

    @Override
    public void deliverResult(Object data) {
        // Every result goes through updateResult, which alone calls super.deliverResult.
        updateResult((AppPostCommentDetailResult)data);
    }


    public void updateResult(AppPostCommentDetailResult datas) {
        // A result that arrives after reset is passed to releaseResult and not stored.
        if (isReset()) {
            if (datas != null) {
              releaseResult(datas);
            }
            return;
        }
        AppPostCommentDetailResult oldApps = result;
        result = datas;
        // The result is cached even while stopped, but it is delivered only when the loader is
        // started.
        if (isStarted()) {
            super.deliverResult(datas);
        }
        // The old result is released only when it is a different object, so redelivering the
        // cached result keeps it.
        if (oldApps != null && oldApps != datas) {
            releaseResult(oldApps);
        }
    }

    /**
     * Receives each result the loader drops: on reset, when a newer result replaces it, or when
     * one arrives after reset.
     */
    protected void releaseResult(AppPostCommentDetailResult datas) {

    }

}
