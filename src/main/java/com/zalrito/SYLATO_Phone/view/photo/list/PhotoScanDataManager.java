/*
 * Flattens the cached article results of one ArticleFragmentData into a single list with one entry
 * per image. bind looks up the data by key, registers the content listener, resets the counters
 * and replays every cached result in ascending key order through appendArticles. Later results are
 * appended the same way. Each media item of each article in each config block becomes one
 * PhotoScanBaseData carrying the like URLs, the article's identity and its position in the list.
 * unbind detaches the listener.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.view.article.data.ArticleFragmentData;
import com.zalrito.SYLATO_Phone.view.article.data.OnDataChangeListener;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PhotoScanDataManager  {
	private String articleKey;
	private ArrayList<PhotoScanBaseData> scanData = null;
	private ArticleFragmentData fragmentData = null;
	/**
	 * Running 0-based position across all appended entries; only bind resets it.
	 */
	private int dataIndex = 0;
	/**
	 * Counts the config blocks appended since bind; each entry's page number is taken from it.
	 */
	private int articleIndex = 0;
	
	public void bind(String articleKey, OnDataChangeListener listener) {
		this.articleKey = articleKey;
		this.fragmentData = (ArticleFragmentData) ArticleFragmentData.get(articleKey);
		if(this.fragmentData != null) {
			this.fragmentData.setOnDataChangeListenerForContent(listener);
			Map<Integer, AppGetCacheArticlesResult> resultMap = fragmentData.getmArticleResultMap();
			scanData = new ArrayList<PhotoScanBaseData>();
			this.articleIndex = 0;
			this.dataIndex = 0;
			if(resultMap != null) {
				List<Entry<Integer, AppGetCacheArticlesResult>> entries = new ArrayList<Entry<Integer, AppGetCacheArticlesResult>>(resultMap.entrySet());
				// Sorts by integer key so that results append in key order. For example, keys 2,
				// 0, 1 are appended as 0, 1, 2.
				Collections.sort(entries, new Comparator<Entry<Integer, AppGetCacheArticlesResult>>() {

					@Override
					public int compare(Entry<Integer, AppGetCacheArticlesResult> lhs,
							Entry<Integer, AppGetCacheArticlesResult> rhs) {
						return lhs.getKey() - rhs.getKey();
					}
				});
				for(Entry<Integer, AppGetCacheArticlesResult> entry : entries) {
					appendArticles(entry.getValue(), articleKey);
				}
			}
		}
	}
	
	/**
	 * Returns false and adds nothing when the result or key is null, or when no bind has created
	 * the list.
	 */
	public boolean appendArticles(AppGetCacheArticlesResult appGetCacheArticlesResult, String key) {
		AppGetCacheArticlesResult result = appGetCacheArticlesResult;
		if (result != null && scanData != null && key != null) {
			// convert result to scanData
			String disableLike = result.getBlockInfo().getDisable_like();
			List<IpadConfigModel> ipadConfigList = result.getIpadconfigs();
			for(int i = 0; i < ipadConfigList.size(); i++) {
				// Increments once per config block, even for a block that yields no articles.
				articleIndex++;
				IpadConfigModel ipadConfigModel = ipadConfigList.get(i);
				List<ArticleModel> articles = com.zalrito.SYLATO_Phone.view.article.tools.ArticleFilterUtil.findArticleList(ipadConfigModel, result);
				// This loop variable shadows the field. setPage receives the field (the block
				// count), while setArticleIndex receives the article's position within its block.
				for(int articleIndex = 0; articleIndex < articles.size(); articleIndex++) {
					ArticleModel  article = articles.get(articleIndex);
					List<ArticleMediaModel> mediaList = article.getMedia_list();
					for(int j = 0; j < mediaList.size(); j++) {
						ArticleMediaModel media = mediaList.get(j);
						PhotoScanBaseData scanData = new PhotoScanBaseData(media.getUrl(), media.getM_url());
						scanData.setOriginal(media.getRaw_url());
						scanData.setDescription(media.getComment());
						scanData.setMediaId(media.getId());
						if (result.getInfoUrlModel() != null) {
							scanData.setLikeCountUrl(result.getInfoUrlModel().getLike_count_url());
							scanData.setLikeRemoveUrl(result.getInfoUrlModel().getLike_remove_url());
							scanData.setLikeSaveUrl(result.getInfoUrlModel().getLike_save_url());
							scanData.setReadStat(result.getInfoUrlModel().getReadstat());
						}	
						
						if (disableLike == null) {
							scanData.setDisableLike(article.getDisable_like());
						} else {
							scanData.setDisableLike(disableLike);
						}
						
						scanData.setPk(article.getPk());
						scanData.setWebUrl(article.getWeburl());
						scanData.setAppIds(article.getApp_ids());
						scanData.setDataKey(key);
						scanData.setTitle(article.getTitle());
						scanData.setPage(this.articleIndex);
						scanData.setArticleIndex(articleIndex);
						scanData.setSize(mediaList.size());
						// The index is 1-based within the article's media, and the size is that
						// article's media count. For example, the second of three images gets
						// index 2 and size 3.
						scanData.setIndex(j + 1);
						scanData.setPosition(dataIndex++);
						this.scanData.add(scanData);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	public List<PhotoScanBaseData> getScanData() {
		return this.scanData;
	}
	
	/**
	 * Returns the first entry whose pk matches, which is that article's first image.
	 */
	public PhotoScanBaseData findByKey(String key) {
		if(scanData != null && key != null) {
			for(int i = 0; i < scanData.size(); i++) {
				if(key.equals(scanData.get(i).getPk())) {
					return scanData.get(i);
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Requires a bind that found the fragment data; otherwise fragmentData is null.
	 */
	public void loadNext(int articlePk) {
		fragmentData.loadNextData(articlePk, true);
	}
	
	/**
	 * Appends the result stored under key size - 1, and only when more than one result is cached.
	 * For example, with 3 results it appends key 2.
	 */
	public void reloadLast() {
		Map<Integer, AppGetCacheArticlesResult> resultMap = fragmentData.getmArticleResultMap();
		if(resultMap != null && resultMap.size() > 1) {
			appendArticles(resultMap.get(resultMap.size() - 1), this.articleKey);
		}
	}
	
	public void unbind() {
		if(fragmentData != null) {
			fragmentData.setOnDataChangeListenerForContent(null);
		}
	}
	
}
