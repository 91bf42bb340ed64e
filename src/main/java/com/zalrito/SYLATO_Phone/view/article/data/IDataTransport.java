/*
 * Gives a view access to the article content of one channel: its total page count, the current
 * page, an article by position, and the related URL, share and common API results. It also lets
 * the view request a further page. Only the contract is declared here, so the paging rules depend
 * on each implementation.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;

import java.util.List;

public interface IDataTransport {
	public int getContentTotalPager();

    public ChannelModel getChannel();

    public int getCurPage();

    public ArticleModel findArticleByIndex(int pos);

    public void loadNextData(int nextPager,boolean isEpisode);

    public boolean isSecondPage();

    public ChannelUrlModel getChannelUrlModel();

    public List<ChannelShareModel> getListChannelShareModel();

    public AppCommonApiResult getAppCommonApiResult();
}
