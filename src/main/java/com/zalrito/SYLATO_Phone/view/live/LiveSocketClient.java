/*
 * Runs a WebSocket connection to a live-room server with a heartbeat and automatic reconnects,
 * both driven by one Handler. LiveWebSocketClient forwards socket events here: onOpen marks the
 * client connected and schedules a ping, each sendPing schedules the next, and onClose schedules a
 * reconnect unless the local side closed with code 1000. reconnectIfNeeded reschedules itself
 * every reconnectDelayMs until connected is true. Incoming JSON is parsed into LiveEmojiMsgModel;
 * system and open messages change reconnectDelayMs or socketFd, and emoji messages go to the
 * handler from setMessageHandler. The Handler uses the looper of the constructing thread, and
 * reconnectIfNeeded must not run after release, which sets heartbeatHandler to null.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiMsgModel;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket Client
 */

public class LiveSocketClient implements LiveWebSocketClient.WebSocketListener{
    /**
     * Ping 消息 what
     */
    private static final int MSG_CONNECT_PING = 0x1101;
    /**
     * 开启连接消息 what
     */
    private static final int MSG_CONNECT_OPEN = 0x1102;

    /**
     * ping 消息时间间隔，单位 ms，默认 20s
     */
    private int pingIntervalMs = 20000;
    /**
     * 重连间隔，单位 ms，默认 5s
     */
    private int reconnectDelayMs = 5000;
    /**
     * SocketClient
     */
    private org.java_websocket.client.WebSocketClient socketClient;

    /**
     * Runs both timers, MSG_CONNECT_PING for heartbeats and MSG_CONNECT_OPEN for reconnects, and
     * holds this client only weakly.
     */
    private HeartbeatHandler heartbeatHandler;

    /**
     * Receives each emoji model in its message data under the key emoji_model; while null, emoji
     * messages are dropped.
     */
    private Handler messageHandler;

    /**
     * The fd value from the server's open message; it is only stored.
     */
    private String socketFd;

    /**
     * Set true in onOpen and false in onClose and release; it gates sendPing, sendEmojis and
     * reconnectIfNeeded.
     */
    private boolean connected;

    /**
     * Kept so reconnectIfNeeded can build a new LiveWebSocketClient for the same address.
     */
    private URI serverUri;

    /**
     * Building the client does not connect; connect must be called afterwards.
     */
    public LiveSocketClient(URI uri){
        socketClient = new LiveWebSocketClient(uri, this);
        serverUri = uri;
        heartbeatHandler = new HeartbeatHandler(this);
    }

