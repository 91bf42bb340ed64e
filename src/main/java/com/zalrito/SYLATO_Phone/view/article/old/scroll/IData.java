/*
 * Abstract paged data source bound to an IView: subclasses supply page contents, the page count
 * and an end flag, and refreshData pushes the latest count back into the view.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import java.io.Serializable;
import java.util.Objects;

public abstract class IData implements Serializable {
	private static final long serialVersionUID = 1L;
	public IView iView=null;
	public IData(IView iView){
		this.iView=iView;
	}
	public void getLoadArticle(){
	}
	public void getNextArticle() {
		refreshData();
	}
	public void refreshData(){
		if(iView!=null){
			// Checked before the count changes, so only a reader already on the last page gets its
			// three pages updated with the new total.
			boolean iss=Objects.equals(iView.getCurrPage(), iView.getPageNum());
			Integer pageNum=getPageNum();
			iView.setPageNum(pageNum!=null?pageNum:1);
			if(iss){//对应的页
				iView.refreshIPage();
			}
		}
	}
	public Integer getPage(){
		Integer pageNum=getPageNum();
		return pageNum!=null?pageNum:1;
	};
	public abstract Object getPageData(Integer key);
	public abstract boolean isEnd();
	public abstract Integer getPageNum();
	public abstract void close();
	public IView getiView() {
		return iView;
	}

	public void setiView(IView iView) {
		this.iView = iView;
	}
}
