/*
 * Wraps one static thread pool that every caller shares; getInstance creates the holder object on
 * first use, and getThread hands runnables to the pool.
 */
package com.zalrito.SYLATO_Phone.Helper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 用于管理异步线程池
 */
public class ThreadUtils {
	private static ThreadUtils threadUtils = null;
	private static ThreadPoolExecutor executorService = null;
	static{
		// The first 4 runnables get core threads, the next 8 wait in the queue, and then up to 6
		// more threads start. Once all 10 threads are busy and the queue is full, the oldest
		// queued runnable is dropped silently. Extra threads idle for 30 s end.
		executorService = new ThreadPoolExecutor(4, 10,30 , TimeUnit.SECONDS, new ArrayBlockingQueue(8) ,new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	public synchronized static ThreadUtils getInstance(){
		ThreadUtils returnThis = null;
		if(threadUtils != null){
			returnThis = threadUtils;
		}else{
			returnThis = new ThreadUtils();
			threadUtils = returnThis;
		}
		return returnThis;
	}
	
	/**
	 * 将线程扔到线程池
	 * @param runable
	 */
	public void getThread(Runnable runable){
		executorService.execute(runable);
	}
}
