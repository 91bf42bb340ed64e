/*
 * Starts the offline download when its alarm fires. It returns early when the service is already
 * running or there is no network, and shows a toast when no offline channels are saved. Otherwise
 * it starts DownloadService with a recorder built from the saved channels and 17 as its third
 * argument. scheduleAlarm sets or cancels the daily repeating alarm aimed at this receiver.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;

import java.util.Calendar;
import java.util.List;

public class DownloadBroadcastReceiverOnTime extends BroadcastReceiver {

    @Override
    public void onReceive(@NonNull Context context, Intent intent) {
        DownloadLogger.logMessage("alarm start");
        if (SystemUtils2.isDownloadServiceRunning(context)||!NetworkUtils.isNetworkConnected(context)) {// 不需要再次启动下载
            return;
        }
        //获取下载列表
        List<ChannelModel> strings = AppSettings2.getInstance(context).getOfflineChannels();
        DownloadLogger.logMessage("UserCheckOfflineChannel size:" + strings.size());
        // With no saved channels the user gets a notice and no service is started.
        if (strings.isEmpty()){
            ToastHelper toastHelper = new ToastHelper(context);
            toastHelper.showWithGravity(context.getString(R.string.ontime_download_no_item_notice),Toast.LENGTH_SHORT,Gravity.BOTTOM);
            return;
        }
        ChannelDownloadRecorder downloadRecorder = new ChannelDownloadRecorder(strings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(DownloadService.newIntent(context,
                    PersonalizeSettings.isConnectionAllowed(), 17, downloadRecorder));
        } else {
            context.startService(DownloadService.newIntent(context,
                    PersonalizeSettings.isConnectionAllowed(), 17, downloadRecorder));
        }
    }

    /**
     * 设置一个广播的定时工作
     *
     * @param context  上下文
     * @param time     定时器的时间
     * @param the_uniq 用于识别闹钟的唯一编号
     */
    public static void scheduleAlarm(Context context, String time, int the_uniq) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DownloadBroadcastReceiverOnTime.class);
        // The same context, receiver intent and the_uniq give the same PendingIntent, so cancel
        // finds an earlier alarm and a new schedule replaces it.
        PendingIntent pi = PendingIntent.getBroadcast(context, the_uniq, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An empty time or "-1" cancels the alarm.
        if (TextUtils.isEmpty(time)||"-1".equals(time)){//关闭闹钟
            am.cancel(pi);
            return;
        }
        if(TextUtils.isEmpty(time)){
            time="00:00";
        }
        // time must be "hour:minute" in 24-hour form, e.g. "7:30" gives hour 7 and minute 30; text
        // without ":" or with non-digits throws.
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);
        // 创建Calendar
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // 每天重复一次；时间已过则从明天开始
        long repeat = 1000 * 60 * 60 * 24;
        long timeInMillis = c.getTimeInMillis();
        // A time already past today moves the first trigger one day later. For example, at 09:00 a
        // time of "07:30" first fires tomorrow at 07:30, then every 24 hours.
        am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis - System.currentTimeMillis()<0 ?timeInMillis+repeat:timeInMillis, repeat, pi);
    }

}
