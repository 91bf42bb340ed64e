/*
 * Controls a news list's display and paging. Because it extends OnDataChangeListener, it also
 * receives that list's loading, refresh and network error events.
 */
package com.zalrito.SYLATO_Phone.view.article.data;

public interface INewsActionTransfer extends OnDataChangeListener{

	public void setIArticleListDataTransfer(INewsListDataTransfer articleListDatalistener);
	
	public void notifyDataSetChanged();
	
	public void destroy();
	
	public boolean close();

	public void notifyChangePage(int i);

    public int getCurrPage();

    public void setCurrPage(int currPage);
}
