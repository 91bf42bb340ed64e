/*
 * Forwards an article through AppService.forwardTwitter. Callers set picSelected and discussionId
 * before execute, because doInBackground reads them on the worker thread. No sentPk is set, so a
 * success sends no broadcast.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * 转发文章：参数依次是 shareUrl、文章 pk、内容、标题、网页地址、图片路径（选了图才有）、分享语、账号 pk；分享到圈子时带圈子 id。
 */
class TransmissionTask extends WeiboSendTask {
    private boolean picSelected;
    private String discussionId;

    TransmissionTask(Context context) {
        super(context);
    }

    void setPicSelected(boolean picSelected) {
        this.picSelected = picSelected;
    }

    void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    @Override
    protected ApiResult doInBackground(String... args) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("pk", args[1]);
        params.put("content", args[2]);
        params.put("title", args[3]);
        params.put("url", args[4]);
        // Both checks matter. A path that is still present while the picture is unselected is not
        // uploaded, and a selected flag with no path adds nothing.
        if (picSelected && args[5] != null) {
            params.put("pic", args[5]);
        }
        params.put("share_content", args[6]);
        if (discussionId != null) {
            params.put("discussion_id", discussionId);
        }
        addSocialParams(params, args[7]);
        return AppService.getInstance().forwardTwitter(args[0], params);
    }
}
