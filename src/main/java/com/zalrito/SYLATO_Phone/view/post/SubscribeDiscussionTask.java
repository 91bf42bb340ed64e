/*
 * Fetches the user's subscribed discussion topics off the UI thread, uses the cached copy when the
 * response is not normal, and stores whichever result it has in TopicCache. Context and listener
 * are held through weak references so the task does not keep them alive. The listener then
 * receives the flag given at construction, not whether the fetch worked.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;

public class SubscribeDiscussionTask extends AsyncTask<Object, Void, Void> {

	private WeakReference<Context> contextRef;
	private WeakReference<OnSubscribeResultListener> listenerRef;
	private boolean subscribe = false;

	public interface OnSubscribeResultListener{
		/**
		 * 订阅任务完成后回调
		 * @param subscribe 创建任务时传入的标记
		 */
		public void onSubscribeResult(boolean subscribe);
	}

	public SubscribeDiscussionTask(Context context, OnSubscribeResultListener listener, boolean subscribe){
		this.contextRef = new WeakReference<Context>(context);
		this.listenerRef = new WeakReference<OnSubscribeResultListener>(listener);
		this.subscribe = subscribe;
	}

	@Override
	protected Void doInBackground(Object... params) {
		// The execute arguments are not read; the task ends early if the context has already been
		// collected.
		if(contextRef == null || contextRef.get() == null){
			return null;
		}
		
		DiscussionPostRepository repo = new DiscussionPostRepository(contextRef.get());
		String subscribeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSubscribeDiscussionUrl();
		
		//请求订阅话题
		AppTopicResult subscribeResult = repo.fetchSubscribedTopics(subscribeUrl, false);
		if(!AppBasicProResult.isNormal(subscribeResult)){
			//取缓存
			subscribeResult = repo.readSubscribedTopicsCache();
		}
		
		TopicCache.setTopicsFromResult(subscribeResult);
		
		return null;
	}
	
	/**
	 * 订阅结果回调
	 */
	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread and skips the callback when the listener has been collected.
		super.onPostExecute(result);
		if(listenerRef != null && listenerRef.get() != null){
			listenerRef.get().onSubscribeResult(subscribe);
		}
	}
}
