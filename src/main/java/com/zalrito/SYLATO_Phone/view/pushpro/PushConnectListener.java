/*
 * Logs the outcome of an MQTT connect attempt: onSuccess records success with the client id,
 * server URI and topics from the token, and onFailure records the exception text. One builder, and
 * so one PushLog object, is made in the constructor and reused by every callback, so each call
 * overwrites success and content on that same object before queueing it.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.content.Context;

import com.zalrito.SYLATO_Phone.R;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * 描述：push连接监听，连接状态打印放在连接的回调中
 */
public class PushConnectListener implements IMqttActionListener {
    private final PushStatus owner;
    private final PushLog.PushLogBuilder logBuilder;
    private final Context appContext;
    public PushConnectListener(PushStatus pushStatus, Context context) {
        owner = pushStatus;
        appContext = context.getApplicationContext();
        logBuilder = new PushLog.PushLogBuilder(PushLog.PushLogType.isConnect,appContext);
    }

    @Override
    public void onSuccess(IMqttToken token) {
        // success is set before the null-token return, so even an entry without details reports
        // true.
        logBuilder.setSuccess(true);
        StringBuffer topicBuffer = new StringBuffer();
        if (token == null){
            PushLogger.getInstance(appContext).log(logBuilder.build());
            return;
        }
        String[] topics = token.getTopics();

        if (topics != null) {
            for (String topic : topics) {
                topicBuffer.append(topic).append(" ");
            }
        }

        // Always true here, since a null token returned above; content is set only when the token
        // has a client, otherwise the previous content stays on the shared log.
        if (null != token) {
            IMqttAsyncClient client = token.getClient();
            if (null != client){
                String clientId = client.getClientId();
                String ipAdress = client.getServerURI();
                String connectTags = appContext.getString(R.string.push_log_connect_info)+
                        "clientId: "+
                        clientId +
                        " ipAdress: "+
                        ipAdress+
                        " topics: "+topicBuffer.toString();
                // The content is set here and the log object is queued once below. The
                // writers read the shared object only when they run.
                logBuilder.setContent(connectTags);
            }
        }
        PushLogger.getInstance(appContext).log(logBuilder.build());
        // The switch has only a default branch, so every status returns after logging.
        switch (owner) {
            default:
                return;
        }

    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        logBuilder.setSuccess(false);
        logBuilder.setContent(""+exception.toString());
        PushLogger.getInstance(appContext).log(logBuilder.build());
    }
}
