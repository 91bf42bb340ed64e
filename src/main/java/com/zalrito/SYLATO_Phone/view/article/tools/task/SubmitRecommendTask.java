/*
 * Sends one report to the given URL in the background through AppService. The report is a
 * three-entry map of the pk, app_id and id passed to the constructor; execute arguments are
 * ignored and nothing is returned to the UI thread.
 */
package com.zalrito.SYLATO_Phone.view.article.tools.task;

import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.util.HashMap;
import java.util.Map;

public class SubmitRecommendTask extends AsyncTask<Object, String, Void>
{
	private String url;
	private String pk;
	private String app_id;
	private String id;
	public SubmitRecommendTask(String url, String pk, String app_id,String id) {
		this.app_id=app_id;
		this.pk=pk;
		this.url=url;
		this.id=id;
	}
	@Override
	protected Void doInBackground(Object... params) {
		Map<String,String> extraInfo=new HashMap<String,String>();
		extraInfo.put("pk", pk);
		extraInfo.put("app_id", app_id);
		extraInfo.put("id", id);
		AppService service=AppService.getInstance();
		service.submitInfoMsg(url, extraInfo);
		return null;
	}
	
}
