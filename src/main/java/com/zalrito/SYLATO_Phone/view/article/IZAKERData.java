/*
 * Contract for an article list data source: first, local, new and next-page loading, indexed item
 * access paired with a count, the basic result, and close.
 */
package com.zalrito.SYLATO_Phone.view.article;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

public interface IZAKERData {
	public AppGetBasicResult getAppGetBasicResult();
	public void loadNextData();
	public void loadFirstData();
	public void loadLocalData();
	public void loadNewData();
	public int getCount();
	public Object getItem(int location);
	public void close();
}
