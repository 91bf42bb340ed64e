/*
 * Holds the article list for an episode channel, together with the share list, link model and
 * background image url taken from cached article results. The constructor appends the articles of
 * each normal result in order, later loads append more, and refreshes replace the list. Every
 * accepted result also overwrites the share list and link model, and the background url when the
 * result has one, so the last normal result wins.
 */
package com.zalrito.SYLATO_Phone.view.episode;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.NewsIndexModel;
import com.zalrito.SYLATO_Phone.view.article.data.BaseNewsFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.NewsDataInterface;

import java.util.ArrayList;
import java.util.List;

public class EpisodeData extends BaseNewsFragmentData implements NewsDataInterface.IEpisodeData{
	
	/**
	 * Items stay in arrival order, which is the order the adapter shows them in.
	 */
	List<ArticleModel> articles = new ArrayList<ArticleModel>();
	ChannelUrlModel channelUrlModel;
	List<ChannelShareModel> channelShares;
	String bgImageUrl;
	public EpisodeData(Context context,ChannelModel mChannelModel,
			List<AppGetCacheArticlesResult> appGetCacheArticlesResults,
			NewsIndexModel newsIndexModel) {
		super(context, mChannelModel, appGetCacheArticlesResults, newsIndexModel);
		
		// With no cached results the list stays empty and the share, link and background fields
		// stay null.
		if (appGetCacheArticlesResults == null)
		{
			return;
		}
		
		for(AppGetCacheArticlesResult result:appGetCacheArticlesResults)
		{
			if (result == null)
			{
				continue;
			}
			
			// Results that are not normal add no articles and leave the share, link and background
			// fields unchanged.
			if (result.isNormal()) {
				articles.addAll(result.getArticles());
				updateFromResult(result);
			}
		}
	}
	
	private void updateFromResult(AppGetCacheArticlesResult result)
	{
		channelShares = result.getChannelShares();
		channelUrlModel = result.getInfoUrlModel();
		// When a result has no custom block, the background url from an earlier result is kept.
		if (result.getBlockInfo().getDiy() != null) {
			bgImageUrl = result.getBlockInfo().getDiy().getBgimage_url();
		}
	}

	@Override
	protected void loadComplete(boolean result,
			AppGetCacheArticlesResult appGetCacheArticlesResult, int newsPk,
			String currentSylatoVersion) {
		// The list is updated before the base class handling runs, and that handling runs whether
		// or not the result was accepted.
		if (appGetCacheArticlesResult != null && appGetCacheArticlesResult.isNormal())
		{
			articles.addAll(appGetCacheArticlesResult.getArticles());
			updateFromResult(appGetCacheArticlesResult);
		}
		super.loadComplete(result, appGetCacheArticlesResult, newsPk, currentSylatoVersion);
	}

	@Override
	protected void refreshComplete(boolean result, AppGetCacheArticlesResult appGetCacheArticlesResult, String sylato_version) {
		if (appGetCacheArticlesResult != null && appGetCacheArticlesResult.isNormal())
		{
			// The list is cleared only when the new result is normal, so a failed refresh keeps
			// the articles already shown.
			articles.clear();
			articles.addAll(appGetCacheArticlesResult.getArticles());
			updateFromResult(appGetCacheArticlesResult);
		}
		super.refreshComplete(result, appGetCacheArticlesResult, sylato_version);
	}

	public String getBgImageUrl()
	{
		return bgImageUrl;
	}
	
	@Override
	public int getItemSize() {
		return articles.size();
	}

	@Override
	public Object getItemData(int position) {
		// Throws for positions outside 0 to size minus one.
		return articles.get(position);
	}
	@Override
	public void close() {
		super.close();
	}

	@Override
	public ChannelUrlModel getChannelUrlModel() {
		return channelUrlModel;
	}

	public List<ChannelShareModel> getChannelShares() {
		return this.channelShares;
	}
	

}
