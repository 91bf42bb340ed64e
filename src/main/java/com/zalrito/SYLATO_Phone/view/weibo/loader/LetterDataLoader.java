/*
 * Loads private-message conversations using the fans paging helpers, parsing each page as
 * AppGetArticlePLetterResult. Before delivery it copies the page's post URL and friends URL into
 * the info URL model, so the page gets them through applyUrls or saveChannelUrls.
 */
package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticlePLetterResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;

/**
 * 私信会话列表（ArticlePersonalLetterModel），按 next_url 翻页；发私信和选好友的地址交给页面。
 */
public class LetterDataLoader extends FansDataLoader {

    public LetterDataLoader(ChannelModel channel, Context context) {
        super(channel, context);
    }

    @Override
    protected void onPageLoaded(ApiResult result, boolean first) {
        AppGetArticlePLetterResult page = new AppGetArticlePLetterResult();
        ChannelUrlModel urls = fillPage(page, result);
        if (urls != null) {
            // Overwrites any values info held for these two fields.
            urls.setPost_url(page.getPost_url());
            urls.setAturl(page.getGet_friends_url());
            showPage(page.getmPersonalLetter(), page.getNext_url(), urls, first);
        }
    }
}
