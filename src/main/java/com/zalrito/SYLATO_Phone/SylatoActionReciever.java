/*
 * Broadcast receiver that dispatches on the intent's action. System events (boot, media, phone,
 * SMS, package and connectivity changes) re-arm the saved one-time offline downloads, and most of
 * them also clear the bubble notification. App-defined actions start update, download, cancel,
 * push and cache-cleaning flows. Rescheduling reads every entry of the offdownloadontime
 * preferences and schedules an alarm for each through DownloadBroadcastReceiverOnTime. Activities
 * are launched with FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity.
 */
package com.zalrito.SYLATO_Phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.event.ReloadEvent;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.KeyValuePrefs;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.webview.CancelDownLoadApkActivity;
import com.zalrito.SYLATO_Phone.view.offilinedownload.DownloadBroadcastReceiverOnTime;
import com.zalrito.SYLATO_Phone.view.push.BubbleNotifier;
import com.zalrito.SYLATO_Phone.view.push.FakePushActivity;
import com.zalrito.SYLATO_Phone.view.setting.CleanCacheProgressDialogActivity;
import com.zalrito.SYLATO_Phone.view.setting.FontDownloadManager;
import com.zalrito.SYLATO_Phone.view.update.ApkDownloadManager;
import com.zalrito.SYLATO_Phone.view.update.CancelUpdateActivity;
import com.zalrito.SYLATO_Phone.view.update.UpdateConstants;
import com.zalrito.SYLATO_Phone.view.update.UpdateActivity;
import com.zalrito.SYLATO_Phone.view.largefiledownload.LargeFileDownloadProService;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;

public class SylatoActionReciever extends BroadcastReceiver{
	
