/*
 * Sends one like request (add, list or remove) for a post on a background thread and, on a success
 * code, announces it through a local broadcast. doInBackground passes the string params to
 * sendLikeRequest, which copies them into fields and returns the server status code. onPostExecute
 * then hands that code to onLikeResult, which reads the same fields to fill the broadcast.
 * Subclasses override these two hooks; the fields are set before the result arrives because
 * AsyncTask runs onPostExecute only after doInBackground returns.
 */
package com.zalrito.SYLATO_Phone.view.components.likelist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.SignUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LikeRequestTask
extends AsyncTask<String, Integer, Integer> {
    /**
     * These fields carry the request's arguments from the background step to the main-thread step,
     * and only sendLikeRequest writes them.
     */
    protected Context context;
    protected String action;
    protected String formWhere;
    protected String discussionId;
    protected String postId;
    protected String appId;
    protected int likeNum;

    public LikeRequestTask(@NonNull Context context) {
        // Keeping only the application context means a pending task holds no Activity. With a null
        // context the task returns -1 without sending a request.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(String[] params) {
        return this.sendLikeRequest(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onLikeResult(result);
    }

    /**
     * Expects action, discussion id, post id, origin and optionally the like count and app id.
     */
    protected Integer sendLikeRequest(String ... params) {
        if (this.context == null) {
            return -1;
        }
        // At least four entries are required, since fewer throw ArrayIndexOutOfBoundsException.
        // For example, {"add", "d1", "p1", "Feed", "12", "app"} sets all six fields.
        this.action = params[0];
        this.discussionId = params[1];
        this.postId = params[2];
        this.formWhere = params[3];
        if (params.length > 4 && params[4] != null) {
            // A missing or unparsable count leaves likeNum at its current value, which is 0 for a
            // new task.
            try {
                this.likeNum = Integer.parseInt(params[4]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (params.length > 5 && params[5] != null) {
            this.appId = params[5];
        }
        HashMap<String, String> requestParams = ApiParamsUtils.getDefaultParams(this.context.getApplicationContext());
        requestParams.put("discussion_id", this.discussionId);
        requestParams.put("post_id", this.postId);
        if (!TextUtils.isEmpty(this.appId)) {
            requestParams.put("app_id", this.appId);
        }
        // Signed parameters are merged only for add and remove, so a list request carries just the
        // defaults plus the ids.
        HashMap<String, String> signedParams = SignUtils.buildSignedParams(this.discussionId, this.postId, this.action);
        String url = "";
        if ("add".equals(this.action)) {
            requestParams.putAll(signedParams);
            url = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_like_post_add_url();
        } else if ("list".equals(this.action)) {
            url = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_like_post_list_url();
        } else if ("remove".equals(this.action)) {
            requestParams.putAll(signedParams);
            url = SnsApiService.getInstance().getCommonApiResult().getInfo().getGroup_like_post_remove_url();
        }
        // The client's status code becomes the task result that onLikeResult receives.
        return ApiClient.getInstance().fetchWithParams(url, requestParams).getStatusCode();
    }

    protected void onLikeResult(Integer result) {
        if (this.context == null) {
            return;
        }
        // Only a result of 1 is broadcast. like_action carries the raw action string.
        if (result == 1) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.like.changed");
            Bundle bundle = new Bundle();
            bundle.putString("discussion_id", this.discussionId);
            bundle.putString("post_id", this.postId);
            bundle.putString("form_where", this.formWhere);
            bundle.putInt("like_num", this.likeNum);
            bundle.putString("like_action", this.action);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }
}
