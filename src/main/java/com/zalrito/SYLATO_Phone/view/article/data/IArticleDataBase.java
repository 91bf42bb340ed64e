/*
 * Declares batch navigation, loading, refresh and close operations for an article data source.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

public interface IArticleDataBase {
	
	public int getNextBatch(int nPr);
	
	public int getProBatch(int nPr);
	
	public void close();
	
	public void loadData(int nNextPr);
	
	public void loadRefresh();

}
