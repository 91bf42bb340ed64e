/*
 * Contract for an upload that runs on a worker thread to produce a LoadResult, with a cancel hook.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

interface UploadTask {

	@WorkerThread
	ResourceLoader.LoadResult execute(@NonNull ResourceLoader.LoadRequest request, @NonNull Context context) throws Exception;

	void cancel();
}
