/*
 * Handles HMS push token and message callbacks. On supported devices, a non-empty new token is
 * saved locally, sent to the server on the ThreadPoolManager pool and logged. A received message
 * starts PushService and logs its notification body. logPushEvent writes timestamped lines to a
 * "Receiver" file under ERROR_DIR, on tablet devices only.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HuaweiPushService extends HmsMessageService {

    // 有新Token申请下来之后，需要做业务上的处理，比如发送给自己的服务器。
    @Override
    public void onNewToken(String token, Bundle bundle) {
        Context context = getApplicationContext();
        if (!HuaweiPushManager.isSupported(context)) return;
        if(TextUtils.isEmpty(token)) return;
        // 保存华为token到本地
        PushTokenHelper.saveToken(context,token);
        String belongId =  bundle.getString("belongId");
        String content = "get token and belongId success，token = " + token +",belongId = "+belongId;
        // Final copy captured by the Runnable, so the upload off the callback thread uses this
        // exact token.
        final String tokenString = token;
        ThreadPoolManager.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                // Passes 2 as the token type, where the MiPush receiver passes 1.
                PushRegistrar.sendPushToken(context,tokenString, 2); //发送到服务器上
            }
        });
        logPushEvent(content,context);
    }

    // onMessageReceived是接收服务器推送消息的回调函数
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if(message == null) return;
        try {
            Context context = getApplicationContext();
            PushService.startPushService(context);
            // A message with no notification part makes getNotification() null and throws here;
            // the catch absorbs it after PushService has already started.
            logPushEvent("receive Push Message： " + message.getNotification().getBody(),context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

	public static void logPushEvent(String content, @NonNull Context context){
		// On non-tablet devices nothing is written.
		if(!SYLATOApplication.isTabletDevice){
			return;
		}
		Date nowDate = new Date();
		// A new formatter per call; the line written looks like "<year/month/day 24h
		// time>:HUAWEI_PUSH <content>" plus a newline.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String dateString = sdf.format(nowDate);
		FileStorage.getInstance().writeToFile(StoragePaths.ERROR_DIR, "Receiver", dateString+":HUAWEI_PUSH "+content+"\n", true, context);
	}
}
