/*
 * Runs one URL request through InteractionManager and shows any message in the returned ApiResult
 * as a bottom toast. The untyped doInBackground and onPostExecute overrides forward to the typed
 * loadContent and handleResult, so the request happens in the background step and the toast in the
 * post-execute step.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.manager.InteractionManager;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;

import java.lang.ref.WeakReference;

public class ContentLoadTask extends BaseAsyncTask {

	private Context context;

	private String url;

	public ContentLoadTask(@NonNull Context context, String requestUrl) {
		super();
		// Only the application context is kept, so the task holds no reference to an Activity
		// however long the request takes.
		this.context = context == null ? null : context.getApplicationContext();
		this.url = requestUrl;
	}

	protected ApiResult loadContent(Void... params) {

		// A null or empty URL skips the request and returns null, which handleResult treats as
		// nothing to show.
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		final InteractionManager manager = new InteractionManager(context);
		return manager.requestUrl(url);
	}

	protected void handleResult(ApiResult result) {
		super.onPostExecute(result);

		if (result == null) {
			return;
		}

		if (!TextUtils.isEmpty(result.getMessage())) {
			DialogUtils.showToast(result.getMessage(), Gravity.BOTTOM, context);
		}
	}


	@Override
	protected Object doInBackground(Object[] params) {
		// Incoming params are ignored; the URL comes from the constructor.
		return loadContent(new Void[0]);
	}
	@Override
	protected void onPostExecute(Object result) {
		// The cast holds because loadContent returns only an ApiResult or null.
		handleResult((ApiResult) result);
	}
}
