/*
 * Background task that turns a batch of post exposure statistics into JSON with Gson and sends it
 * through DiscussionPostRepository.recordExposureStat, returning that call's ApiResult.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.GsonBuilder;
import com.zalrito.SYLATO_Phone.network.ApiResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PostStatisticsUploadTask extends AsyncTask<Void, Void, ApiResult> {
	private ArrayList<GroupPostStatisticsModel> statistics = new ArrayList();
	private Context context;
	public PostStatisticsUploadTask(Context context,ArrayList<GroupPostStatisticsModel> groupPostsStatistics) {
		super();
		// The entries are copied into a new list, so later changes to the caller's list don't
		// alter what is uploaded.
		this.statistics.addAll(groupPostsStatistics);
		WeakReference<Context> contextWs = new WeakReference(context);
		this.context = contextWs.get();
	}
	
	@Override
	protected ApiResult doInBackground(Void... params) {
		// Without a context nothing is sent and the result is null.
		if(this.context == null){
			return null;
		}
		DiscussionPostRepository gm = new DiscussionPostRepository(this.context);
		String data = new GsonBuilder().create().toJson(statistics);
		return gm.recordExposureStat(data);
	}

}
