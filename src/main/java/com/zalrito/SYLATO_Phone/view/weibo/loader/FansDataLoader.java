/*
 * Loads a fans list page by page, parsing each response as AppGetArticleFansResult instead of an
 * article page. fillPage runs the shared state check and reads the info URLs. showPage stores the
 * next URL, replaces or extends the items and delivers them with no ad data. Both helpers are
 * final and reused by LetterDataLoader.
 */
package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFansResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import org.json.JSONObject;

import java.util.List;

/**
 * 粉丝列表（ArticleWriterModel），按 next_url 翻页；info 里的地址交给页面。
 */
public class FansDataLoader extends WeiboDataLoader {

    public FansDataLoader(ChannelModel channel, Context context) {
        super(channel, context);
    }

    @Override
    protected void onPageLoaded(ApiResult result, boolean first) {
        AppGetArticleFansResult page = new AppGetArticleFansResult();
        ChannelUrlModel urls = fillPage(page, result);
        if (urls != null) {
            // A null result delivers nothing; on a bad state handleState has already sent the
            // expiry or failure callbacks.
            showPage(page.getmArticleComment(), page.getNext_url(), urls, first);
        }
    }

    /** 解析一页；状态不正常时返回 null，否则返回 info 里的地址。 */
    protected final ChannelUrlModel fillPage(AppGetBasicResult page, ApiResult result) {
        // Filled from the raw result first, so handleState can read its authorization flag.
        page.fillWithWebServiceResult(result);
        JSONObject data = result.getDataJson();
        if (!handleState(page, result) || data == null) {
            return null;
        }
        page.fillWithJSONObject(data);
        // Created whenever the state is good and data exists, even with no "info" object, so
        // showPage always gets non-null urls.
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.fillWithJSONObject(data.optJSONObject("info"));
        return urls;
    }

    protected final void showPage(List<?> list, String next, ChannelUrlModel urls, boolean first) {
        // Replaced on every page, so a null next URL ends paging at the following loadNextData.
        nextUrl = next;
        if (first) {
            // A first page replaces the list; later pages append to it.
            items.clear();
        }
        items.addAll(list);
        // No article result is passed here, so DataLoadCallback receives null ad and
        // recommendation lists.
        deliverPage(first, null, urls);
    }
}
