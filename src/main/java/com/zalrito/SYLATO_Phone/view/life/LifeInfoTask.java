/*
 * Fetches common info from the SNS API service off the main thread and hands it to a Handler given
 * by the caller. doInBackground runs requestInfo on a worker thread. onPostExecute then runs
 * deliverResult on the UI thread, which sends the model to the handler as message 0.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.os.AsyncTask;
import android.os.Handler;

import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

public class LifeInfoTask extends AsyncTask<Void,Void,AppCommonApiModel> {
	private Handler handler;
	public LifeInfoTask(Handler lindler){
		this.handler = lindler;
	}
	@Override
	protected AppCommonApiModel doInBackground(Void... params) {
		return requestInfo(params);
	}
	
	@Override
	protected void onPostExecute(AppCommonApiModel result) {
		deliverResult(result);
	}
	
	/**
	 * get data with API
	 * */
	protected AppCommonApiModel requestInfo(Void... params){
		SnsApiService snsApiService = SnsApiService.getInstance();
		return snsApiService.getCommonApiResult().getInfo();
	}
	
	protected void deliverResult(AppCommonApiModel result){
		super.onPostExecute(result);
		if(handler!=null){//deliver info to the handler.
			// The result goes into the message's obj field even when it is null.
			handler.obtainMessage(0, result).sendToTarget();
		}
	}
}
