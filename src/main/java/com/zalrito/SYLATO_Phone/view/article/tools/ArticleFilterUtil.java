/*
 * Picks, from a cached article result, the articles whose pk appears in the config's pk list, in
 * that list's order.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;

import java.util.ArrayList;
import java.util.List;

public class ArticleFilterUtil {
	public static List<ArticleModel> findArticleList(IpadConfigModel ipadConfigModel, AppGetCacheArticlesResult articleLists) {
		List<ArticleModel> ipadArtilceList = new ArrayList<ArticleModel>();
		List<String> ipadArtilceListPK = ipadConfigModel.getArticlesPkList();
		List<ArticleModel> articleList = articleLists.getArticles();
		// A null pk list or article list yields an empty list. For each pk only the first article
		// with that pk is added, and pks with no match are skipped. Example: pks [b, a] and
		// articles [a, b, c] give [b, a].
		for (int i = 0; ipadArtilceListPK != null && i < ipadArtilceListPK.size(); i++) {
			for (int j = 0; articleList != null && j < articleList.size(); j++) {
				if (ipadArtilceListPK.get(i).equals(articleList.get(j).getPk())) {
					ipadArtilceList.add(articleList.get(j));
					break;
				}
			}
		}
		return ipadArtilceList;
	}
}
