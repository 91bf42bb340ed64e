/*
 * Turns a chosen share-menu item into a background service request. Forwarding builds a
 * transmission intent with CollectIntentFactory; collecting builds a CollectModelUtil and its
 * intent. Both start a service on the stored context and return at once with no result.
 */
package com.zalrito.SYLATO_Phone.view.weibo.helper;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.view.weibo.model.CollectModelUtil;
import com.zalrito.SYLATO_Phone.view.weibo.services.CollectIntentFactory;

/**
 * 微博详情页分享菜单选中一项后的发送：转发到账号（转发服务），或收藏/取消收藏到账号（收藏服务）。
 */
public class ShareSender {
    private final Context context;

    public ShareSender(Context context) {
        this.context = context;
    }

    /** 把准备好的转发文字发到 shareUrl 对应的账号。 */
    public void sendForward(String articlePk, String shareTitle, String shareUrl, String webUrl, String content,
                            String articleTitle, String friendUrl, String blockPk) {
        // The prepared text fills both content slots, with null in the slot before them and false
        // as the flag; shareTitle and friendUrl are not placed in the intent.
        context.startService(new CollectIntentFactory().createTransmissionIntent(shareUrl, articlePk, articleTitle,
                webUrl, null, content, false, content, blockPk));
    }

    /** type 1 收藏，2 取消收藏。 */
    public void performAction(AppService appService, String shareUrl, int type, ArticleModel article, String blockPk) {
        // Type 2 maps to action code 6 and any other type to 5, so callers should pass only 1 or
        // 2.
        CollectModelUtil action = new CollectModelUtil(blockPk, article.getPk(), shareUrl, article.getWeburl(),
                type == 2 ? 6 : 5, article.getTitle());
        context.startService(CollectIntentFactory.createIntent(action));
    }
}
