/*
 * Loader driven by list position. Reaching the last loaded item fetches the next page; any earlier
 * position sends the current items again as a later page, on the main thread. Example: with 20
 * items, position 19 loads and position 10 sends again.
 */
package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 按列表位置翻页的微博列表加载：滑到已加载条目的末尾才请求下一页，否则把已有条目再交给页面。
 */
public class PagedDataLoader extends WeiboDataLoader {

    public PagedDataLoader(ChannelModel channel, Context context) {
        super(channel, context);
    }

    public void loadFromPosition(int position) {
        if (position >= getCount() - 1) {
            loadNextData();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // Passed as a later page, so callbacks get onMoreData or onMoreDataLoaded, and
                    // no URLs are applied again.
                    deliverPage(false, basicResult, null);
                }
            });
        }
    }
}
