/*
 * Routes a share through an account step. isAccountBound checks for a stored binding by account
 * pk. launchShareBlockFlow opens the login or binding screen that fits the pk. handleOutDateResult
 * opens an expiry dialog for a result whose token has expired. The pending share arguments are
 * handed on to the browser screen or the dialog screen.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.sso.SsoManager2;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.view.components.dialog.OutDateDialogActivity;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

public class ShareBindingHelper {
    /**
     * Fallback channel used when the pk is null; it is a shared static, so setting it affects
     * every later call.
     */
    public static ChannelModel defaultChannel = null;

    public static boolean isAccountBound(String accountPk, Context context) {
        return SocialAccountUtils.isBindByPk(accountPk, context);
    }

    public static void launchShareBlockFlow(String accountPk, Context context, int requestCode, Bundle shareArgs) {
        // "100000" starts SNS login, and "400005" starts the QQ Zone login only when the stored
        // account has block info; neither path passes shareArgs on. Any other pk opens the web
        // binding page.
        if ("100000".equals(accountPk)) {
            SnsLoginNavigator.startSnsLogin(context, requestCode);
        } else if ("400005".equals(accountPk)){
            SocialAccountModel mSocialAccountModel = SocialAccountUtils.getAccountByPk(accountPk,context);
            if(null==mSocialAccountModel){
                return;
            }
            ChannelModel typeModel = mSocialAccountModel.getBlock_info();
            if (typeModel == null) {
                return;
            }
            SsoManager2 mSsoManager2 = new SsoManager2();
            mSsoManager2.loginQqZone(context, requestCode);
        }
        else {
            Intent intent = new Intent(context, WebBrowserBaseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBundle("continueShare", shareArgs);
            ChannelModel channelModel;
            String url;
            if (accountPk != null) {
                SocialAccountModel mSocialAccountModel = SocialAccountUtils.getAccountByPk(accountPk, context);
                if (mSocialAccountModel == null) {
                    return;
                }
                channelModel = mSocialAccountModel.getBlock_info();
                url = mSocialAccountModel.getLogin_url();
            } else {
                channelModel = defaultChannel;
            }
            // A missing account, missing block info or missing default channel ends the call
            // without starting anything.
            if (channelModel == null) {
                return;
            }
            bundle.putSerializable("channelModel", channelModel);
            intent.putExtra("bundle", bundle);
            // The page URL comes from the channel's web_url, and a null URL opens nothing. The
            // context is cast to Activity below, so callers must pass an Activity.
            url = channelModel.getWeb_url();
            if (url != null) {
                intent.putExtra("url", url);
                ((Activity) context).startActivityForResult(intent, requestCode);
                ((Activity) context).overridePendingTransition(R.anim.a_to_b_of_in_1, R.anim.a_to_b_of_out_1);
            }
        }

    }

    public static boolean handleOutDateResult(ApiResult apiResult, Context context, Bundle shareArgs) {
        // Returns true only for an expired token, after starting the dialog. The new-task flag
        // lets a non-Activity context start it.
        if (apiResult.isTokenExpired()) {
            Intent intent = new Intent();
            intent.putExtra("snsPk", apiResult.getPrimaryKey());
            intent.putExtras(shareArgs);
            intent.setClass(context, OutDateDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
