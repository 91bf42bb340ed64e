/*
 * Page contract with current-page and page-count setters, plus menu, release and close hooks.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

@Deprecated
public interface ISlidingPage {
void setCurrPage(int currPage);
void setPageNum(int pageNum);
boolean isConsumption(); 
void  showCurrPage();
void  showMenu();	//控制头的显示
void free();
void close();
}
