/*
 * Runs one favorites network call off the main thread. CHK fetches through fetchFavorites, while
 * SUMBIT sends pendingTags and tags through submitFavorites. The result, which may be null, goes
 * to the callback on the main thread. Tags and the callback should be set before execute. The
 * context is held weakly, so contextRef.get() returns null once the context has been collected.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.manager.FavoriteRequestManager;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBasicResult;

import java.lang.ref.WeakReference;
import java.util.List;

public class FavoriteSyncTask extends AsyncTask<Void, Void, Object>{
	private List<String> tags;
	private List<String> pendingTags;
	private WeakReference<Context> contextRef;
	private Action action;
	private ResultCallback callback;

	public interface ResultCallback {
		public void onResult(Object results);
	}

	public enum Action {
		SUMBIT, CHK
	}

	public void setTags(List<String> items) {
		tags = items;
	}

	public void setPendingTags(List<String> items) {
		pendingTags = items;
	}

	public FavoriteSyncTask(Action act, Context context){
		action = act;
		contextRef = new WeakReference<Context>(context);
	}

	@Override
	protected Object doInBackground(Void... params) {
		return this.runAction(params);
	}

	protected Object runAction(Void... params) {
		AppGetBasicResult results = null;
		FavoriteRequestManager dataSource = null;
		// A new request manager is built for each run from whatever context the weak reference
		// still holds.
		dataSource = new FavoriteRequestManager(contextRef.get());
		switch(action) {
		case CHK:
			results = dataSource.fetchFavorites();
			break;
		case SUMBIT:
			results = dataSource.submitFavorites(pendingTags, tags);
			break;
		default: break;
		}
		return results;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}

	public void setCallback(ResultCallback newItem) {
		callback = new WeakReference<ResultCallback>(newItem).get();
	}
}
