/*
 * Callbacks an animation view reports drag outcomes through: finished or abandoned turns forward
 * and back, plus drag start.
 */
package com.zalrito.SYLATO_Phone.view.article.old.scroll;

public interface IDrawViewDelegate {
	/**
	 * 拖动完成
	 */
	void successNext();
	
	/**
	 * 返回上一页
	 */
	void successPre();
	/**
	 * 返回上一页拖动不成功
	 */
	void failPre();
	/**
	 * 下一页拖动不成功
	 */
	void failNext();
	
	/**
	 * 拖动开始
	 */
	void prepareFinish();
}
