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
	private Context mContext;
	private String mClickStatUrl;
	public ArticleSpecialClickStatTask(Context context,String clickUrl)
	{
		WeakReference<Context> contextRef=new WeakReference<Context>(context);
		mContext =contextRef.get();
		mClickStatUrl =clickUrl;
	}
	@Override
	protected String doInBackground(String... params) {
		// Sends no request when the url is empty or no context is held.
		if(!TextUtils.isEmpty(mClickStatUrl) && mContext != null)
		{
			HashMap<String, String> headers = ApiParamsUtils.getDefaultParams(mContext);
			ApiClient.getInstance().fetchWithParams(mClickStatUrl,headers);
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
