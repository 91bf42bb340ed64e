/*
 * Builds, once in the constructor, a 1-based map of the first picture of each article that has
 * any, together with the article's pk. It then serves that map as a single complete data set to
 * the paging view.
 */
package com.zalrito.SYLATO_Phone.view.old.imageview.helper;

import android.content.Context;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.article.old.scroll.IData;
import com.zalrito.SYLATO_Phone.view.old.imageview.model.CachedPicture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of a channel's cached article pages: the first picture of each article that has
 * one, keyed 1, 2, ... in page and article order.
 */
public class ImageDataSource extends IData {
	private static final long serialVersionUID = 1L;
	private final HashMap<Integer, CachedPicture> pictureMap = new HashMap<Integer, CachedPicture>();

	public ImageDataSource(Context context, ChannelModel channelModel,
			List<AppGetCacheArticlesResult> cacheArticles) {
		super(null);
		// Null pages, and pages without articles, are skipped without using up a key.
		for (AppGetCacheArticlesResult page : cacheArticles) {
			if (page == null || page.getArticles() == null) {
				continue;
			}
			for (ArticleModel article : page.getArticles()) {
				if (article.getMedia_list() != null && !article.getMedia_list().isEmpty()) {
					// Using size + 1 as the key keeps keys consecutive from 1. For example, pages
					// [A with 2 pictures, B with none] and [C with 1] give 1 → A's first picture
					// and 2 → C's.
					pictureMap.put(pictureMap.size() + 1, new CachedPicture(
							article.getMedia_list().get(0).getUrl(), article.getPk()));
				}
			}
		}
	}

	/**
	 * Returns the map itself, so changes made through it and through close are seen by every
	 * holder.
	 */
	public Map<Integer, CachedPicture> getPictureMap() {
		return pictureMap;
	}

	@Override
	public Object getPageData(Integer key) {
		return pictureMap.get(key);
	}

	@Override
	public boolean isEnd() {
		// All the data is loaded in the constructor, so there is never a further page to fetch.
		return true;
	}

	@Override
	public Integer getPageNum() {
		return pictureMap.size();
	}

	@Override
	public void close() {
		pictureMap.clear();
	}
}
