/*
 * Forwards a picture post through AppService.forwardTwitter. setPicFromWeb has to be called before
 * execute, because doInBackground reads the flag on the worker thread.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * 转发图片：参数依次是 shareUrl、图片地址、内容、标题、分享语、文章 pk、图片 pk、账号 pk。网页里的图片连同已下载的本地副本一起上传。
 */
class SendPictureTask extends WeiboSendTask {
    /**
     * Defaults to false, in which case only img_url is sent and no local file.
     */
    private boolean picFromWeb;

    SendPictureTask(Context context) {
        super(context);
    }

    void setPicFromWeb(boolean picFromWeb) {
        this.picFromWeb = picFromWeb;
    }

    @Override
    protected ApiResult doInBackground(String... args) {
        AppService appService = AppService.getInstance();
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        if (picFromWeb) {
            // getPicPath turns the image address into a local path for upload. img_url is sent in
            // both cases.
            params.put("pic", appService.getPicPath(args[1]));
        }
        params.put("img_url", args[1]);
        params.put("content", args[2]);
        params.put("title", args[3]);
        params.put("share_content", args[4]);
        params.put("pk", args[5]);
        params.put("media_pk", args[6]);
        addSocialParams(params, args[7]);
        return appService.forwardTwitter(args[0], params);
    }
}
