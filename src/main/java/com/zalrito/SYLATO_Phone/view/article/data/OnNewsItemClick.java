/*
 * Callback for a tapped news item, giving both its view and its article.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

public interface OnNewsItemClick {
	
	public void OnItemClick(View view,ArticleModel articleModel);

}
