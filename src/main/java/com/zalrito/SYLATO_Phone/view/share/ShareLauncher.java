package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.share.builder.SendPicBuilder;

/**
 * Builds the share bundle and sends it to the chosen platform, binding the account first when
 * needed.
 */
public class ShareLauncher {
    /**
     * 触发分享事件
     *
     * @param context：activity 上下文
     * @param snsKey：分享平台
     * @param pk：文章 pk
     * @param text：分享的文章内容
     * @param shareTitle：文章标题
     * @param shareUrl：分享链接
     * @param bigImageUrl  ：带图分享时的大图链接
     * @param clientType：分享账户类型
     * @param shareDesc：分享描述
     */
    public void share(
            final Context context,
            final String snsKey,
            final String pk,
            final String text,
            final String shareTitle,
            final String shareUrl,
            final String bigImageUrl,
            final String clientType,
            final String shareDesc) {

        String modifyShareTitle = shareTitle;
        // An empty title falls back to a string resource. The same value is used as both title and
        // share title.
        if (TextUtils.isEmpty(modifyShareTitle)) {
            modifyShareTitle = context.getString(R.string.weibo_share_sina_weibo);
        }

        SendPicBuilder tmpSendPicBuilder = new SendPicBuilder()
                .setShareUrl(shareUrl).setShareDesc(shareDesc).setClientType(clientType).setText(text).setTitle(modifyShareTitle);
        tmpSendPicBuilder.setShareTitle(modifyShareTitle).setBigImageUrl(bigImageUrl);
        Bundle tmpParamData = tmpSendPicBuilder.build();
        // An unbound platform goes through binding first, and the same bundle is shared
        // afterwards.
        if (ShareBindingHelper.isBound(snsKey, context)) {
            ShareUtils.share(context, snsKey, tmpParamData);
        } else {
            ShareUtils.bindAndShare(context, snsKey, tmpParamData);
        }
    }
}
