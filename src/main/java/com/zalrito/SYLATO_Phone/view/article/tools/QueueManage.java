/*
 * Holds a lazily created, process-wide registry of BaseQueue objects, keyed by each queue's
 * queueType. removeQueue closes all of a queue's pools before dropping it from the registry.
 */
package com.zalrito.SYLATO_Phone.view.article.tools;

import java.util.HashMap;
import java.util.Map;

public class QueueManage {

	private static QueueManage mQueueManage = null;
	private Map<String,BaseQueue> myQueueManage = new HashMap<String, BaseQueue>(); 
	
	private QueueManage()
	{
			
	}
	
	public static QueueManage getInstance(){
		if(mQueueManage==null){
			mQueueManage = new QueueManage();
		}
		return mQueueManage;
	}
	
	//[[获取某个队列（多线程）
	public BaseQueue getQueue(String QueueName){
		if(myQueueManage==null){
			return null;
		}else{
			return myQueueManage.get(QueueName);
		}
	}
	public void getQueueSize(){
		myQueueManage.size();
	}
	public void addQueue(BaseQueue base){
		// A second queue with the same type replaces the first without closing it.
		myQueueManage.put(base.queueType, base);
	}
	public void removeQueue(String QueueName){
		if(getQueue(QueueName)!=null)
		{
			// Closing before removal shuts down every pool of the queue and nulls its map.
			getQueue(QueueName).close();
		}
		myQueueManage.remove(QueueName);
	}
	
	
	
}
