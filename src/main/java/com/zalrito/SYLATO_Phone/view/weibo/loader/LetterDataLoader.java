package com.zalrito.SYLATO_Phone.view.weibo.loader;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetArticlePLetterResult;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import org.json.JSONObject;

/**
 * 私信会话列表（ArticlePersonalLetterModel），按 next_url 翻页；发私信和选好友的地址交给页面。
 */
public class LetterDataLoader extends WeiboDataLoader {

    public LetterDataLoader(ChannelModel channel, Context context) {
        super(channel, context);
    }

    @Override
    protected void onPageLoaded(ApiResult result, boolean first) {
        AppGetArticlePLetterResult page = new AppGetArticlePLetterResult();
        page.fillWithWebServiceResult(result);
        JSONObject data = result.getDataJson();
        if (!handleState(page, result) || data == null) {
            return;
        }
        page.fillWithJSONObject(data);
        nextUrl = page.getNext_url();
        ChannelUrlModel urls = new ChannelUrlModel();
        urls.fillWithJSONObject(data.optJSONObject("info"));
        urls.setPost_url(page.getPost_url());
        urls.setAturl(page.getGet_friends_url());
        if (first) {
            items.clear();
        }
        items.addAll(page.getmPersonalLetter());
        deliverPage(first, null, urls);
    }
}
