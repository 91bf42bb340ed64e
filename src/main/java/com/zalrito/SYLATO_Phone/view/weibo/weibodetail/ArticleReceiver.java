/*
 * When a broadcast carries state 1, queues a background reload of the detail page's first comment
 * page. The URL comes from the comment list URL in the page's loaded result.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibodetail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

/**
 * 评论发出（state 1）后重新取第一页评论。
 */
class ArticleReceiver extends BroadcastReceiver {
    private final WeiboDetailActivity activity;

    ArticleReceiver(WeiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0 and is ignored. The URL is taken from articleResult, and
        // LoadCommentsTask passes articleModel on, so both must already be loaded.
        if (intent.getIntExtra("state", 0) == 1 && activity.articleResult != null && activity.articleModel != null) {
            String url = activity.articleResult.getInfoUrlModel().getComment_list_url();
            // Type 1 marks the first page, so DetailHandler rebuilds the list instead of appending
            // to it.
            ThreadPoolManager.getInstance().execute(new LoadCommentsTask(activity, url, 1));
        }
    }
}
