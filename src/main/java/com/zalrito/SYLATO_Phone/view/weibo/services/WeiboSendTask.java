/*
 * Base class for the weibo AsyncTasks. Subclasses build their parameters in doInBackground.
 * onPostExecute runs on the main thread and turns the ApiResult into a message for the handler
 * given to setHandler. If no handler is set by then, no message is sent. Subclasses set sentPk
 * inside doInBackground when a success should be broadcast.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;

import java.util.Map;

/**
 * 微博发送服务的后台请求：结果交给服务的 handler，成功 what 1，失败 what 2 带服务端信息；授权过期时打开重新绑定。
 * 评论和私信发出后广播给打开的详情页和对话页（state 1 与 pk）。
 */
abstract class WeiboSendTask extends AsyncTask<String, Void, ApiResult> {
    /**
     * Used as a broadcast action string, so receivers must register for exactly this value.
     */
    static final String SENT_ACTION = "com.zalrito.SYLATO_Phone.Views.ContentViews.ArticleViews.ArticlecContentActivity";
    protected final Context context;
    private Handler handler;
    /** 发出成功后广播的 pk；为空时不广播。 */
    protected String sentPk;

    WeiboSendTask(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Merges the stored social-account parameters for snsPk into params; a null snsPk adds
     * nothing.
     */
    protected final void addSocialParams(Map<String, String> params, String snsPk) {
        if (snsPk != null) {
            params.putAll(SocialAccountUtils.getSocialParamsByPk(context, snsPk));
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // An expired authorization is reported as failure code 2 with the server message, and the
        // sent broadcast is skipped.
        if (result != null && ShareBindingHelper.handleOutDateResult(result, context, new Bundle())) {
            if (handler != null) {
                handler.obtainMessage(2, result.getMessage()).sendToTarget();
            }
            return;
        }
        boolean success = result != null && result.isSuccess();
        if (success && sentPk != null) {
            Intent sent = new Intent(SENT_ACTION);
            sent.putExtra("state", 1);
            sent.putExtra("pk", sentPk);
            context.sendBroadcast(sent);
        }
        if (handler != null) {
            // A null result becomes what 2 with a null obj.
            handler.obtainMessage(success ? 1 : 2, result == null ? null : result.getMessage()).sendToTarget();
        }
    }
}
