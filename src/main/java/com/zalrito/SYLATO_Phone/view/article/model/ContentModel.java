/*
 * Mutable holder that bundles an article with its comment URL, its channel and shared API
 * configuration. Every field starts null and is filled only through its setter. Getters return the
 * stored reference without copying it.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;

public class ContentModel {
	//文章数据源
    private ArticleModel mArticleModel;
    //评论链接
    private String commURL;
    //所属板块
    private ChannelModel mChannelModel;
    //配置相关
    private AppCommonApiResult appCommonApiResult;
	public ArticleModel getmArticleModel() {
		return mArticleModel;
	}
	/**
	 * There is no null check, so passing null clears the article.
	 */
	public void setmArticleModel(ArticleModel mArticleModel) {
		this.mArticleModel = mArticleModel;
	}
	public String getCommURL() {
		return commURL;
	}
	public void setCommURL(String commURL) {
		this.commURL = commURL;
	}
	public ChannelModel getmChannelModel() {
		return mChannelModel;
	}
	public void setmChannelModel(ChannelModel mChannelModel) {
		this.mChannelModel = mChannelModel;
	}
	public AppCommonApiResult getAppCommonApiResult() {
		return appCommonApiResult;
	}
	public void setAppCommonApiResult(AppCommonApiResult appCommonApiResult) {
		this.appCommonApiResult = appCommonApiResult;
	}
}
