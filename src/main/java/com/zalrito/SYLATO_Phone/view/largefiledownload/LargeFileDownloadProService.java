/*
 * Downloads one file named by a URL into the app's download directory through UpdateDownloadTask.
 * It shows the progress in a single notification with a fixed id, and on success opens the package
 * installer for the file. Cancel requests are caught in onStart and go straight to the current
 * task, while start requests are queued for the worker thread. The nested listener drives the
 * notification through its started, progress, failure and completion callbacks.
 */
package com.zalrito.SYLATO_Phone.view.largefiledownload;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.view.update.DownloadListeners;
import com.zalrito.SYLATO_Phone.view.update.UpdateDownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class LargeFileDownloadProService extends IntentService {

	private static final String TAG = LargeFileDownloadProService.class.getName();
	/**
	 * Latest task started, kept so a cancel intent can reach it.
	 */
	UpdateDownloadTask downloader;

	public LargeFileDownloadProService() {
		super(TAG);
	}

	/**
	 * Only the URL is sent. download_state_key is absent, so onStart sees the default 1 and queues
	 * the request.
	 */
	public static void startDownload(Context context, String filePathUrl){
		Intent intent = new Intent(context,LargeFileDownloadProService.class);
		intent.putExtra("download_file_url_key", filePathUrl);
		context.startService(intent);
	}
	public static void cancelDownload(Context context){
		Intent intent = new Intent(context,LargeFileDownloadProService.class);
		// 0 marks a cancel; any other value, or none, means a start.
		intent.putExtra("download_state_key", 0);
		context.startService(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The cancel is handled here on the calling thread instead of being queued behind
		// onHandleIntent, so it does not wait for earlier queued work. stopSelf(startId) then ends
		// this start request.
		if (intent!=null && intent.getIntExtra("download_state_key", 1)==0){
			cancelTask();
			stopSelf(startId);
		}else {
			super.onStart(intent, startId);
		}
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent!=null){
			String filePathUrl = intent.getStringExtra("download_file_url_key");
			downloadFile(filePathUrl);
		}
	}

	private void downloadFile(String filePathUrl){
		if (TextUtils.isEmpty(filePathUrl)){
			return;
		}
		// The name is the text after the last separator given by the path_sepearate resource. If
		// the separator is absent, lastIndexOf returns -1 and the whole string is used. If it is
		// the last character, the name is empty and the method returns.
		int pathSepearateIndex = filePathUrl.lastIndexOf(getResources().getString(R.string.path_sepearate));
		String fileName;
		if (pathSepearateIndex<filePathUrl.length()){
			fileName = filePathUrl.substring(pathSepearateIndex+1, filePathUrl.length());
		}else {
			return;
		}
		if (TextUtils.isEmpty(fileName)){
			return;
		}

		String saveDirPath= FileStorage.getInstance().storagePath(StoragePaths.DOWNLOAD_DIR, this);
		downloader = new UpdateDownloadTask(saveDirPath,filePathUrl, fileName);
		// The listener holds the application context and the fixed id 20012, so every download
		// from this service shares one notification.
		downloader.setListener(new DownloadNotificationListener(this.getApplicationContext(),20012,fileName,filePathUrl));
		downloader.start();
	}

	private void cancelTask(){
		if (downloader!=null){
			downloader.cancel();
		}
	}

	class DownloadNotificationListener implements DownloadListeners.DownloadListener{
		private int notifyId;
		private String url;
		private String fileName;
		private int maxProgress;
		private WeakReference<Context> contextRef;
		/**
		 * Cleared by onFailed, so onComplete neither opens an installer nor removes the failure
		 * notice.
		 */
		private boolean success=true;
		private NotificationCompat.Builder builder;
		public DownloadNotificationListener(Context context, int notifyId, String fileName, String url) {
			this.notifyId = notifyId;
			this.fileName = fileName;
			this.url = url;
			this.contextRef = new WeakReference<>(context);
		}

		@Override
		public void showStarted(int max) {
			// This callback only records the max and builds the notification with a
			// cancel-broadcast PendingIntent. Nothing is posted until the first updateProgress.
			if (contextRef==null || contextRef.get()==null){
				return;
			}
			this.maxProgress = max;
			Intent intent = new Intent("com.zalrito.SYLATO_PHONE.cancel_download_file");
			intent.putExtra("download_file_notify_id", notifyId);
			intent.putExtra("download_file_name_key", fileName);
			intent.setPackage(contextRef.get().getPackageName());
			PendingIntent pendingIntent = PendingIntent.getBroadcast(contextRef.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			String please_wait = contextRef.get().getResources().getString(R.string.please_wait);
			String downing = contextRef.get().getResources().getString(R.string.download_ing) + fileName;
			builder = NotificationHelper.buildProgressNotification(contextRef.get(), downing, downing, please_wait, pendingIntent, 0, max, false, false);
		}

		@Override
		public void updateProgress(int progress) {
			// Progress that arrives before showStarted is dropped, because builder is still null.
			if (contextRef==null || contextRef.get()==null || builder==null){
				return;
			}

			String please_wait = contextRef.get().getResources().getString(R.string.please_wait);
			String downing = contextRef.get().getResources().getString(R.string.download_ing) + fileName;
			builder.setContentTitle(downing);
			builder.setTicker(downing + please_wait);
			builder.setContentText(please_wait);
			builder.setProgress(maxProgress, progress, false);
			Notification notification = builder.build();
			// The ongoing flag keeps the notification from being swiped away while the download
			// runs.
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			NotificationHelper.postNotification(contextRef.get(), notifyId, notification);
		}

		@Override
		public void onFailed() {
			if (contextRef==null || contextRef.get()==null){
				return;
			}
			success=false;
			// The failure notification reuses notifyId and replaces the progress one; tapping it
			// sends a package-local broadcast carrying the URL.
			Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_download_file");
			intent.putExtra("download_file_url_key", url);
			intent.setPackage(contextRef.get().getPackageName());
			PendingIntent pendingIntent = PendingIntent.getBroadcast(contextRef.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			NotificationHelper.showNotification(contextRef.get(), notifyId, contextRef.get().getResources().getString(R.string.download_apk_fail), contextRef.get().getResources().getString(R.string.sylato_notification_default_title), contextRef.get().getResources().getString(R.string.download_apk_fail), pendingIntent, false);
		}

		@Override
		public void onComplete(String path) {
			if (contextRef==null || contextRef.get()==null){
				return;
			}

			// On success with a path, the progress notification is cancelled even when the path is
			// not a regular file and no installer opens.
			if (success&&path!=null){
				File apk = new File(path);
				if (apk.isFile()){
					openFile(apk);
				}
				NotificationHelper.cancelNotification(contextRef.get(), notifyId);
			}
		}

		protected void openFile(File file) {
			if (contextRef==null || contextRef.get()==null){
				return;
			}
			Intent installIntent = new Intent();
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			// The URI is built by FileUriHelper from the file and the install intent, and the APK
			// MIME type routes the view request to the package installer.
			Uri uri = FileUriHelper.getUriForFile(LargeFileDownloadProService.this.getApplicationContext(),installIntent, file);
			installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			contextRef.get().startActivity(installIntent);
		}
	}

}
