/*
 * List callback; ArticleListAdapter gets it from BaseAdapter.
 */
package com.zalrito.SYLATO_Phone.view.article.old.data;

public interface OnDataLoadingFinish {
	void notifyDataSetChanged();    //刷新列表
}
