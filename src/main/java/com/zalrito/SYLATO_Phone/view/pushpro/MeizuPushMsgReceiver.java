/*
 * Receives the Meizu push SDK callbacks. Most of them only log through DebugLogger. A registration
 * result saves the push id and hands it to PushRegisterService. A tap clears that notification and
 * opens the fake-push flow with the message's custom content. An arrival reports receive and
 * arrive statistics taken from the "data" object of that content, but only while the app's
 * notifications are enabled. onUpdateNotificationBuilder sets the status bar icon for
 * notifications the SDK builds.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.view.push.PushIntentBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class MeizuPushMsgReceiver extends MzPushMessageReceiver {
    @Override
    public void onMessage(Context context, String s, String s1) {
        DebugLogger.i("MzPushMessageReceiver", "onMessage " + s + " platformExtra " + s1);
    }

    // 通知推送开关状态变化
    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        DebugLogger.i("MzPushMessageReceiver", "onPushStatus " + pushSwitchStatus+" "+context.getPackageName());
    }

    // 调用 PushManager.register(context) 接口后的结果返回
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        DebugLogger.i("MzPushMessageReceiver", "onRegisterStatus " + registerStatus+" "+context.getPackageName());
        String pushId = registerStatus.getPushId();
        // The push id is saved locally before the registration is handed to PushRegisterService.
        PushTokenHelper.saveToken(context,pushId);
        PushRegisterService.startMeizuRegister(context,pushId);
    }

    // 调用 PushManager.unRegister(context) 接口后，反注册结果回调。
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        DebugLogger.i("MzPushMessageReceiver", "onUnRegisterStatus "+unRegisterStatus+" "+context.getPackageName());
    }

    // 设置标签的回调
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        DebugLogger.i("MzPushMessageReceiver", "onSubTagsStatus "+subTagsStatus+" "+context.getPackageName());
    }

    // 设置别名回调
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        DebugLogger.i("MzPushMessageReceiver", "onSubAliasStatus "+subAliasStatus+" "+context.getPackageName());
    }

    // 更新通知栏样式
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // Status bar icon used for notifications built by the SDK.
        pushNotificationBuilder.setStatusBarIcon(R.drawable.icon);
    }

    /**
     * 通知点击回调(即用户点击通知栏到应用中后的回调)
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        DebugLogger.i("MzPushMessageReceiver", "onNotificationClicked " + "title " + mzPushMessage.getTitle()
                + "content " + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString() + " notifyId " + mzPushMessage.getNotifyId());
        DebugLogger.e("MzPushMessageReceiver", "clear notifyId " + mzPushMessage.getNotifyId());
        // Removes the tapped notification from the shade by its notify id before opening the app.
        PushManager.clearNotification(context, mzPushMessage.getNotifyId());
        // The self-defined content string is the same JSON that onNotificationArrived parses for
        // its "data" object.
        PushTokenHelper.openFakePush(context,mzPushMessage.getSelfDefineContentString());
    }

    /**
     * 在这里处理信息上报
     */
    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        DebugLogger.i("MzPushMessageReceiver", "onNotificationArrived " + "title " + mzPushMessage.getTitle()
                + "content " + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString() + " notifyId " + mzPushMessage.getNotifyId());
        boolean isNotificationsEnabled = NotificationHelper.notificationsEnabled(context);
        // With notifications disabled for the app, no statistics are sent.
        if(!isNotificationsEnabled){
            return;
        }
        if(mzPushMessage!=null) {
            // Any failure in conversion or stat sending is swallowed by the outer Throwable catch,
            // so this callback never throws back into the SDK.
            try {
                String messageString = mzPushMessage.getSelfDefineContentString();
                // Each bad input ends silently: null content, text that is not valid JSON, or a
                // missing "data" object.
                if(messageString==null){
                    return;
                }
                JSONObject messageObject = null;
                try {
                    messageObject = new JSONObject(messageString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // optJSONObject returns null when "data" is absent or is not a JSON object.
                JSONObject dataObjValue = messageObject.optJSONObject("data");
                if(dataObjValue==null){
                    return;
                }
                // The data object is converted back to text and parsed into a PushDataModel.
                PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), dataObjValue.toString());
                String receiveUrl =  pushDataModel.getPushReceiveStatUrl();
                // Receive and arrive statistics are both sent on arrival, receive first, each
                // through sendPushStat with its own URL.
                PushIntentBuilder.sendPushStat(receiveUrl, context);
                String arriveUrl =  pushDataModel.getPushArriveStatUrl();
                PushIntentBuilder.sendPushStat(arriveUrl, context);
            }catch (Throwable throwable){
            }
        }
    }

    /**
     * 通知删除回调,该回调并不代表用户删除了通知栏的通知,只是通知从通知栏移除了而已
     */
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        // Only logs; the notification may have been removed without the user deleting it.
        DebugLogger.i("MzPushMessageReceiver", "onNotificationDeleted " + "title " + mzPushMessage.getTitle()
                + "content " + mzPushMessage.getContent() + " selfDefineContentString " + mzPushMessage.getSelfDefineContentString() + " notifyId " + mzPushMessage.getNotifyId());
    }
}
