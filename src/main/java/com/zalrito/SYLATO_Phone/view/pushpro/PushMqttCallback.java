/*
 * Receives MQTT client callbacks: a lost connection is logged with its cause, and each arrived
 * message is logged raw and handed to PushArrivedTask for filtering and display. Nothing is done
 * on delivery completion.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 描述：对mqtt的回调
 */

public class PushMqttCallback implements MqttCallback {
    private final Context appContext;
    public PushMqttCallback(Context context){
        appContext = context.getApplicationContext();
    }
    // 当连接断开时调用
    @Override
    public void connectionLost(Throwable throwable) {
        // A null throwable is logged with an empty cause.
        String cause = "";
        if (throwable != null) {
            cause = throwable.toString();
        }
        PushLogger.getInstance(appContext).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isDisconnect,appContext).setFailCause(cause).build());
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {


        Looper contextLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // 当连接收到消息时，进行响应的处理


        if (mqttMessage == null) {
            return;
        }

        String message = mqttMessage.toString();

        //推送信息日志保存
        PushLogger.getInstance(appContext).log(new PushLog.PushLogBuilder(PushLog.PushLogType.isArrived,appContext).setContent(message).build());
        // The arrival is logged before this check, so empty payloads still leave a log entry.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // PushArrivedTask reads only the extras; with no type_key set, it takes its default
        // arrival path.
        Intent startIntent = new Intent(appContext, PushArrivedTask.class);
        startIntent.putExtra("push_arrive_message_key", message);
        PushArrivedTask.start(appContext, startIntent);
    }

    // 当消息发送完成后会调用这个方法，其中token参数和publish()方法返回的token对应
    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
    }



}
