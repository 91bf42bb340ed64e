/*
 * Downloads one APK update at a time and hands it to the system installer. It acts as the
 * DownloadListener2 that DownloadTask calls on the main thread. create() replaces the single
 * static instance, releasing the previous one first. start() clears the APK directory, downloads
 * into a ".temp" file and sets the persisted start-check flag, which AppUpdateTask reads as
 * "download in progress". Each callback refreshes a throttled progress notification and forwards a
 * what-coded message (1 start, 2 progress, 3 finished, -1 failed) to an optional DownloadHandler,
 * and success and failure both end in release(), which clears that flag.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.permission.FileUriHelper;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;

import java.io.File;

public class ApkDownloadManager implements DownloadTask.DownloadListener2 {

	/**
	 * Shared by the progress and failure notifications and used as the request code of the failure
	 * PendingIntent; cancel() and release() remove whichever notification is showing under it.
	 */
	private static final int NOTIFICATION_ID = 529500;

	/**
	 * Counts failures across instances, since create() does not reset it; from the second failure
	 * on, onFailed shows the final-failure toast instead of the first one.
	 */
	public static int failCount = 0;
	final String apkSuffix = ".apk";
	String apkName;
	String versionName;
	String downloadDir;
	String downloadUrl;
	/**
	 * Total size in bytes as reported by onStart; the 100 set in the constructor only applies
	 * until then.
	 */
	int totalSize;
	DownloadTask downloadTask = null;

	static ApkDownloadManager instance = null;
	/**
	 * Set in start() and cleared in onFailed(); onFinished renames and installs only while it is
	 * true.
	 */
	boolean downloading = true;
	private boolean notifyEnabled = true;
	private DownloadHandler handler;
	private DownloadProgress progressHolder;
	Context context;
	private PendingIntent cancelIntent;
	/**
	 * Percentage threshold for the progress notification: updateNotification posts only when the
	 * current percentage exceeds it, then raises it.
	 */
	private int lastNotifiedPercent;
	private String expectedMd5; //下载完成后用于校验apk的md5

	private ApkDownloadManager(String versionName, String apkName, String downloadUrl, @NonNull Context context,
							   DownloadHandler handler, boolean notifyEnabled, String expectedMd5){
		this.versionName = versionName;
		this.apkName = apkName;
		this.downloadUrl = downloadUrl;
		this.context = context;
		this.downloadDir = FileStorage.getInstance().storagePath(StoragePaths.APK_DIR, context);
		this.totalSize = 100;
		this.handler = handler;
		this.notifyEnabled = notifyEnabled;
		this.progressHolder = new DownloadProgress();
		this.lastNotifiedPercent = 0;
		this.expectedMd5 = expectedMd5;
	}

	public static ApkDownloadManager getInstance() {
		return instance;
	}

	public static ApkDownloadManager create(String versionName, String apkName, String downloadUrl, Context context) {
		return create(versionName, apkName, downloadUrl, context, null, true, null);
	}

	/**
	 * Only one manager exists at a time: the previous instance's notification is cancelled and its
	 * start-check flag cleared before the new one replaces it.
	 */
	public static ApkDownloadManager create(String versionName, String apkName, String downloadUrl, Context context,
                                            DownloadHandler downloadHandler, boolean notifyEnabled, String expectedMd5) {
		if (instance != null) {
			instance.release();
		}
		instance = new ApkDownloadManager(versionName, apkName, downloadUrl, context,
				downloadHandler, notifyEnabled, expectedMd5);
		return instance;
	}

	/**
	 * The intent carries FLAG_ACTIVITY_NEW_TASK because the stored context need not be an
	 * Activity; the URI comes from FileUriHelper, which is given both the file and the intent.
	 */
	protected void installApk(File file) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		Uri uri = FileUriHelper.getUriForFile(context, i, file);
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * Deletes every file in the APK directory, including a finished APK from an earlier run, not
	 * only this download's temp file.
	 */
	protected void deleteDownloadDir() {
		if(context == null) return;

		String downloadDir = FileStorage.getInstance().storagePath(StoragePaths.APK_DIR, context);
		File file = new File(downloadDir);
		if(file.exists()){
			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				files[i].delete();
			}
		}

	}

	/**
	 * Removes the notification when notifications are enabled and clears the start-check flag that
	 * start() set, so AppUpdateTask stops treating a download as running.
	 */
	protected void release(){
		if (notifyEnabled) {
			NotificationHelper.cancelNotification(context, NOTIFICATION_ID);
		}
		AppSettings.getInstance(context).saveStartCheckNewVersion(false);
	}

	/**
	 * Partial files are deleted first, even with notifications off. The failure notification's
	 * broadcast carries the same URL, APK name, version and expected MD5 this manager was created
	 * with, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent holding older extras.
	 */
	protected void notifyFailure(){
		deleteDownloadDir();
		if (!notifyEnabled) return;

		Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_update_failed");
		intent.putExtra("DOWNLOAD_URL", downloadUrl);
		intent.putExtra("APKNAME", apkName);
		intent.putExtra("VERSION", versionName);
		intent.putExtra(UpdateConstants.EXPECTED_MD5_KEY,expectedMd5);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationHelper.showNotification(context, NOTIFICATION_ID, context.getResources().getString(R.string.newverison_updatefail_tip),
				context.getResources().getString(R.string.newversion_updatefail_title),
				context.getResources().getString(R.string.newversion_updatefail_content),
				pendingIntent, false);

	}

	/**
	 * Stops the FileDownloader loop but does not cancel the AsyncTask, so onPostExecute still runs
	 * and reports onFinished with a null path, which only calls release().
	 */
	public void cancel() {
		if(downloadTask != null){
			downloadTask.cancel();
		}
		if (!notifyEnabled) return;

		NotificationHelper.cancelNotification(context, NOTIFICATION_ID);
	}

	/**
	 * An earlier task is told to stop before the directory is wiped, and the ".temp" suffix keeps
	 * the incomplete download under a different name until onFinished renames it.
	 */
	public void start() {
		if(downloadTask != null){
			downloadTask.cancel();
		}
		deleteDownloadDir();
		downloading = true;
		downloadTask = new DownloadTask(downloadDir, downloadUrl, apkName + ".temp");
		downloadTask.setProgressCallback(this);
		// FileDownloader ignores the task parameters, so an empty array is passed.
		downloadTask.execute(new String[0]);
		AppSettings.getInstance(context).saveStartCheckNewVersion(true);
	}

	/**
	 * The percentage uses long arithmetic so large byte counts do not overflow, and a zero or
	 * negative total gives 0. After a post the threshold becomes percent + 2: with totalSize 1000,
	 * a call at 150 bytes posts at 15% and sets the threshold to 17, so the next post needs 180
	 * bytes (18%). The 0% call from onStart never posts, because the threshold starts at 0.
	 */
	private void updateNotification(int fileSize, int totalSize) {
		int percent = totalSize > 0 ? (int) (fileSize * 100L / totalSize) : 0;
		if (!notifyEnabled || percent <= lastNotifiedPercent) return;

		percent += 2;
		lastNotifiedPercent = percent;
		if(cancelIntent == null){
			Intent intent = new Intent("com.zalrito.SYLATO_Phone.sylato_update_cancel");
			cancelIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		String downloading = versionName + context.getResources().getString(R.string.newversion_downloading);
		Notification notification = NotificationHelper.buildProgressNotification(context, downloading, downloading, "",
				cancelIntent, fileSize, totalSize, false, false).build();
		NotificationHelper.postNotification(context, NOTIFICATION_ID, notification);
	}

	/**
	 * Called once the response length is known; the size is kept because later onProgress calls
	 * pass only the byte count.
	 */
	@Override
	public void onStart(int fileSize) {
		this.totalSize = fileSize;
		updateNotification(0, fileSize);
		if (handler != null && progressHolder != null) {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			progressHolder.setFileSize(fileSize);
			msg.setData(progressHolder.toBundle());
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onProgress(int progress) {
		updateNotification(progress, totalSize);
		if (handler != null && progressHolder != null) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			progressHolder.setFileSize(totalSize);
			progressHolder.setCurrentSize(progress);
			msg.setData(progressHolder.toBundle());
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs for download errors and for an MD5 mismatch found in onFinished. release() clears the
	 * start-check flag, then notifyFailure() deletes the directory and posts the failure
	 * notification; downloading becomes false, so a late onFinished does nothing but release.
	 */
	@Override
	public void onFailed() {
        if(context != null){
            failCount ++;
			String tips = context.getString(R.string.update_dialog_fragment_download_fail_toast);
            if(failCount >= 2){
				tips = context.getString(R.string.update_dialog_fragment_download_fail_final);
            }
			DialogUtils.showToast(tips, Gravity.BOTTOM, context);
        }
		release();
		notifyFailure();
		downloading = false;
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = -1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onFinished(String filePath) {
		// A null or empty path means the download was stopped or produced no file; then only
		// release() runs.
		if (downloading && !TextUtils.isEmpty(filePath)) {
			File downloadFile = new File(filePath);
			if (downloadFile.isFile()) {
				String apkPath = downloadDir + File.separator + apkName;
				File apkFile = new File(apkPath);
				// If the rename fails, the file is still verified and installed from its ".temp"
				// path.
				if (downloadFile.renameTo(apkFile)) {
					filePath = apkPath;
					downloadFile = apkFile;
				}
				// The hash check is skipped when no expected MD5 was given; on a mismatch
				// onFailed() already calls release(), hence the early return.
				if(!TextUtils.isEmpty(expectedMd5)){
					String md5 = Md5Utils.fileMd5(downloadFile);
					boolean md5Right = expectedMd5.equals(md5);
					//md5比对不正确
					if(!md5Right){
						onFailed();
						return;
					}
				}

				// The handler receives the final path (renamed or temp) in the bundle before the
				// installer is launched.
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					progressHolder.setFilePath(filePath);
					msg.setData(progressHolder.toBundle());
					handler.sendMessage(msg);
				}
				installApk(downloadFile);
			}
		}
		release();
	}
}
