package com.zalrito.SYLATO_Phone.view.article;

/**
 * 文章当前所处状态
 * 
 */
public interface IArticleState {
	/**
	 * 打开文章
	 */
	public void show();

	/**
	 * 关闭文章
	 */
	public void close();

	/**
	 * 释放文章资源
	 */
	public void free();
}
