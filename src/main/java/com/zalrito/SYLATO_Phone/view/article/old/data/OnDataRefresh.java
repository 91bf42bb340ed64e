/*
 * Refresh callback; ArticleListBaseActivityForNew answers by showing page 1.
 */
package com.zalrito.SYLATO_Phone.view.article.old.data;

public interface OnDataRefresh {
	void OnRefresh();  //如果当前已经新的加载的更多数据，点击刷新按钮后，通知列表处理
}
