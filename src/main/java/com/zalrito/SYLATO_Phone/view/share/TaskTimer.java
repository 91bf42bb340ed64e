/*
 * Wraps one named java.util.Timer to run one-shot TimerTasks after a delay in milliseconds,
 * reporting failure as false.
 */
package com.zalrito.SYLATO_Phone.view.share;

import java.util.Timer;
import java.util.TimerTask;

public class TaskTimer {
	
	private Timer timer;
	
	public TaskTimer(){
		timer = new Timer("timerTask");
	}
	
	public boolean scheduleTask(TimerTask task,long delayed){
		if(this.timer==null){
			return false;
		}
		try {
			timer.schedule(task, delayed);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Nulling the timer makes later scheduleTask calls return false instead of reaching the
	 * cancelled Timer.
	 */
	public void cancelTimer(){
		if(this.timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	
}
