/*
 * Sends a direct message through AppService in the background. The recipient id becomes sentPk, so
 * a success is broadcast to an open conversation page.
 */
package com.zalrito.SYLATO_Phone.view.weibo.services;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.util.HashMap;

/**
 * 发私信：参数依次是 postUrl、收信人名字、收信人 id、内容、账号 pk。
 */
class PrivateMessageTask extends WeiboSendTask {

    PrivateMessageTask(Context context) {
        super(context);
    }

    @Override
    protected ApiResult doInBackground(String... args) {
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        // args[2] is the recipient id and args[1] the name, in the argument order given in the
        // class comment.
        params.put("user_id", args[2]);
        params.put("user_name", args[1]);
        params.put("content", args[3]);
        addSocialParams(params, args[4]);
        sentPk = args[2];
        return AppService.getInstance().sendOutDirectMessage(args[0], params);
    }
}
