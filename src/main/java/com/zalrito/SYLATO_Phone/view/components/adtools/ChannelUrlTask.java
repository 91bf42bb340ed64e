/*
 * Builds, in the background, the service URLs an article screen needs, then opens the article
 * through the router once the result is handled. The background step reads the article from the
 * first ADOpenModel and derives a channel pk from the query of the article's full URL. It then
 * copies URLs from the shared common API result. Article and channel are kept in fields so the
 * post-execute step can use them. The router is held weakly, so if it has been collected by then,
 * nothing opens.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 打开文章所需的渠道信息获取任务
 */

public class ChannelUrlTask extends BaseAsyncTask {

    /**
     * Held weakly so a pending task does not keep the router alive; it is null-checked before use.
     */
    private WeakReference<AdLinkRouter> adHandler;
    private Context context;
    private ChannelModel channel;
    private ArticleModel article;
    private String sourceId, sourceType;

    public ChannelUrlTask(AdLinkRouter adOpenHandler, @NonNull Context context){
        adHandler = new WeakReference<>(adOpenHandler);
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildChannelUrl((ADOpenModel[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleChannelUrlResult((ChannelUrlModel)o);
    }

    protected ChannelUrlModel buildChannelUrl(ADOpenModel... params){

        ADOpenModel openModel = params[0];
        if(openModel==null){
            return null;
        }
        article = openModel.getArticle();
        if(article == null){
            return null;
        }
        if(TextUtils.isEmpty(article.getPk())){
            return null;
        }
        // The channel pk comes from the URL's app_id, prefixed with "fromWebClient_" when
        // show_related is "Y". Example: app_id=42&show_related=Y gives "fromWebClient_42", while
        // app_id=42 alone gives "42".
        HashMap<String, String> queryParams = UrlUtils.parseQueryParams(article.getFull_url());
        channel = new ChannelModel();
        if ("Y".equals(queryParams.get("show_related"))) {
            channel.setPk("fromWebClient_" + queryParams.get("app_id"));
        } else {
            channel.setPk(queryParams.get("app_id"));
        }

        AppCommonApiModel appCommonApiModel = SnsApiService.getInstance().getCommonApiResult().getInfo();
        ChannelUrlModel channelUrlModel = new ChannelUrlModel();
        HashMap<String, String> saveTempParams = new HashMap<>();
        // The like save and remove URLs come from the same like URL with common params appended.
        // They differ only in act=add versus act=remove.
        saveTempParams.put("act", "add");
        HashMap<String, String> removeTempParams = new HashMap<>();
        removeTempParams.put("act", "remove");
        channelUrlModel.setLocalremove_url(appCommonApiModel.getLocalremove_url());
        channelUrlModel.setLocalsave_url(appCommonApiModel.getLocalsave_url());
        channelUrlModel.setReadstat(appCommonApiModel.getArticle_stat_url());
        channelUrlModel.setLike_save_url(UrlUtils.appendCommonParams(context, appCommonApiModel.getLike_url(), saveTempParams));

        // A pk containing "fav_" gets only the local save/remove, read-stat and like-save URLs.
        // The like-remove and comment URLs are set only for other articles, which later take the
        // openRelativeArticle path rather than the feature-content one.
        if (!article.getPk().contains("fav_")) {
            channelUrlModel.setLike_remove_url(UrlUtils.appendCommonParams(context, appCommonApiModel.getLike_url(), removeTempParams));
            channelUrlModel.setComment_list_url(appCommonApiModel.getComment_list_url());
            channelUrlModel.setComment_url(appCommonApiModel.getComment_url());
            channelUrlModel.setComment_reply_url(appCommonApiModel.getComment_reply_url());
            channelUrlModel.setComment_count_url(appCommonApiModel.getComment_count_url());
            channelUrlModel.setComment_like_url(appCommonApiModel.getComment_like_url());
            channelUrlModel.setComment_hot_url(appCommonApiModel.getComment_hot_url());
        }
        return channelUrlModel;
    }

    protected void handleChannelUrlResult(ChannelUrlModel channelUrlModel){
        super.onPostExecute(channelUrlModel);
        AdLinkRouter router = adHandler.get();
        // Any null here ends the task silently. This includes the null result returned when there
        // was no open model, no article or an empty pk.
        if (router == null || channelUrlModel == null || article == null || channel == null) {
            return;
        }
        if(article.getPk().contains("fav_")){
            router.openFeatureContent(channelUrlModel,article,channel.getPk());
        }else {
            router.openRelativeArticle(channelUrlModel, article, channel,sourceId,sourceType);
        }
    }

    /**
     * sourceId and sourceType are read only when the result is handled, so set them before
     * execute. Only the openRelativeArticle path uses them.
     */
    public void setSourceId(String sourceId){
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType){
        this.sourceType = sourceType;
    }
}
