/*
 * Sends a click-stat request off the UI thread. The constructor stores the url and a weak
 * reference to the context, and doInBackground sends the app's default params to that url through
 * the shared ApiClient.
 */
package com.zalrito.SYLATO_Phone.view.article;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Sends the app's common request params to a click-stat url in the background. The result
 * passed on is always null.
 */
public class ArticleSpecialClickStatTask extends AsyncTask<String,Integer,String>{
	/**
	 * Held weakly so the task does not keep the context alive; if the context has been collected
	 * by the time the task runs, no request is sent.
	 */
	private WeakReference<Context> mContextRef;
	private String mClickStatUrl;
	public ArticleSpecialClickStatTask(Context context,String clickUrl)
	{
		mContextRef=new WeakReference<Context>(context);
		mClickStatUrl =clickUrl;
	}
	@Override
	protected String doInBackground(String... params) {
		Context context = mContextRef.get();
		// An empty url or a collected context skips the request, and the task still returns null.
		if(!TextUtils.isEmpty(mClickStatUrl) && context != null)
		{
			HashMap<String, String> headers = ApiParamsUtils.getDefaultParams(context);
			ApiClient.getInstance().fetchWithParams(mClickStatUrl,headers);
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