    /**
     * Socket 建立连接
     */
    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata) {
        // The field is read once, so a release that sets it to null cannot come between the check
        // and the use; after release, onOpen does nothing.
        HeartbeatHandler handler = heartbeatHandler;
        if (handler == null){
            return;
        }
        connected = true;
        // Any pending ping is removed first, so opening again never leaves two ping chains
        // running.
        handler.removeMessages(MSG_CONNECT_PING);
        handler.sendEmptyMessageDelayed(MSG_CONNECT_PING, pingIntervalMs);
    }

    /**
     * Socket 通信
     */
    @Override
    public void onMessage(String message) {
        if (TextUtils.isEmpty(message)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            // stat comes from the top-level object, while the model is parsed from the string in
            // its data field.
            String stat = jsonObject.optString("stat");
            // 统一解析为 EmojiMsgModel，通过消息类型进行判断
            LiveEmojiMsgModel model = BasicProObject.convertFromJson(
                    new LiveEmojiMsgModel(), jsonObject.optString("data"));
            if (model == null){
                return;
            }
            if ("system".equals(model.getType())){
                //系统通知，根据 stat 状态值设置本页面重连间隔，默认为5s间隔
                if ("-1".equals(stat) && model.getConnectTime() > 5000){
                    reconnectDelayMs = model.getConnectTime();
                }else {
                    reconnectDelayMs = 5000;
                }
            }else if ("open".equals(model.getType())){
                socketFd = model.getFd();
                // 客户端 open 消息返回连接成功后的 fd 号
                reconnectDelayMs = 5000;
            }else if ("emoji".equals(model.getMsgType())){
                // 表情数据处理
                if (messageHandler != null) {
                    Message handlerMessage = messageHandler.obtainMessage();
                    Bundle bundle = handlerMessage.getData();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putParcelable("emoji_model", model);
                    handlerMessage.setData(bundle);
                    messageHandler.sendMessage(handlerMessage);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }

    /**
     * Socket 关闭
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        this.connected = false;
        HeartbeatHandler handler = heartbeatHandler;
        // 以下情况不需要重连
        // flag : remote 为 true，服务断开连接，需要重连
        // case : remote 为 false，code 为 1000，客户端主动断开连接，此时可以不进行重连
        if (handler == null || (!remote && 1000 == code)){
            return;
        }
        // 移除正在重新连接标识
        handler.removeMessages(MSG_CONNECT_OPEN);
        // 非上面的情况，需要重新连接，延迟一定时间后继续重连
        handler.sendEmptyMessageDelayed(MSG_CONNECT_OPEN, reconnectDelayMs);
    }

    /**
     * Socket 发生错误
     */
    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }

    /**
     * 发送 PING 消息
     */
    public void sendPing(){
        // Returning here without rescheduling ends the ping chain on disconnect; only onOpen
        // starts it again.
        if (!connected){
            return;
        }
        LiveEmojiMsgModel pingModel = new LiveEmojiMsgModel();
        pingModel.setType("msg");
        pingModel.setMsgType("ping");
        try {
            socketClient.send(pingModel.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        // The next ping is scheduled even when the send failed.
        heartbeatHandler.sendEmptyMessageDelayed(MSG_CONNECT_PING, pingIntervalMs);
    }

    /**
     * 发送表情数据
     * @param smileyInfoModelList 本次发送的表情数据列表
     */
    public void sendEmojis(ArrayList<LiveEmojiInfoModel> smileyInfoModelList){


        if (!connected || smileyInfoModelList == null){
            return;
        }
        LiveEmojiMsgModel liveEmojiMsgModel = new LiveEmojiMsgModel();
        liveEmojiMsgModel.setType("msg");
        liveEmojiMsgModel.setMsgType("emoji");
        liveEmojiMsgModel.setEmojiInfo(smileyInfoModelList);
        try {
            socketClient.send(liveEmojiMsgModel.toJson());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // The caller's list is emptied after the send attempt, even if sending threw.
        smileyInfoModelList.clear();
    }

    public void setMessageHandler(Handler handler){
        messageHandler = handler;
    }

    /**
     * 释放资源，关闭连接
     */
    public void release(){
        // The socket is closed first, then all queued pings and reconnects are dropped.
        closeSocket();
        heartbeatHandler.removeCallbacksAndMessages(null);
        heartbeatHandler = null;
        connected = false;
    }

    /**
     * Converts seconds to milliseconds, e.g. 30 gives 30000; values of zero or less are ignored,
     * and the new interval applies from the next scheduled ping.
     */
    public void setPingInterval(int intervalSecond) {
        if (intervalSecond <= 0){
            return;
        }
        pingIntervalMs = intervalSecond * 1000;
    }

    /**
     * 未连接时进行重连操作
     */
    public void reconnectIfNeeded(){
        // Once connected, any queued reconnect is cancelled and the retry loop stops.
        if (connected){
            heartbeatHandler.removeMessages(MSG_CONNECT_OPEN);
            return;
        }
        try {
            // Java-WebSocket connects asynchronously and throws IllegalStateException when a
            // client object has already been used.
            socketClient.connect();
        } catch (IllegalStateException e) {
            // 当前的连接不可再次连接，重新生成 socket 对象
            closeSocket();
            // The new socket is not connected here; the next scheduled run of this method calls
            // connect on it.
            socketClient = new LiveWebSocketClient(serverUri, this);
        }
        // The next check is always scheduled, so retries repeat every reconnectDelayMs until
        // onOpen sets connected.
        heartbeatHandler.removeMessages(MSG_CONNECT_OPEN);
        heartbeatHandler.sendEmptyMessageDelayed(MSG_CONNECT_OPEN, reconnectDelayMs);
    }

    private void closeSocket() {
        if (socketClient == null){
            return;
        }
        try {
            socketClient.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Errors are only printed; a failed first connect schedules no retry here, since reconnects
     * come from onClose and reconnectIfNeeded.
     */
    public void connect(){
        try {
            socketClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * The weak reference lets the client be collected; queued messages then do nothing.
     */
    private static class HeartbeatHandler extends Handler {
        WeakReference<LiveSocketClient> hostRef ;
        public HeartbeatHandler(LiveSocketClient client){
            hostRef = new WeakReference<LiveSocketClient>(client);
        }
        @Override
        public void handleMessage(Message msg) {
            LiveSocketClient client = hostRef.get();
            if (client == null){
                return;
            }
            // Ping 指令连接
            if (msg.what == MSG_CONNECT_PING){
                client.sendPing();
                // 尝试重新链接
            }else if (msg.what == MSG_CONNECT_OPEN){
                client.reconnectIfNeeded();
            }
        }
    }
}
