/*
 * Contract IView implements for page lookup, page numbering and turn callbacks; IView leaves
 * goNextPage to subclasses.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

public interface IViewAction {
	IPage getCurrIPage();
	IPage getNextIPage();
	IPage getPreIPage();
	void susseedNext();
	void susseedPre();
	Integer getCurrPage();
	Integer getPageNum();
	void setCurrPage(Integer currPage);
	void goPrePage();
	void goNextPage();
}
