package com.zalrito.SYLATO_Phone.view.pushpro;

/**
 * States for connect, subscribe, reconnect and unsubscribe steps.
 */
public enum PushStatus {
    isConnect,//连接了
    isSubscribe,//订阅了
    isConnectAndSubscribeAll,//既连接了又订阅了
    isReconnect, disReconnect,
    isUnsubscribe//解除订阅

}
