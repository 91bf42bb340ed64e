/*
 * Builds a share bundle from the article's title, text, links and picture, then either shares
 * straight to an already bound account for the chosen platform or opens the share screen for it.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.share.builder.SendPicBuilder;

public class ShareLauncher {
    /**
     * 触发分享事件
     *
     * @param context：activity 上下文
     * @param snsKey：分享平台
     * @param postUrl：分享账号的发布地址
     * @param picPath：分享的图片（本地路径或链接）
     * @param shareTitle：文章标题
     * @param content：分享的文章内容
     * @param atUrl：@好友列表地址（发布页不用时可为空）
     * @param webUrl：分享链接
     * @param shareDesc：分享描述
     */
    public void share(
            final Context context,
            final String snsKey,
            final String postUrl,
            final String picPath,
            final String shareTitle,
            final String content,
            final String atUrl,
            final String webUrl,
            final String shareDesc) {

        // Copied into a local variable so that the final parameter can be replaced when it is
        // empty.
        String modifyShareTitle = shareTitle;
        // An empty title falls back to a string resource.
        if (TextUtils.isEmpty(modifyShareTitle)) {
            modifyShareTitle = context.getString(R.string.weibo_share_sina_weibo);
        }

        // snsKey is stored in the bundle as the platform pk and also chooses the route below.
        SendPicBuilder tmpSendPicBuilder = new SendPicBuilder()
                .setShareUrl(postUrl).setPicPath(picPath).setContentTitle(modifyShareTitle).setWebUrl(webUrl).setSnsPk(snsKey);
        tmpSendPicBuilder.setContent(content).setShareContent(shareDesc);
        Bundle tmpParamData = tmpSendPicBuilder.build();
        // When the account for snsKey is bound, the bundle goes to that account directly;
        // otherwise the share activity is started with the same bundle.
        if (ShareBindingHelper.isAccountBound(snsKey, context)) {
            ShareUtils.shareImageToAccount(context, snsKey, tmpParamData);
        } else {
            ShareUtils.startShareActivityWithPk(context, snsKey, tmpParamData);
        }
    }
}
