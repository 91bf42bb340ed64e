/*
 * Callback that receives a tapped body image view, its article and its view id.
 */
package com.zalrito.SYLATO_Phone.view.photo.list;

import android.view.View;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;

public interface OnPhotoItemClickListener {
	public void onItemClick(View view, ArticleModel articleModel, int itemId);
}
