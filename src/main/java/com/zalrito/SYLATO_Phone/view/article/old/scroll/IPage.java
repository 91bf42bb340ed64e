/*
 * Base for one reusable page view whose size is fixed at construction. The parent places it by
 * calling moveByXY, which records the position and lays the page out directly. showCurrPageDate
 * marks it as the current page until free clears the flag.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

@Deprecated
public abstract class IPage extends ViewGroup{
	
	private boolean isCurrPage=false;	//当前页
	/**
	 * Size used by moveByXY(x, y); viewX and viewY stay -1 until the first move.
	 */
	private Integer viewWidth=-1;
	private Integer viewHeight=-1;
	private Integer viewX=-1;
	private Integer viewY=-1;
	public IPage(Context context, AttributeSet attrs,Integer viewWidth,Integer viewHeight) {
		super(context, attrs);
		this.setBackgroundColor(0x00000000);
		this.viewWidth=viewWidth;
		this.viewHeight=viewHeight;
	}
	public void moveByXY(Integer x,Integer y,Integer width, Integer height){
		viewX=x;
		viewY=y;
		this.layout(x, y, x+width, y+height);
	}
	public void showCurrPageDate(){
		isCurrPage=true;
	}
	/**
	 * Empty, so this class itself places none of its children.
	 */
	protected void onLayout(boolean isChange, int l, int t, int r, int b) {
	}
	
	public abstract void close();
	public abstract  boolean onBackMenuClick();
	public abstract void setData(Object obj);
	public abstract void clearData();
	public abstract void setPage(Object obj);
	public abstract void setPageNum(Object obj);
	public abstract int  getPage();
	public abstract void showMenu();
	/**
	 * Example: a 720-wide page moved to (-720, 0) is laid out from -720 to 0.
	 */
	public void moveByXY(Integer x,Integer y){
		moveByXY(x,y, viewWidth,viewHeight);
	}
	public void onRefreshComment(String commentCount){};
	public void  goneView(){
		this.setVisibility(GONE);
	};
	public void  showView(){
		this.setVisibility(VISIBLE);
	};
	public Integer getViewWidth() {
		return viewWidth;
	}
	public Integer getViewHeight() {
		return viewHeight;
	}
	public Integer getViewX() {
		return viewX;
	}
	public Integer getViewY() {
		return viewY;
	}
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}
	public void free(){
		isCurrPage=false;
	}
	public boolean isCurrPage() {
		return isCurrPage;
	}
}
