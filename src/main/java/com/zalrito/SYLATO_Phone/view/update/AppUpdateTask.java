/*
 * Decides on a background thread whether a newer app version should open the update screen, then
 * acts on that decision on the main thread. checkUpdate() weighs a cached version record, a remote
 * one and the installed version; the remote one is fetched when two hours have passed, when
 * forced, or when a cached APK is present. It cleans up stale APKs, stores flags in AppSettings
 * and asks shouldDownload() whether to surface the result. deliverResult() reports a state code to
 * the optional callback and starts UpdateActivity unless the task was cancelled or an
 * ApkDownloadManager download is flagged as running.
 */
package com.zalrito.SYLATO_Phone.view.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.model.appresult.AppVersionResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppSocialAccountResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.Md5Utils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.largefiledownload.LargeFileDownloader;

import java.io.File;
import java.lang.ref.WeakReference;

public class AppUpdateTask extends AsyncTask {

	private final String tag = AppUpdateTask.class.getSimpleName();

	/**
	 * Holds the application context weakly; each method that reads it returns early once it has
	 * been collected.
	 */
	private WeakReference<Context> contextRef = null;
	/**
	 * Set by cancel(); only openUpdateActivity checks it, and only after the settings have been
	 * saved.
	 */
	private boolean cancelled = false;
	/**
	 * When true, the network check always runs, the social-account refresh is skipped and
	 * shouldDownload returns true at once.
	 */
	private boolean skipChecks = false;
	/**
	 * Last check time as read before this run overwrites it; refreshSocialAccount measures its
	 * 30-minute window from this value.
	 */
	private long previousCheckTime = 0;

	// 0: 有新版本，1: 默认状态，2: 正在下载
	private int updateState = 1;

	/**
	 * Both methods run on the main thread: onPrepare before the background check, and
	 * onUpdateState with the final state code after it.
	 */
	public interface UpdateCallback {
		void onPrepare();
		void onUpdateState(int state);
	}
	
	private UpdateCallback callback = null;

	public AppUpdateTask(Context context) {
		init(context, false);
	}

	public AppUpdateTask(Context context, boolean skipChecks) {
		init(context, skipChecks);
	}

