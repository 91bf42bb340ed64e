/*
 * Contract for article list item views: bind an article, size the title, recolor for theme and
 * read state, release resources, report its key.
 */
package com.zalrito.SYLATO_Phone.view.article.list.item;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

public interface IBaseItem {

	void setTextSize(int pixelSize,int articleFont,int vglassApiVersion,boolean mIsNeedReComputeTextSize);
	void inflateData(ArticleModel item,int position);
	/**
	 * 切换app日间/夜间模式
	 */
	void switchAppNightModel();

	void close();

	void clear();
	
	void switchItemIsRead(boolean isRead);
	
	String getPk();

}
