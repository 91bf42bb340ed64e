/*
 * Applies people-search pages on the main looper; a finishing activity drops the message. Either
 * page's people are copied into a new list before being shown or appended. Afterwards the footer
 * is hidden, and nextPageUrl and canLoadMore are recomputed from the result's next_url.
 */
package com.zalrito.SYLATO_Phone.view.weibo.weibosearch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFansResult;
import com.zalrito.SYLATO_Phone.view.weibo.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 用户搜索结果：what 1 第一页建列表，what 2 下一页接在后面；有 next_url 才允许再加载。失败时提示服务端的信息。
 */
class PeopleSearchHandler extends Handler {
    private final SearchPeopleActivity activity;

    PeopleSearchHandler(SearchPeopleActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        AppGetArticleFansResult result = (AppGetArticleFansResult) msg.obj;
        ArrayList<ArticleWriterModel> people = new ArrayList<>(result.getmArticleComment());
        if (msg.what == 1) {
            activity.showListView();
            activity.setAdapterData(people);
        } else if (msg.what == 2 && activity.adapter != null) {
            activity.appendAdapterData(people);
        }
        // The toast can follow either page, whenever the result is not normal and carries a
        // message.
        if (!result.isNormal() && !TextUtils.isEmpty(result.getMsg())) {
            DisplayUtils.showToast(result.getMsg(), activity);
        }
        activity.hideFooter();
        // An empty next_url is stored as null, so "" leads to canLoadMore false.
        activity.nextPageUrl = TextUtils.isEmpty(result.getNext_url()) ? null : result.getNext_url();
        activity.canLoadMore = activity.nextPageUrl != null;
    }
}