	/**
	 * Compared against the package-added data string so that installing this app itself is
	 * ignored.
	 */
	final String packageName ="com.zalrito.SYLATO_Phone";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		//开机 重新下单
		if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
			rescheduleDownloads(context);
			BubbleNotifier.getInstance().clearNotification(context);
		}
		if(action.equals(Intent.ACTION_MEDIA_MOUNTED)||action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)){
			rescheduleDownloads(context);
		}

		if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){
			//通话状态的改变 也要重要重新调度
			rescheduleDownloads(context);
			BubbleNotifier.getInstance().clearNotification(context);
		}else if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			//拨号
			rescheduleDownloads(context);
			BubbleNotifier.getInstance().clearNotification(context);
		}else if(action.equals(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)){
			//短信
			rescheduleDownloads(context);
			BubbleNotifier.getInstance().clearNotification(context);
		}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
			//移除包
			rescheduleDownloads(context);
			BubbleNotifier.getInstance().clearNotification(context);
		}else if(action.equals(Intent.ACTION_PACKAGE_REPLACED)){
			//安装包替换
			rescheduleDownloads(context);
			BubbleNotifier.getInstance().clearNotification(context);
			AppSettings settings =  AppSettings.getInstance(context);
			String current = SystemUtils2.getVersionName(context);
			// The data URI is not checked here, so whenever any package is replaced, this app's
			// current version name is saved as the last version.
			settings.saveLastVersion(current);
		}else if(action.equals(Intent.ACTION_PACKAGE_ADDED)){

			// The data string has the form package:<name>. A new install of this app is skipped,
			// and any other install clears the bubble and reschedules downloads.
			String data = intent.getDataString();
			//本应用自身的安装不处理
			if(TextUtils.equals(data,"package:" + packageName)){

			}else {
				BubbleNotifier.getInstance().clearNotification(context);
				rescheduleDownloads(context);
			}
		}else if(action.equals("com.zalrito.SYLATO_Phone.sendpost_retry")){
			//不做处理
		}else if(action.equals("com.zalrito.SYLATO_Phone.theme.message.pull")){
			BubbleNotifier.getInstance().fetchBubbleMessages(context);
		}else if("com.zalrito.SYLATO_Phone.post.list".equals(action)){
			// Whether the app was already running is read before FakePushActivity starts and is
			// passed to it as isAppStart; the push.isFromPush flag is saved before the launch.
			boolean isAppStart = SystemUtils2.isAppRunning(context);
			AppSettings.getInstance(context).saveBooleanByKey("push.isFromPush", true);
			Intent i = new Intent();
			i.setClass(context, FakePushActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isAppStart", isAppStart);
			bundle.putBoolean("isPush", true);
			bundle.putBoolean("isThemeMessage", true);
			i.putExtras(bundle);
			context.startActivity(i);
		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			rescheduleDownloads(context);
			// Also posts a ReloadEvent on the default EventBus, which reaches every subscriber to
			// that event.
			EventBus.getDefault().post(new ReloadEvent());
		}else if(action.equals("com.zalrito.SYLATO_Phone.Upate_Check")){
			AppSettings as = AppSettings.getInstance(context);
			// The flag is saved before UpdateActivity starts, and every extra of the incoming
			// broadcast is copied onto the launch intent.
			as.saveBooleanByKey(UpdateConstants.UPDATE_FROM_RECIVEVE, true);
			Intent localIntent = new Intent();
			localIntent.setClass(context, UpdateActivity.class);
			localIntent.putExtras(intent);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
		}else if(action.equals("com.zalrito.SYLATO_Phone.sylato_update_failed")){
			//更新失败
			String name = intent.getStringExtra("APKNAME");
			String url = intent.getStringExtra("DOWNLOAD_URL");
			String version = intent.getStringExtra("VERSION");
			String attribution = intent.getStringExtra(UpdateConstants.UPDATE_ATTRIBUTION);
			// Restarts the APK download with the name, URL, version and attribution from the
			// broadcast; any missing extra arrives as null.
			ApkDownloadManager.create(version,name, url, context, null, true,attribution).start();
		}else if(action.equals("com.zalrito.SYLATO_Phone.sylato_downfont_failed")){
			// The retry always uses this fixed font file name and URL, whatever extras the
			// broadcast carries.
			FontDownloadManager.create("fangzhenglantinghei1.ttf", "http://res.example/apk/context.ttf", context).startDownload();
		}else if(action.equals("com.zalrito.SYLATO_Phone.sylato_update_cancel")){
			//取消更新
			Intent localIntent = new Intent();
			localIntent.setClass(context, CancelUpdateActivity.class);
			localIntent.putExtra("from", 1);
			localIntent.putExtras(intent);
			// from is put again after putExtras so that a from extra in the incoming broadcast
			// cannot replace the value 1.
			localIntent.putExtra("from", 1);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
		}else if(action.equals("com.zalrito.SYLATO_Phone.sylato_download_file")){
			String url = intent.getStringExtra("download_file_url_key");
			// A null, empty or whitespace-only URL is ignored, and no download starts.
			if(url!=null &&  !url.trim().equals("")){
				LargeFileDownloadProService.startDownload(context, url);
			}
		}else if(action.equals("com.zalrito.SYLATO_PHONE.cancel_download_file")){
			// This action spells the package part in upper case, and equals is case-sensitive, so
			// only a broadcast with exactly that spelling reaches this branch; a missing notify id
			// becomes 0.
			String filepath = intent.getStringExtra("download_file_name_key");
			int notifyId = intent.getIntExtra("download_file_notify_id", 0);
			Intent localIntent = new Intent();
			localIntent.putExtra("download_file_name_key", filepath);
			localIntent.putExtra("download_file_notify_id", notifyId);
			localIntent.setClass(context, CancelDownLoadApkActivity.class);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
		}else if(action.equals("com.zalrito.SYLATO_Phone.sylato_downfont_cancel")){
			//字体取消下载
			Intent localIntent = new Intent();
			localIntent.putExtras(intent);
			// from is set after putExtras, so 2 replaces any from extra the broadcast carried.
			localIntent.putExtra("from", 2);
			localIntent.setClass(context, CancelUpdateActivity.class);
			localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(localIntent);
		}else if(action.equals("com.zalrito.SYLATO_Phone.sylato_update_clear")){
			String version = intent.getStringExtra("VERSION");
			AppSettings settting = AppSettings.getInstance(context);
			// Saves the VERSION extra as the last version; if the extra is absent, null is passed.
			settting.saveLastVersion(version);
		}else if(action.equalsIgnoreCase("com.zalrito.SYLATO_Phone.view.setting.toSettingActivity")){
			// Unlike the other actions, this one is matched ignoring case; it opens the
			// cache-cleaning activity as a new task with ACTION_VIEW.
			Intent cleanCacheIntent = new Intent(context, CleanCacheProgressDialogActivity.class);
			cleanCacheIntent.setAction(Intent.ACTION_VIEW);
			cleanCacheIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(cleanCacheIntent);
		}
	}

	private final String logTag = SylatoActionReciever.class.getSimpleName();
	//重新调度离线下载
	private void rescheduleDownloads(Context context){
		restoreOnTimeDownloads(context);
	}

	//恢复单次的离线下载
	public void restoreOnTimeDownloads(Context context) {
		// Each preference key must be offdownload_ontime followed by an integer. For example,
		// offdownload_ontime3 gives index 3, and the value's string form is passed with it to
		// scheduleAlarm.
		KeyValuePrefs prefs = new KeyValuePrefs(context,"offdownloadontime");
		Map<String,?> values = prefs.getAll();
		if(values!=null){
			Set<? extends Map.Entry<String, ?>> entries = values.entrySet();
			for (Map.Entry<String, ?> entry : entries) {
				String key = entry.getKey();
				// A key shorter than the prefix throws StringIndexOutOfBoundsException, and a
				// non-numeric suffix throws NumberFormatException. Either one stops the loop and
				// propagates out of onReceive.
				int index = Integer.valueOf(key.substring("offdownload_ontime".length()));
				DownloadBroadcastReceiverOnTime.scheduleAlarm(context,entry.getValue().toString(),index);
			}
    	}
	}
}
