/*
 * Holds reading settings in static fields that init copies from AppSettings2; other code reads
 * these fields, so they hold defaults until init runs. It also supplies dialog strings and a
 * storage directory, and init starts the box alarm when enabled.
 */
package com.zalrito.SYLATO_Phone.Helper;

import android.content.Context;
import android.graphics.Color;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.Classes.api_datasources.utils.Contant;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.Views.BoxViews.alarm.BoxAlarmScheduler;

/**
 * 设置数据工具
 *
 */
public class SettingDataUtils {
	public static boolean isDoubleCloseRead;
	public static boolean isDownloadAll;
	public static boolean isTapAlwaysShow;
	public static int colorOfBackgroud;
	public static float contentFontsize;
	/**
	 * Milliseconds timestamp of the last box report; SubmitBoxInfoTask reads and updates it, and
	 * it stays 0 until the first report.
	 */
	public static long currTime = 0l;
	
	public enum ContentBackgroud{isBeige,isWhite};
	
	public static String getDownloadImageTitleStr(Context ctx){
		return ctx.getString(R.string.download_tip_image_title);
	}
	
	public static String getDownloadImageMessageStr(Context ctx){
		return ctx.getString(R.string.download_tip_image_message);
	}
	
	public static String getUnreadAndReadTagSaveDir(){
		return FileStorage.getInstance().storagePath(Contant.DATA_STR_DIR, SYLATOApplication.getInstance());
	}
	
	/**
	 * 加载已设置数据
	 * @param ctx
	 */
	public static void init(Context ctx){
		AppSettings2 channelOrderSetting = AppSettings2.getInstance(ctx);
		// 加载双击关闭阅读的设置
		isDoubleCloseRead = channelOrderSetting.isQuitReadEnabled();
		
		// 下载图片的设置
		int isOnlyWifi = channelOrderSetting.getTrafficPatternIndex();
		// Traffic index 0 downloads everything, 1 nothing, 2 decides from Wi-Fi; any other value
		// leaves isDownloadAll as it was.
		if (isOnlyWifi == 0) {
			isDownloadAll = true;// 全部下载
		}else if (isOnlyWifi == 1) {
			isDownloadAll = false;// 只在wifi下下载
		}else if (isOnlyWifi == 2) {
			// Snapshot taken at init time, so later network changes are not reflected until init
			// runs again.
			isDownloadAll = NetworkUtils.isWifiConnected(ctx);
		}
		
		isTapAlwaysShow = (channelOrderSetting.getTapShowMode() == 1);
		
		// 判断背境设置
		if (channelOrderSetting.getThemeShadingIndex() == 0) {
			colorOfBackgroud = Color.WHITE;// -1
		}
		else {
			colorOfBackgroud = Color.rgb(255, 254, 245);// 有色
		}
		contentFontsize = channelOrderSetting.getArticleFontSize();
		boolean isEnableAlarm = channelOrderSetting.isBoxAlarmEnabled();
		// Nothing here stops an alarm when the setting is off; only the enabled case acts.
		if(isEnableAlarm){
			//同步开启盒子定时服务，间隔30分钟
			BoxAlarmScheduler.startAlarm(ctx, 1800000);
		}
	}
	
	
	
	
}
