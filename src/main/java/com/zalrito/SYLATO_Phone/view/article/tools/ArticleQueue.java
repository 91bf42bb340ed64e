/*
 * Registers a queue named ArticleContentQueue that offers four named thread pools. Each constant
 * matches the middle of a getter name, so BaseQueue.createThreadPoolExecutor can find the getter
 * by reflection. For example, Image resolves to getImageThreadPoolExecutor and Article to
 * getArticleThreadPoolExecutor.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import java.util.concurrent.ThreadPoolExecutor;

public class ArticleQueue extends BaseQueue{
	 public static final String ARTICLECONTENTQUEUE = "ArticleContentQueue";  
	 public static final String ARTICLEQUEUE_ARTICLECONTENT = "Article";  
	 public static final String ARTICLEQUEUE_IMAGE = "Image";  
	 public static final String ARTICLEQUEUE_IMGANDCOMMENT = "ImageAndComment";  
	 public static final String ARTICLEQUEUE_COMMENTIMAGE = "CommentImage";  
	 
	 //[[ 构造与初始化
	public ArticleQueue() {
		super(ARTICLECONTENTQUEUE);
	}
	//]]
	

	//[[ 给外界的接口方法
	public ThreadPoolExecutor getArticleThreadPoolExecutor() {
		// Each call builds a new pool with 3 core threads, 6 at most, a 1-second keep-alive and
		// room for 10 queued tasks, and stores it under its name.
		return this.buildThreadPoolExecutor(ARTICLEQUEUE_ARTICLECONTENT, 3, 6, 1, 10);
	}
	public ThreadPoolExecutor getImageAndCommentThreadPoolExecutor() {
		return this.buildThreadPoolExecutor(ARTICLEQUEUE_IMGANDCOMMENT, 3, 6, 1, 10);
	}
	public ThreadPoolExecutor getImageThreadPoolExecutor() {
		return this.buildThreadPoolExecutor(ARTICLEQUEUE_IMAGE, 3, 6, 1, 10);
	}
	public ThreadPoolExecutor getCommentImageThreadPoolExecutor() {
		// Comment images get a larger pool, with 5 core threads and up to 10.
		return this.buildThreadPoolExecutor(ARTICLEQUEUE_COMMENTIMAGE, 5, 10, 1, 10);
	}
	//]]


}
