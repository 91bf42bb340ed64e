/*
 * Loads the push switch settings in the background and delivers the result twice: first as a
 * PushSwitchEvent on the default EventBus, then to the optional callback. With useLocalSwitch set,
 * the switches come from PushManager2.getPushSwitches, otherwise from loadPushSwitches. The
 * one-argument constructor chooses getPushSwitches.
 */
package com.zalrito.SYLATO_Phone.view.push;

import android.content.Context;

import com.zalrito.SYLATO_Phone.event.PushSwitchEvent;
import com.zalrito.SYLATO_Phone.manager.PushManager2;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetPushSwitchResult;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PushSwitchTask extends BaseAsyncTask<Void, Void, AppGetPushSwitchResult> {

	public interface PushSwitchCallback{
		public void onPushSwitchResult(AppGetPushSwitchResult pushSwitchResult);
	}

	/**
	 * Held weakly, so the task returns null once the context has been collected, and that null is
	 * still posted as the event.
	 */
	private final WeakReference<Context> contextRef;

	private PushSwitchCallback callback;
	boolean useLocalSwitch;

	public PushSwitchTask(Context c) {
		this(c,true);
	}

	public PushSwitchTask(Context c,boolean useCache) {
		contextRef = new WeakReference<Context>(c);
		this.useLocalSwitch = useCache;
	}

	@Override
	protected AppGetPushSwitchResult doInBackground(Void... voids) {
		return fetchSwitch(voids);
	}

	/**
	 * Returns whatever PushManager2 gives, which may be null.
	 */
	protected AppGetPushSwitchResult fetchSwitch(Void... voids) {
		if(contextRef == null){
			return null;
		}
		Context context = contextRef.get();
		if(context == null){
			return null;
		}
		PushManager2 manager2 = new PushManager2(context);
		AppGetPushSwitchResult freshPushSwitchResult = null;
		if(useLocalSwitch){
			freshPushSwitchResult = manager2.getPushSwitches();
		}else{
			freshPushSwitchResult = manager2.loadPushSwitches();
		}
		return freshPushSwitchResult;
	}


	@Override
	protected void onPostExecute(AppGetPushSwitchResult appGetPushSwitchResult) {
		onSwitchResult(appGetPushSwitchResult);
	}

	/**
	 * The event is posted before the callback runs, and both receive the result even when it is
	 * null.
	 */
	protected void onSwitchResult(AppGetPushSwitchResult pushSwitchResult){
		super.onPostExecute(pushSwitchResult);
		//发送事件
		EventBus.getDefault().post(new PushSwitchEvent(pushSwitchResult));
		Context context = contextRef.get();
		if(callback != null){
			callback.onPushSwitchResult(pushSwitchResult);
		}
	}

	public void setCallback(PushSwitchCallback callback) {
		WeakReference<PushSwitchCallback>  weakReference = new WeakReference<PushSwitchCallback>(callback);
		this.callback = weakReference.get();
	}
}
