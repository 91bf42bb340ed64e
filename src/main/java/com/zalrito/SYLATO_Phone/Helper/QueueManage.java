/*
 * Keeps one process-wide map from queue type to BaseQueue, created on first getInstance call;
 * addQueue replaces any queue already registered under the same type, and removeQueue closes the
 * registered queue before dropping it.
 */
package com.zalrito.SYLATO_Phone.Helper;

import java.util.HashMap;
import java.util.Map;

public class QueueManage {
	private Map queues = new HashMap();// 队列管理
	private static QueueManage queueManage = null;
	
	private QueueManage(){}
	
	public static QueueManage getInstance(){
		if(queueManage == null){
			queueManage = new QueueManage();
		}
		return queueManage;
	}
	
	public void addQueue(BaseQueue queue){
		queues.put(queue.queueType, queue);
	}
	
	public BaseQueue getQueue(String queueType){
		if(queues == null){
			return null;
		}
		return ((BaseQueue)queues.get(queueType));
	}
	
	public void getQueueSize(){
		queues.size();
	}
	
	public void removeQueue(String queueType){
		if(getQueue(queueType) != null){
			getQueue(queueType).close();
		}
		queues.remove(queueType);
	}
}
