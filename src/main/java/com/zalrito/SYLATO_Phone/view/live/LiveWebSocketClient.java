package com.zalrito.SYLATO_Phone.view.live;

import android.text.TextUtils;

import java.net.URI;

import javax.net.ssl.SSLContext;

/**
 *
 * Websocket client，将回调转发给 WebSocketListener
 */
public class LiveWebSocketClient extends org.a.a.a_2 {

    private WebSocketListener listener;

    public LiveWebSocketClient(URI serverUri, WebSocketListener listener) {
        super(serverUri);
        this.listener = listener;

        String uriString = serverUri.toString();
        // Only a uri string starting with wss gets the SSL socket.
        if (TextUtils.isEmpty(uriString)) {
            return;
        }
        if (uriString.startsWith("wss")) {
            enableSsl();
        }
    }


    /**
     * 支持wss的功能补充：
     * 使用系统默认证书校验的 SSL socket
     */
    public void enableSsl() {
        // The context is initialised with the platform default key managers, trust managers and
        // random source. Failures are only printed, and construction continues.
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, null);
            a(sc.getSocketFactory().createSocket());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(org.a.f.h handshakedata) {

        // Each callback is forwarded only when a listener is set. Otherwise the event is dropped.
        if (listener != null) {
            listener.onOpen(handshakedata);
        }
    }

    @Override
    public void a(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void a(int code, String reason, boolean remote) {
        if (listener != null) {
            listener.onClose(code, reason, remote);
        }
    }

    @Override
    public void a(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }

    /**
     * Package-private. It is implemented by LiveSocketClient.
     */
    interface WebSocketListener{
        void onOpen(org.a.f.h handshakedata);
        void onMessage(String message);
        void onClose(int code, String reason, boolean remote);
        void onError(Exception ex);
    }

}
