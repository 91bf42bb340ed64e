/*
 * Posts a comment through AppService in the background. It sets sentPk so that a success is
 * broadcast to open detail pages.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * 发评论或回复评论：参数依次是 replyUrl、微博 pk、被回复的评论 id（可空）、内容；isChecked 时同时转发。
 */
class CommentTask extends WeiboSendTask {
    private final boolean isChecked;

    CommentTask(boolean isChecked, Context context) {
        super(context);
        this.isChecked = isChecked;
    }

    @Override
    protected ApiResult doInBackground(String... args) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("pk", args[1]);
        // Null means a new comment rather than a reply, so the key is left out entirely.
        if (args[2] != null) {
            params.put("comment_id", args[2]);
        }
        params.put("content", args[3]);
        // Sent as the string 1 or 0, because every parameter value is a string.
        params.put("forward", isChecked ? "1" : "0");
        sentPk = args[1];
        return AppService.getInstance().sendOutCommentMessage(args[0], params);
    }
}
