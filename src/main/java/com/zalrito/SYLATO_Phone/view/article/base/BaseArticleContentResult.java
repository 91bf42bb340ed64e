/*
 * Serializable holder for one article page's data: the article list, a channel URL model, a pk
 * string and a recommend result. The featured-article activity in this document reads it from a
 * cache or a saved bundle, and saves a one-article copy of it on instance save.
 */
package com.zalrito.SYLATO_Phone.view.article.base;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetRecommendResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseArticleContentResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, not null, so getAllContent gives a usable list until setAllContent
     * replaces it; the setter keeps the given reference, so a null passed in is returned later.
     */
    private List<ArticleModel> mAllContent = new ArrayList<>();
    private ChannelUrlModel mChannelUrlModel = new ChannelUrlModel();
    private String mPk;
    /**
     * Has no default, unlike the list and channel model, so it stays null until set.
     */
    private AppGetRecommendResult mAppGetRecommendResult;

    public String getmPk() {
        return this.mPk;
    }

    public void setmPk(String pk) {
        this.mPk = pk;
    }

    public List<ArticleModel> getAllContent() {
        return this.mAllContent;
    }

    public void setAllContent(List<ArticleModel> allContent) {
        this.mAllContent = allContent;
    }

    public ChannelUrlModel getmChannelUrlModel() {
        return this.mChannelUrlModel;
    }

    public void setmChannelUrlModel(ChannelUrlModel channelUrlModel) {
        this.mChannelUrlModel = channelUrlModel;
    }

    public AppGetRecommendResult getmAppGetRecommendResult() {
        return this.mAppGetRecommendResult;
    }

    public void setmAppGetRecommendResult(AppGetRecommendResult appGetRecommendResult) {
        this.mAppGetRecommendResult = appGetRecommendResult;
    }

}
