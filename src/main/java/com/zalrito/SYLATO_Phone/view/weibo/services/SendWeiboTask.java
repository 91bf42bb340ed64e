/*
 * Posts a new weibo through AppService.forwardTwitter with its content and an optional picture.
 * sentPk is never set, so no sent broadcast follows.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * 发新微博：参数依次是内容、配图的本地路径（可空，随请求上传）、postUrl、账号 pk。
 */
class SendWeiboTask extends WeiboSendTask {

    SendWeiboTask(Context context) {
        super(context);
    }

    @Override
    protected ApiResult doInBackground(String... args) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        params.put("content", args[0]);
        // TextUtils.isEmpty treats both null and an empty path as no picture, so pic is left out.
        if (!TextUtils.isEmpty(args[1])) {
            params.put("pic", args[1]);
        }
        addSocialParams(params, args[3]);
        return AppService.getInstance().forwardTwitter(args[2], params);
    }
}