	public void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	private void init(Context context, boolean skipChecks) {
		// Only the application context is kept, so an Activity passed in is not held alive; the
		// intents started later therefore need FLAG_ACTIVITY_NEW_TASK.
		contextRef = new WeakReference<>(context.getApplicationContext());
		this.skipChecks = skipChecks;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onPrepare();
		}
	}

	@Override
	@Nullable
	protected Object doInBackground(Object[] params) {
		return checkUpdate();
	}

	/**
	 * Runs on the worker thread and returns the version result only when it is newer than the
	 * installed app and shouldDownload() agrees; otherwise it returns null.
	 */
	@Nullable
	protected AppVersionResult checkUpdate(String... params) {
		Context context = contextRef.get();
		if (context == null) return null;

		AppVersionResult cached = AppVersionFetcher.getCached(context);
		// A present cached APK (matching the MD5 when one is given) forces a remote check below.
		boolean apkExists = isApkDownloaded(cached.getVersion(), cached.getNoticeKey(), cached.getFileMd5());

		long currentTime = System.currentTimeMillis();
		long lastCheckTime = AppSettings.getInstance(context).getLastCheckTime();
		previousCheckTime = lastCheckTime;
		// 2 * 60 * 60 * 1000 is two hours in milliseconds: if the last successful check was 119
		// minutes (7,140,000 ms) ago, no fetch happens unless skipChecks or a cached APK forces
		// one.
		boolean shouldCheckNetwork = currentTime - lastCheckTime >= 2 * 60 * 60 * 1000;

		boolean needsRemoteCheck = skipChecks || shouldCheckNetwork || apkExists;
		AppVersionResult appVersionResult = needsRemoteCheck ? AppVersionFetcher.fetch(context) : null;

		// A skipped or failed fetch falls back to the cached result, and only a normal remote
		// result advances the last-check time, so a failed fetch is attempted again on the next
		// run.
		if (!AppBasicProResult.isNormal(appVersionResult)) {
			appVersionResult = cached;
		} else {
			AppSettings.getInstance(context).saveLastCheckTime(currentTime);
		}

		boolean hasNewVersion = VersionUtils.isNewerThanLocal(appVersionResult);

		// With no newer version, the stored version record and the cached APK with its ".temp"
		// file are removed; otherwise state 0 (new version) is reported.
		if (!hasNewVersion) {
			deleteCachedApk(context, cached.getVersion(), cached.getNoticeKey());
		} else {
			updateState = 0;
		}

		AppSettings.getInstance(context).saveHasNewVersion(hasNewVersion);

		if (!skipChecks) {
			refreshSocialAccount(context);
		}

		if (!hasNewVersion) {
			return null;
		}

		if (shouldDownload(context, appVersionResult)) {
			return appVersionResult;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((AppVersionResult) result);
	}

	/**
	 * Runs on the main thread. State 2 replaces the computed state while the start-check flag set
	 * by ApkDownloadManager.start() is on, and the same flag keeps the update screen from opening
	 * during a download.
	 */
	protected void deliverResult(AppVersionResult appVersionResult) {
		super.onPostExecute(appVersionResult);
		Context context = contextRef.get();
		if (context == null) return;

		if (callback != null) {
			if (AppSettings.getInstance(context).isStartCheckNewVersion()) {
				updateState = 2;
			}
			callback.onUpdateState(updateState);
		}

		if (appVersionResult == null || AppSettings.getInstance(context).isStartCheckNewVersion()) {
			return;
		}
		openUpdateActivity(appVersionResult);
	}

	private void refreshSocialAccount(Context context) {
		// Refreshes only when more than 30 minutes (1,800,000 ms) have passed since the check time
		// recorded before this run.
		if (System.currentTimeMillis() - previousCheckTime > 30 * 60 * 1000) {
			AppSocialAccountResult enableSocialAccount = SocialAccountUtils.getEnableSocialAccount(context);
			AppService.getInstance().getSocialAccountInfo_OL(enableSocialAccount.getSkey());
		}
	}

	@WorkerThread
	private void deleteCachedApk(@NonNull Context context, String version, String noticeKey) {
		// The stored version file is removed first, whether or not version and noticeKey are
		// usable.
		File f = FileStorage.getInstance().getOrCreateFile(StoragePaths.DATA_STR_DIR, "app_version", context);
		if (f != null && f.isFile()) {
			f.delete();
		}
		if (TextUtils.isEmpty(version) || TextUtils.isEmpty(noticeKey)) return;

		String path = getApkPath(version, noticeKey);
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			file.delete();
		}
		// The ".temp" sibling is removed too, matching the suffix that ApkDownloadManager.start()
		// downloads to.
		file = new File(path + ".temp");
		if (file.isFile() && file.exists()) {
			file.delete();
		}
	}

	/**
	 * A missing file gives false. A present file counts as downloaded without hashing when no MD5
	 * is given, and otherwise only if its hash equals md5.
	 */
	private boolean isApkDownloaded(String version, String noticeKey, String md5) {
		String apkPath = getApkPath(version, noticeKey);
		File apkFile = new File(apkPath);
		if (!apkFile.isFile() || TextUtils.isEmpty(md5)) return apkFile.isFile();

		return md5.equals(Md5Utils.fileMd5(apkFile));
	}

	private String getApkPath(String version, String noticeKey) {
		// Returns an empty path when the context is gone; with an empty version or noticeKey, the
		// result is the directory plus a separator, which names the directory rather than an APK.
		if (contextRef == null || contextRef.get() == null) return "";

		String apkDownloadDir = FileStorage.getInstance().storagePath(StoragePaths.APK_DIR, contextRef.get());
		String apkName = buildApkFileName(version, noticeKey);
		return apkDownloadDir + File.separator + apkName;
	}

	/**
	 * Example: version 2.1.0 and noticeKey k7 give SYLATO_v2.1.0_k7.apk; an empty part gives an
	 * empty name.
	 */
	static String buildApkFileName(String version, String noticeKey) {
		if (TextUtils.isEmpty(version) || TextUtils.isEmpty(noticeKey)) return "";

		return "SYLATO_v" + version + "_" + noticeKey + ".apk";
	}

	/**
	 * Returns true to open the update screen. skipChecks opens it at once, a running download then
	 * suppresses it, and force level 2 opens it. At level 0 it opens only when no version was
	 * shown before, or the offered one is greater than the last shown (saved by
	 * openUpdateActivity). Example: last shown 3.1, offered 3.2, level 0, so autoDownload is true.
	 * With no cached APK a Wi-Fi download may start, but with PersonalizeSettings.enabled this
	 * call still returns false until a later check finds the finished APK.
	 */
	@SuppressWarnings("RedundantIfStatement")
	private boolean shouldDownload(Context context, @NonNull AppVersionResult result) {
		// skipChecks为true时直接打开更新页面
		if (skipChecks) {
			return true;
		}

		AppSettings appSettings = AppSettings.getInstance(context);
		boolean isStartDownload = appSettings.isStartCheckNewVersion();
		if (isStartDownload) { // 正在下载中，此时不再打开更新界面。
			return false;
		}

		int forceLevel = getForceLevel(result);
		// 强制更新直接打开更新页面
		if (forceLevel == 2) {
			return true;
		}
		boolean autoDownload = forceLevel == 1;

		if (forceLevel == 0) {
			String lastVersion = appSettings.getLastVersion();
			// 默认需要弹出，如果之前打开过则只有更高的版本才能再次弹出。
			autoDownload = TextUtils.isEmpty(lastVersion) || VersionUtils.isVersionGreater(lastVersion, result.getVersion());
		}

		String versionName = result.getVersion();
		String noticeKey = result.getNoticeKey();
		String fileMd5 = result.getFileMd5();
		String downloadUrl = result.getUrl();

		// Without a URL nothing is downloaded and the screen is not opened, even for a level 1
		// notice.
		if (TextUtils.isEmpty(downloadUrl)) autoDownload = false;

		boolean apkDownloaded = isApkDownloaded(versionName, noticeKey, fileMd5);
		if (autoDownload && !apkDownloaded) {
			startDownload(versionName, noticeKey, downloadUrl, context);
		}

		// 开关打开时，只有安装包已下载完成才弹窗。
		if (PersonalizeSettings.enabled) {
			if (!autoDownload || !apkDownloaded) {
				autoDownload = false;
			}
		}

		return autoDownload;
	}
	
	/**
	 * 2 means forced update, 1 forced notice and 0 ordinary; the force-update flag wins when both
	 * are set.
	 */
	private int getForceLevel(@NonNull AppVersionResult result) {
		if (result.isForceUpdate()) return 2;
		if (result.getIsForceNotice()) return 1;
        return 0;
	}

	private void startDownload(String versionName, String noticeKey, String downloadUrl, Context context) {
		// Background downloads start only on Wi-Fi with PersonalizeSettings.enabled; otherwise
		// nothing happens and the APK stays absent.
		if (!NetworkUtils.isWifiConnected(context) || !PersonalizeSettings.enabled) return;
		LargeFileDownloader.download(context, downloadUrl, buildApkFileName(versionName, noticeKey),
				true, 3, false);
	}

	private void openUpdateActivity(@NonNull AppVersionResult appVersionResult) {
		Context context = contextRef.get();
		if (context == null) return;

		// The notice flag and last shown version are saved before the cancelled check, so a
		// cancelled task still counts the notice as shown for the level 0 rule in shouldDownload.
		AppSettings.getInstance(context).saveBooleanByKey(UpdateConstants.NOTICE_SHOWN_KEY, true);
		AppSettings.getInstance(context).saveLastVersion(appVersionResult.getVersion());
		if (!cancelled) {
			context.startActivity(buildUpdateIntent(context, appVersionResult));
		}
	}

	private Intent buildUpdateIntent(Context context, AppVersionResult appVersionResult) {
		Uri uri = Uri.parse(appVersionResult.getUrl());
		Intent intent = new Intent();
		String version = appVersionResult.getVersion();
		String noticeKey = appVersionResult.getNoticeKey();
		ArticleItemBinder binder = new ArticleItemBinder();
		binder.setVersion(version).setTitle(appVersionResult.getTitle()).setDescription(appVersionResult.getDescription())
				.setUrl(uri.toString()).setShowDialog(true).setComponentName(appVersionResult.getComponentName())
				.setDownloadText(appVersionResult.getDownloadText()).setMarketUri(appVersionResult.getMarketUri())
				.setWebUrl(appVersionResult.getWebUrl()).setMarketDownloadUrl(appVersionResult.getMarketDownloadUrl())
				.setMarketDownloadDialogTitle(appVersionResult.getMarketDownloadDialogTitle())
				.setMarketDownloadDialogContent(appVersionResult.getMarketDownloadDialogContent())
				.setMarketDownloadDialogYes(appVersionResult.getMarketDownloadDialogYes())
				.setMarketDownloadDialogNo(appVersionResult.getMarketDownloadDialogNo())
				.setIsMarketSpecial(appVersionResult.getIsMarketSpecial())
				.setForceUpdate(appVersionResult.isForceUpdate())
				.setSkipChecks(skipChecks)
				.setNoticeKey(appVersionResult.getNoticeKey())
				.setFileMd5(appVersionResult.getFileMd5());
		// The APK path is passed only for a file that exists and matches the MD5 when one is
		// given.
		if (isApkDownloaded(version, noticeKey, appVersionResult.getFileMd5())) {
			binder.setApkPath(getApkPath(version, noticeKey));
		}
		intent.putExtras(binder.build());
		// FLAG_ACTIVITY_NEW_TASK is required because the context is the application context, not
		// an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, UpdateActivity.class);
		return intent;
	}

	/**
	 * Only keeps the update screen from starting; the background check and its settings writes
	 * still run.
	 */
	public void cancel() {
		cancelled = true;
	}
}
