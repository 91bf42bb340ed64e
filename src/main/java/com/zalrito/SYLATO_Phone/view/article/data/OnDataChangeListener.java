/*
 * Callbacks for a data source's load and refresh cycles, each with start, end and completion
 * events, plus network errors reported by code.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

public interface OnDataChangeListener {
	
	public void onDataLoadingStart();
	
	public void onDataLoadingEnd();
	
	public void onDataLoadingComplete(boolean isAppend,String articleName);
	
	public void onDataRefreshStart();
	
	public void onDataRefreshEnd();
	
	public void onDataRefreshComplete(boolean needToScrollTop,String articleName);
	
	public void onNetWorkError(int errorCode);
}
