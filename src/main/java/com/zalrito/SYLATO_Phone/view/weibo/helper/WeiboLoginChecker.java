/*
 * Static helpers that check for a bound social account before weibo actions. isLoggedIn asks
 * ShareBindingHelper whether the account pk is bound. requestLogin starts the binding flow for
 * that pk with a request code, and puts an optional pending collect action in the arguments.
 */
package com.zalrito.SYLATO_Phone.view.weibo.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.weibo.model.CollectModelUtil;

/**
 * 微博操作前的账号检查：账号已绑定才能评论、回复和收藏；未绑定时打开该账号的登录绑定，结果按 requestCode 回到页面，
 * 待做的收藏随绑定一起带过去（"collectModelUtil"）。
 */
public class WeiboLoginChecker {
    /** 打开的微博频道；没有账号 pk 时按它绑定。 */
    public static ChannelModel currentChannel;

    public static boolean isLoggedIn(String snsPk, Context context) {
        // A null pk never counts as logged in, so a caller without a pk always goes to binding.
        return snsPk != null && ShareBindingHelper.isAccountBound(snsPk, context);
    }

    public static void requestLogin(String snsPk, Activity activity, int requestCode, CollectModelUtil action) {
        Bundle args = new Bundle();
        if (action != null) {
            // The key the binding flow receives the pending action under; it is left out when
            // there is no action.
            args.putSerializable("collectModelUtil", action);
        }
        if (snsPk == null) {
            // With no pk the flow falls back to the channel open now, so currentChannel has to be
            // set before a null-pk call; both fields are static and shared.
            ShareBindingHelper.defaultChannel = currentChannel;
        }
        ShareBindingHelper.launchShareBlockFlow(snsPk, activity, requestCode, args);
    }
}
