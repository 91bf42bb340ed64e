/*
 * Lets the parent parse the articles response, then keeps only the first entry of the articles
 * array as a separately parsed ArticleModel.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGetPushArticleResult extends AppGetCacheArticlesResult{

	private static final long serialVersionUID = -3346252721139864752L;
	private ArticleModel mArticle;
	@Override
	public void fillWithJSONObject(JSONObject json)
	{
		super.fillWithJSONObject(json);
        // 解析文章列表
        JSONArray articlesJsonArray = json.optJSONArray("articles");
        if (articlesJsonArray != null) {
            JSONObject temp = null;
            ArticleModel article;
            // Only index 0 is read and any further articles are ignored here; mArticle stays null
            // when articles is absent.
            temp = articlesJsonArray.optJSONObject(0);
            article = new ArticleModel();
            article.fillWithJSONObject(temp);
            this.mArticle = article;
        }
	}
	public ArticleModel getArticle(){
		return this.mArticle;
	}

}
