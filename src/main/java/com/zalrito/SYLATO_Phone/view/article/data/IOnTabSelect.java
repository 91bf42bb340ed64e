/*
 * Receives tab selections and opens either a channel block, optionally refreshed and scrolled to
 * the top, or a single article.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

public interface IOnTabSelect {
	
	public void OnTabSelectOpenBlock(ChannelModel channelModel,boolean bRefresh,boolean isGoTop);
	public void OnTabSelectOpenArticle(ArticleModel articleModel);

}
