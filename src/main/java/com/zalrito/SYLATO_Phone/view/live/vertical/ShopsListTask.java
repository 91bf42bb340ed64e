/*
 * Fetches the live shop list for one URL off the calling thread. fetchShops hands this task to a
 * CancelableTaskExecutor under a fixed key, together with the callback. The executor runs call,
 * which delegates to VerticalLiveData.fetchShopsResult.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.LiveShopsResult;
import com.zalrito.SYLATO_Phone.view.article.tools.task.CancelableTaskExecutor;

import java.util.concurrent.Callable;

final class ShopsListTask implements Callable<LiveShopsResult> {

	private final String liveUrl;

	ShopsListTask(@NonNull String liveUrl) {
		this.liveUrl = liveUrl;
	}

	private CancelableTaskExecutor<LiveShopsResult> executor = new CancelableTaskExecutor<>();

	final void fetchShops(CancelableTaskExecutor.Callback<LiveShopsResult> callback) {
		executor.execute("*.view.live.vertical-get-shops-list", this, callback);
	}

	final void cancelFetch() {
		executor.clear();
	}

	@Override
	public LiveShopsResult call() throws Exception {
		return loadShops();
	}

	/**
	 * Returns null when the device is offline or the URL is invalid, as fetchShopsResult does.
	 */
	public LiveShopsResult loadShops() throws Exception {
		return VerticalLiveData.fetchShopsResult(liveUrl);
	}

}
