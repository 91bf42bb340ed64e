/*
 * Deletes cached files on an AsyncTask and reports to a ProgressListener. onPreExecute clears the
 * WebView cache on the main thread. doInBackground resets stored ad show times and builds the file
 * list from the cache, full-content and WebView directories when the constructor got null. It then
 * removes all cookies, clears read positions and deletes files last modified before the task was
 * created. setCancelled stops the deletion loop between files, and the listener then gets
 * onFailure instead of onSuccess.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.event.CacheSnapshot;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.FileSizeUtil;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.WebViewUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ReadPositionStore;
import com.zalrito.SYLATO_Phone.view.components.SylatoWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class CacheCleanTask extends AsyncTask {
	private Context context;
	private ProgressListener listener;
	private volatile boolean cancelled = false;
	/**
	 * This is the same list object the constructor received, so clearing it on success also
	 * empties the caller's list.
	 */
	private List<File> files = null;
	/**
	 * Taken at construction. Files modified after this moment are kept by deleteOldFiles.
	 */
	private long startTime = 0l;
	/**
	 * Counts every existing file the loop reaches, whether or not it is deleted, and this count is
	 * the task's result.
	 */
	long deletedCount = 0;
	long totalCount = 0;

	public CacheCleanTask(Context context, List<File> files) {
		WeakReference<Context> weakReference = new WeakReference<Context>(context);
		this.context = weakReference.get();
		this.files = files;
		this.startTime = System.currentTimeMillis();
	}

	public void setListener(ProgressListener listener) {
		WeakReference<ProgressListener> weakReference = new WeakReference<ProgressListener>(listener);
		this.listener = weakReference.get();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onTaskStart();
		}
        if (context != null) {
            // A WebView is created here because onPreExecute runs on the main thread, unlike
            // doInBackground.
            new SylatoWebView(context).clearCache(true);
        }
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Long)result);
	}

	protected void handleResult(Long result) {
		super.onPostExecute(result);
		if (listener != null) {
			// With no listener, neither branch runs, so no CacheSnapshot is posted.
			if (cancelled) {
				listener.onFailure();
			} else {
				files.clear();
				// Announces an empty cache with size 0 and the now-empty list.
				EventBus.getDefault().post(new CacheSnapshot(0L, files));
				listener.onSuccess();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// The values arrive as the Long[] from publishProgress and are copied into a typed array,
		// so every element must be a Long.
		handleProgress(java.util.Arrays.copyOf(values, values.length, Long[].class));
	}

	protected void handleProgress(Long... values) {
		super.onProgressUpdate(values);
		// values[0] is the count reached so far and values[1] is the total number of files.
		if (listener != null && values.length > 1) {
			listener.onProgress(values[0], values[1]);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return cleanCache(params);
	}

	protected Long cleanCache(Object... params) {
		// Returns 0 without touching settings, cookies or files when there is no context.
		if (context == null) return 0l;
		// Resets stored ad show times to an empty JSON object.
		AppSettings2.getInstance(context).saveHotAdShowTimes("{}");
		if (files == null) {
			files = new ArrayList<File>();

			List<String> clearPathList = new ArrayList<String>();
			String cacheDir = File.separator + StoragePaths.CACHE_DIR;
			// When external storage is available, both the external and the internal copies of
			// each directory are cleared. Otherwise only the internal one is.
			if (FileStorage.isExternalAvailable(context)) {
				clearPathList.add(FileStorage.getInstance().externalPath(cacheDir, context));
                clearPathList.add(FileStorage.getInstance().storagePath(cacheDir, context));
			}
            else {
                clearPathList.add(FileStorage.getInstance().storagePath(cacheDir, context));
            }

			String fullContentDir = File.separator + StoragePaths.FULL_CONTENT_DIR;
			if (FileStorage.isExternalAvailable(context)) {
				clearPathList.add(FileStorage.getInstance().externalPath(fullContentDir, context));
                clearPathList.add(FileStorage.getInstance().storagePath(fullContentDir, context) );
            }
            else {
                clearPathList.add(FileStorage.getInstance().storagePath(fullContentDir, context) );
            }

			clearPathList.add(WebViewUtils.getCacheDir(context));
			// Only the files collected into the list are used here. The size text it returns is
			// ignored.
			FileSizeUtil.getTotalSizeText(clearPathList, files);
		}

		totalCount = files.size();

		//clean cookies
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();

		// Lollipop and later persist the cookie removal with flush. Older versions use
		// CookieSyncManager.sync instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				CookieManager.getInstance().flush();
		}
		else {
			CookieSyncManager.getInstance().sync();
		}

		ReadPositionStore readPositionStore = ReadPositionStore.getInstance(context);
		readPositionStore.clearReadProgress();
        deleteOldFiles(files, startTime);

        return deletedCount;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	private void deleteOldFiles(List<File> files, long startTime) {
		if (files == null || files.size() == 0) return;

		try {
			for(File file : files) {
				// Cancellation is checked once per file, so a file already being handled finishes
				// before the loop stops.
				if(cancelled){
					return;
				}
				// file maybe be deleted,so we need to judge this file is exist
				if (file != null && file.exists()) {
					deletedCount += 1;
					// Progress is published on every fifth counted file. For example, 12 existing
					// files produce updates at 5 and 10 only.
					if (deletedCount % 5 == 0) {
						publishProgress(new Long[]{deletedCount, totalCount});
					}

					if (file.lastModified() < startTime) {
						file.delete();
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception ends the loop early, and the count so far is still returned.
			e.printStackTrace();
		}
	}
}
