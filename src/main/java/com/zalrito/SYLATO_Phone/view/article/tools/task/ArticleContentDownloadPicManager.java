/*
 * Schedules article picture downloads so that at most two run on the shared BaseQueue at a time.
 * startArticlePic wraps each media model in a ContentPicRunnable, queues them all, and submits the
 * first two. Each finished runnable calls onPost on the one shared instance, which submits the
 * next task.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.content.Context;
import android.os.Handler;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.view.article.tools.BaseQueue;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 文章页面图片和插图下载管理
 */
public class ArticleContentDownloadPicManager implements ContentPicRunnable.IArticleDownloadPicListener {


	/**
	 * The lazily created single instance; every ContentPicRunnable built here reports back to it.
	 */
	private static ArticleContentDownloadPicManager instance = null;
	private final String TAG = ArticleContentDownloadPicManager.class.getSimpleName();

	/**
	 * Tasks built but not yet submitted, kept in picture order.
	 */
	private Queue<BaseImageRunnable> penddingRunnables;

	/**
	 * The queue from the last startArticlePic call; onPost submits to it and does nothing while it
	 * is null.
	 */
	BaseQueue mBaseQueue=null;

	//是否继续预下载
	private boolean isContinuePre;

	// 同时下载任务个数
	private static final int MAX_RUN_NUM = 2;

	public boolean isContinuePre() {
		return isContinuePre;
	}

	public void setContinuePre(boolean continuePre) {
		isContinuePre = continuePre;
	}

	private ArticleContentDownloadPicManager() {
		super();
		isContinuePre=false;
		penddingRunnables = new LinkedList<>();
	}

	public static synchronized ArticleContentDownloadPicManager getInstance(BaseQueue queue) {
		if (instance == null) {
			instance = new ArticleContentDownloadPicManager();
		}
		return instance;
	}

	/**
	 * 启动下载
	 * @param handler    下载完毕后更新全局handler
	 */
	public boolean startArticlePic(List<ArticleMediaModel> articlePicList, String articlePk, Handler handler, Context context, BaseQueue baseQueue){

		// Holds only the result of the last offer, and stays false when the list is null or empty.
		boolean result = false;

		if (baseQueue!=null ){

			mBaseQueue=baseQueue;

			// With isContinuePre false, tasks left over from an earlier call are dropped first.
			if (!isContinuePre){
				release();
			}

			//--------------将要下载的任务放入队列------------
			if(articlePicList !=null && articlePicList.size()>0){

				for (int i = 0; i < articlePicList.size(); i++){
					ArticleMediaModel mediaModel = articlePicList.get(i);

					// 构造用于文章下载的Runnable
					ContentPicRunnable contentPicRunnable = new ContentPicRunnable(i, mediaModel, articlePk , handler, context);

					// 给Runnable增加下载完毕后状态更新的监听器。
					contentPicRunnable.setmIArticleDownloadPicListener(this);

					//将总任务放入线性队列区分
					result=penddingRunnables.offer(contentPicRunnable);
				}
			}

			//---------------优先取队列头部的两个任务开始下载，每个任务下载完开始下一个任务---------------------
			// 同时下载的任务数MAX_RUN_NUM个
			for (int j = 0; j< MAX_RUN_NUM; j++){

				// With five pictures, tasks 0 and 1 are submitted here and tasks 2 to 4 wait for
				// onPost.
				if (!penddingRunnables.isEmpty()&& mBaseQueue!=null){
					mBaseQueue.addTask("ImageAndComment",penddingRunnables.poll());
				}

			}
		}

		return result;


	}

	public void release(){
		penddingRunnables.clear();
	}

	//-----------------------实现了IArticleDownloadPicListener接口-----------------
	/**
	 * 图片下载完成后回调，从队列中取出下一个任务开始下载
	 */
	@Override
	public  void onPost(String articlePk, int artilePicPk) {


		// Each completion submits one pending task, which keeps up to two running until the queue
		// is empty.
		if (!penddingRunnables.isEmpty()&& mBaseQueue!=null){

			mBaseQueue.addTask("ImageAndComment",penddingRunnables.poll());
		}

	}


}
