/*
 * Receives MiPush SDK callbacks. onCommandResult switches on the command name, stores the returned
 * arguments in fields on success and builds localized result strings. Only a successful "register"
 * also saves the regId and uploads it to the server on the ThreadPoolManager pool. Notification
 * arrival sends receive and arrive statistics from the content's "data" object when notifications
 * are enabled, a tap opens the fake-push flow, and onReceiveRegisterResult records the regId for a
 * successful register.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.PushDataModel;
import com.zalrito.SYLATO_Phone.utils.NotificationHelper;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.push.PushIntentBuilder;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushBroadcastReceiver extends PushMessageReceiver {

    /**
     * These fields keep the last successful command arguments on this receiver instance only;
     * nothing here persists them.
     */
    private String regId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments beyond the list's size come out as null: a one-item list gives cmdArg1 and a
        // null cmdArg2.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // A result code of 0 counts as success; any other code takes the failure branch.
        boolean isSuccessCommand =  (message.getResultCode() == 0L);
        switch (command) {
            case "register": {
                if (isSuccessCommand) {
                    regId = cmdArg1;
                    String  logMsg = context.getString(R.string.register_success);
                    // The token is saved locally before the upload is queued.
                    PushTokenHelper.saveToken(context,regId);
                    ThreadPoolManager.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            // The Runnable reads the regId field when it runs, not its value at
                            // posting time; 1 is the token type passed for this channel.
                            PushRegistrar.sendPushToken(context,regId, 1);
                        }
                    });
                } else {
                    String logMsg = context.getString(R.string.register_fail);
                }
                break;
            }
            case "set-alias": {
                if (isSuccessCommand) {
                    mAlias = cmdArg1;
                    String logMsg = context.getString(R.string.set_alias_success, mAlias);
                } else {
                    String logMsg = context.getString(R.string.set_alias_fail, message.getReason());
                }
                break;
            }
            case "unset-alias": {
                if (isSuccessCommand) {
                    mAlias = cmdArg1;
                    String logMsg = context.getString(R.string.unset_alias_success, mAlias);
                } else {
                    String logMsg = context.getString(R.string.unset_alias_fail, message.getReason());
                }
                break;
            }
            case "set-account": {
                if (isSuccessCommand) {
                    mAccount = cmdArg1;
                    String logMsg = context.getString(R.string.set_account_success, mAccount);
                } else {
                    String logMsg = context.getString(R.string.set_account_fail, message.getReason());
                }
                break;
            }
            case "unset-account": {
                if (isSuccessCommand) {
                    mAccount = cmdArg1;
                    String logMsg = context.getString(R.string.unset_account_success, mAccount);
                } else {
                    String logMsg = context.getString(R.string.unset_account_fail, message.getReason());
                }
                break;
            }
            case "subscribe-topic": {
                if (isSuccessCommand) {
                    mTopic = cmdArg1;
                    String logMsg = context.getString(R.string.subscribe_topic_success, mTopic);
                } else {
                    String logMsg = context.getString(R.string.subscribe_topic_fail, message.getReason());
                }
                break;
            }
            case "unsubscibe-topic": {
                if (isSuccessCommand) {
                    mTopic = cmdArg1;
                    String logMsg = context.getString(R.string.unsubscribe_topic_success, mTopic);
                } else {
                    String logMsg = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
                }
                break;
            }
            case "accept-time": {
                if (isSuccessCommand) {
                    // accept-time is the one command that uses two arguments, stored as the start
                    // and end of the window.
                    mStartTime = cmdArg1;
                    mEndTime = cmdArg2;
                    String logMsg = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
                } else {
                    String logMsg = context.getString(R.string.set_accept_time_fail, message.getReason());
                }
                break;
            }
            // An unrecognized command only reads the reason and changes no field.
            default:
                message.getReason();
                break;
        }
    }

    // 收到通知消息的回调。
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        // With notifications disabled for the app, no statistics are sent.
        boolean isNotificationsEnabled = NotificationHelper.notificationsEnabled(context);
        if(!isNotificationsEnabled){
            return;
        }
        if(message!=null) {
            // Any failure in conversion or stat sending is swallowed by the outer Throwable catch,
            // so the SDK callback never throws.
            try {
                String messageString = message.getContent();
                // Each bad input ends silently: null content, text that is not valid JSON, or a
                // missing or non-object "data".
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
                JSONObject dataObjValue = messageObject.optJSONObject("data");
                if(dataObjValue==null){
                    return;
                }
                PushDataModel pushDataModel = BasicProObject.convertFromJson(new PushDataModel(), dataObjValue.toString());
                String receiveUrl =  pushDataModel.getPushReceiveStatUrl();
                // Receive and arrive statistics are both sent on arrival, receive first, each with
                // its own URL.
                PushIntentBuilder.sendPushStat(receiveUrl, context);
                String arriveUrl =  pushDataModel.getPushArriveStatUrl();
                PushIntentBuilder.sendPushStat(arriveUrl, context);
            }catch (Throwable throwable){
            }
        }
    }

    // 收到透传消息的回调。
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are left to the base class; nothing app-specific happens here.
        super.onReceivePassThroughMessage(context, message);
    }

    // 用户点击了通知的回调。
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        // The raw message content goes to openFakePush, the same JSON parsed for statistics on
        // arrival.
        PushTokenHelper.openFakePush(context,message.getContent());
    }

    // 客户端向服务器发送命令后的返回结果回调
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        String cmdArg1 = null;
        List<String> arguments = message.getCommandArguments();
        if(arguments!=null&&arguments.size()>0){
            cmdArg1 = arguments.get(0);
        }
        // A successful register here only sets regId; saving and uploading the token happen only
        // in onCommandResult.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                String logMsg = context.getString(R.string.register_success);
            } else {
                String logMsg = context.getString(R.string.register_fail);
            }
        } else {
            message.getReason();
        }
    }
}
