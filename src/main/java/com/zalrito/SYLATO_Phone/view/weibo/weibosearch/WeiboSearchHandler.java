/*
 * Applies presenter results on the main looper. Nothing happens while the activity is finishing or
 * before its list view exists. After every message the footer is hidden, and canLoadMore is taken
 * from the presenter.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

/**
 * 微博搜索结果：what 1 第一页（显示列表），what 2 下一页（刷新列表），what 0 失败（提示）。还有下一页时才允许再加载。
 */
class WeiboSearchHandler extends Handler {
    private final SearchWeiboActivity activity;

    WeiboSearchHandler(SearchWeiboActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing() || activity.listView == null) {
            return;
        }
        if (msg.what == 1) {
            activity.showListView();
            activity.initAdapter();
        } else if (msg.what == 2 && activity.adapter != null) {
            activity.notifyAdapter();
        } else if (msg.what == 0) {
            activity.showListView();
            String message = (String) msg.obj;
            DisplayUtils.showToast(message != null && message.length() > 0 ? message : activity.getString(R.string.net_error), activity);
        }
        activity.hideFooter();
        // After a failure this keeps the earlier answer, because the presenter leaves nextUrl
        // unchanged.
        activity.canLoadMore = activity.presenter.hasMore();
    }
}
