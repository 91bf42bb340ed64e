/*
 * Main-looper handler that replaces the view's allKeywords with the list sent by KeywordLoadTask
 * as what 1. Other codes are ignored.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibohome;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * 关键字读完（what 1）后交给搜索页，输入时据此过滤历史。
 */
class SearchHandler extends Handler {
    private final WeiboSearchView view;

    SearchHandler(WeiboSearchView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            view.allKeywords = (List<String>) msg.obj;
        }
    }
}
