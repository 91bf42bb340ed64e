/*
 * Plain holder that bundles an article, its channel and a comment URL string; the fields start as
 * null and the setters store values without checks.
 */
package com.zalrito.SYLATO_Phone.view.article.model;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

public class ContentModle {
	private ArticleModel mArticleModel;
	private String commURL;
	private ChannelModel mChannelModel;

	public ArticleModel getmArticleModel() {
		return mArticleModel;
	}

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

}
