package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticleFansResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import org.json.JSONObject;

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
        page.fillWithWebServiceResult(result);
        JSONObject data = result.getDataJson();
        if (!handleState(page, result) || data == null) {
            return;
        }
        page.fillWithJSONObject(data);
        nextUrl = page.getNext_url();
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.fillWithJSONObject(data.optJSONObject("info"));
        if (first) {
            items.clear();
        }
        items.addAll(page.getmArticleComment());
        deliverPage(first, null, urls);
    }
}
