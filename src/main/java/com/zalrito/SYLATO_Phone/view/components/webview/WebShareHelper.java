/*
 * Sends web pages out of the app, either to WeChat through WeChatShareHelper or through the system
 * share chooser as plain text.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

public class WebShareHelper{
    public WebShareHelper() {
    }

    /**
     * Does nothing until PrivacyPolicyChecker reports agreement. With WeChat installed,
     * isFriendsCircle chooses the timeline, which is skipped silently when unsupported, or a chat
     * article; without WeChat, a bottom toast shows a notice instead.
     */
    public void shareToWeChat(Context context, String url, String text, String shareUrl, Bitmap bitmap, boolean isFriendsCircle){
        if(!PrivacyPolicyChecker.checkPrivacyAgreed(context)){
            return;
        }
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(context);
        if(weChatShareHelper.isWeChatInstalled()) {
            if(isFriendsCircle) {
                if(weChatShareHelper.isTimelineSupported()){
                    weChatShareHelper.shareWebpageQuick(null,url,url,shareUrl,bitmap);
                }
            }else{
                weChatShareHelper.shareArticle(null, url, text, shareUrl, bitmap, null);
            }
        }else{
            String wechatHint = context.getResources().getString(R.string.setting_wechat_notice);
            DialogUtils.showToast(wechatHint, Gravity.BOTTOM, context);
        }
    }

    /**
     * 通过系统接口分享网页
     *
     * @param context 页面上下文
     * @param url     分享链接
     */
    public void shareText(Context context, String url){
        // ACTION_SEND with text/plain and the url as EXTRA_TEXT lets any app that accepts text
        // receive it; createChooser shows the picker every time.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, context.getResources().getText(R.string.webview_more_shareto)));
    }
}
