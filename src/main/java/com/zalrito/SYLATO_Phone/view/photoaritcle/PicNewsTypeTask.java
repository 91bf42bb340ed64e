/*
 * Runs PicNewsTypeLoader on a background thread and reports to a PicNewsLoadCallback. It calls
 * onRefreshChanged before starting, onCategoriesLoaded with the result, or onLoadFinished if
 * cancelled. The url is the first argument to execute.
 */
package com.zalrito.SYLATO_Phone.view.photoaritcle;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrito.SYLATO_Phone.model.appresult.AppGetPicNewTypesResult;

public class PicNewsTypeTask extends AsyncTask<String, Integer, AppGetPicNewTypesResult>{
	/**
	 * Set the listener through setListener before execute, or the onPreExecute report is missed.
	 */
	PicNewsLoadCallback listener;
	boolean refreshing = false;
	Context context;

	public PicNewsTypeTask(Context context, boolean refresh) {
		this.refreshing = refresh;
		this.context = context;
	}

	@Override
	protected AppGetPicNewTypesResult doInBackground(String... params) {
		return loadTypes(params);
	}

	@Override
	protected void onPostExecute(AppGetPicNewTypesResult result) {
		deliverResult(result);
	}
	
	protected AppGetPicNewTypesResult loadTypes(String... params) {
        // execute needs at least one argument; with none, this line throws.
        String url = params[0];
        PicNewsTypeLoader loader = new PicNewsTypeLoader();
        // With refreshing true, the cache is tried first and the network is used only when no
        // cache exists. With refreshing false, the network is always used.
        if (refreshing) {
            AppGetPicNewTypesResult cachedResult = loader.loadCachedTypes(context);
            if (cachedResult != null) {
                return cachedResult;
            } else {
                return loader.fetchTypes(context, url);
            }
        } else {
            return loader.fetchTypes(context, url);
        }
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(listener!=null){
			listener.onRefreshChanged(refreshing);
		}
	}

	protected void deliverResult(AppGetPicNewTypesResult result){
		super.onPostExecute(result);
		if(listener!=null){
			listener.onCategoriesLoaded(refreshing, result);
		}
	}

	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(listener!=null){
			listener.onLoadFinished(refreshing);
		}
	}

	public void setListener(PicNewsLoadCallback listener) {
		this.listener = listener;
	}

	
}
