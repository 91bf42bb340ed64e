/*
 * Runs BackgroundTasks one at a time on one worker thread started by the constructor. add gives
 * each task an increasing id, appends it and wakes the worker if it is in a timed wait. The worker
 * repeatedly takes the highest-priority task not cancelled, removes it from the list and calls its
 * start on that thread. The synchronized methods share the queue's monitor; cencal ends the loop
 * by clearing isRunning and interrupting.
 */
package com.zalrito.SYLATO_Phone.Helper;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.task.BackgroundTask;
import com.zalrito.SYLATO_Phone.task.TaskType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务队列，
 * 管理任务的执行，取消
 */
public class TaskQueue {
	int sumTask = 0;
	LinkedList taskList = null;
	private Thread worker = null;
	volatile boolean isRunning = true;
	/**
	 * Set in downTastList and not cleared after the task finishes; getTaskList counts it together
	 * with the queued tasks of its type.
	 */
	private BackgroundTask executeTask = null;//正在执行的任务
	private String name = "task";
	public TaskQueue() {
		taskList  = new LinkedList();
		startTask();
	}
	private synchronized void addTask(BackgroundTask task) {
		sumTask++;
		int[] deleteInedx = new int[taskList.size()];		
		task.setId(sumTask);
		taskList.add(task);
		for (int delete : deleteInedx) {
			if ( delete < taskList.size()) {
				taskList.get(delete);
			}
		}
	}
	
	
	/**
	 * 启动线程
	 */
	private void  startTask(){
		worker = new Thread(){
			@Override
			public void run() {
				// An interrupt from add ends an empty-list wait and the loop continues; the loop
				// breaks only when isRunning was cleared.
				while (isRunning) {
					if (taskList.size()>0) {//是否有任务没执行
						downTastList();//执行任务
					}else {
						//睡眠
						try {
							sleepThread();
						} catch (Exception e) {
							if (isRunning) {
							}else {
								break;
							}
							
						}
					}
				}
			}
		};
		worker.start();		
	}
	
	final void downTastList(){
			 // The task leaves taskList before start, so remove(task) no longer finds a running
			 // task.
			 executeTask = getMaxTask();
			 if (executeTask != null) {
				 remove(executeTask);
				 executeTask.start();
			 }
	}
	
	/**
	 * 睡眠线程
	 * @throws InterruptedException
	 */
	private synchronized void sleepThread() throws InterruptedException{
		if (taskList.isEmpty()) {
			// Waits up to 3,240,000 ms (54 minutes); add interrupts it early.
			wait(3240*1000);
		}
	}
	
	/**
	 * 取消执行
	 */
	public void cencal() {
		isRunning = false;
		worker.interrupt();
	}
	
	/**
	 * 取最大优先级任务
	 * @return
	 */
	private synchronized BackgroundTask getMaxTask(){
		int length = taskList.size();
		BackgroundTask maxTask = null;
		for (int i = 0; i < length; i++) {
			if (i < taskList.size()) {
				BackgroundTask task = (BackgroundTask) taskList.get(i);
				if (task.isCancel()) {
					taskList.remove(i--);
				} else if (maxTask == null || task.getPriority() > maxTask.getPriority()) {
					maxTask = task;
				}
			}else {
				break;
			}
		}
		return maxTask;
	}
	
	public void add(BackgroundTask task){
		addTask(task);
		// Only a worker in TIMED_WAITING is interrupted; a worker busy with a task finds the new
		// one on its next loop.
		if (worker.getState() == Thread.State.TIMED_WAITING) {
			worker.interrupt();
		}
	}
	
	
	/**
	 * 执行任务
	 */
	public synchronized void execute(BackgroundTask task) {
		// Every task goes to the application's queue; getFreeTask ignores the priority.
		TaskQueue queue = getFreeTask(task.getPriority());
		queue.add(task);
	}
	/**
	 * 获取执行任务
	 * @param priority
	 * @return
	 */
	private TaskQueue getFreeTask(int priority) {
		return SYLATOApplication.getTaskQueue();
	}
	
	private TaskQueue getQueue(TaskQueue a,TaskQueue b){
		TaskQueue queue = b;
		if (a != null || b == null ) {
			if (a != null && b == null) {
				queue = a;
			}else if (a == null && b == null) {
				queue = null;
			}else if (a.isWait()){
				queue = a;
			}else if (!b.isWait() && a.getSize() <= b.getSize()) {
				queue = a;
			}
		}
		return queue;
	}
	
	public int getSize(){
		return taskList.size();
	}

	public boolean isWait(){
		if (worker.getState() == Thread.State.TIMED_WAITING) {
			return true;
		}else {
			return false;
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public synchronized List remove(TaskType type,int sum) {
		return remove(type, sum, true);
	}
	

	/**
	 * 移除任务
	 * @param type
	 * @param sum
	 * @return 执行的任务类容
	 */
	public synchronized List remove(TaskType type,int sum,boolean isDelete) {
		// Returns every task of the type, executeTask included; trimming happens only when there
		// are more than sum and isDelete is true.
		List typeList = getTaskList(type);
		int downImageWait = typeList.size();
		if (downImageWait > sum) {
			if (isDelete) {
				removeTaskList(sum, typeList);
			}
		}
		return typeList;
	}
	
	
		
	/**
	 * 移除指定的任务列表
	 * @param sum
	 * @param typeList
	 */
	private void removeTaskList(int sum,List typeList) {
		// Visits the first size-sum entries, the oldest queued first. Example: 5 tasks of the type
		// with sum 2 checks the first 3, and only those whose isDelete is true are cancelled,
		// closed and dequeued.
		int len = typeList.size()-sum;
		for (int i = 0; i < len; i++) {
			if (((BackgroundTask)typeList.get(i)).isDelete()) {
				BackgroundTask task  = (BackgroundTask)typeList.get(i);
				task.cencel();
				task.close();
				taskList.remove(task);
			}
		}
	}
 
	
	/**
	 * 得到某一类型的任务
	 * @param type
	 * @return
	 */
	private List getTaskList(TaskType type){
		List typeList = new ArrayList();
		int letgh = taskList.size();
		for (int i =  0;i < letgh; i++) {
			if (i < taskList.size()) {
				BackgroundTask task = (BackgroundTask)taskList.get(i);
				if (task.getType() == type) {
					typeList.add(task);
				}
			}
		}
		
		// Appended last, so removeTaskList reaches it only when sum is 0.
		if (executeTask != null && executeTask.getType() == type) {
			typeList.add(executeTask);
		}

		return typeList;
	}
	
	/**
	 * 移除任务
	 * @param task
	 * @return
	 */
	public synchronized boolean remove(BackgroundTask task){
		if (taskList.contains(task)) {
			taskList.remove(task);
			return true;
		}
		return false;
	}
	
	
}
