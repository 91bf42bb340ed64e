/*
 * Extends the Java-WebSocket client so that its four callbacks go to a WebSocketListener, dropped
 * when the listener is null, and uses a TLS socket for addresses starting with wss.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.text.TextUtils;

import java.net.URI;

import javax.net.ssl.SSLContext;

/**
 *
 * Websocket client，将回调转发给 WebSocketListener
 */
public class LiveWebSocketClient extends org.java_websocket.client.WebSocketClient {

    private WebSocketListener listener;

    public LiveWebSocketClient(URI serverUri, WebSocketListener listener) {
        super(serverUri);
        this.listener = listener;

        String uriString = serverUri.toString();
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        // The prefix is checked on the whole URI string, so only a lowercase wss scheme turns on
        // TLS.
        if (uriString.startsWith("wss")) {
            enableSsl();
        }
    }


    /**
     * 支持wss的功能补充：
     * 使用系统默认证书校验的 SSL socket
     */
    public void enableSsl() {
        try {
            // Passing null to init uses the platform's default key managers, trust managers and
            // random source. This runs in the constructor, before any connect; on failure the
            // error is only printed and the client keeps its plain socket.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            setSocket(sc.getSocketFactory().createSocket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata) {

        if (listener != null) {
            listener.onOpen(handshakedata);
        }
    }

    @Override
    public void onMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }

    /**
     * Package-private; LiveSocketClient implements it to receive the forwarded callbacks.
     */
    interface WebSocketListener{
        void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata);
        void onMessage(String message);
        void onClose(int code, String reason, boolean remote);
        void onError(Exception ex);
    }

}
