/*
 * Builds TLS sockets for an HttpsURLConnection, using the connection's "Host" request property,
 * when set, as the name for SNI and certificate hostname checks in place of the host it is handed.
 * createSocket reads the remote address of the already-connected plain socket, closes that socket
 * if asked, and opens a new SSL socket to the same address and port. It forces the handshake
 * through getSession and times it. It writes the URL, protocols and session details to
 * DnsTrackLog, and switches off the HTTP DNS setting in AppSettings2 when the handshake took more
 * than three seconds. Only the four-argument createSocket builds a socket.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.os.SystemClock;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Host header 验证
 */
class HostVerifyingSocketFactory extends SSLSocketFactory {

    private final String tag = HostVerifyingSocketFactory.class.getSimpleName();

    /**
     * Connection this factory serves; its Host property and URL are read on every createSocket
     * call, so the factory belongs to one connection.
     */
    private HttpsURLConnection connection;
    private HostnameVerifier hostnameVerifier;

    public HostVerifyingSocketFactory(HttpsURLConnection connection) {
        // Default verifier captured once; it checks the session certificate against the Host
        // header name when that header exists.
        this.hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        this.connection = connection;
    }

    /**
     * @see javax.net.ssl.SSLSocketFactory#createSocket(Socket, String, int,
     * boolean)
     */
    @Override
    public Socket createSocket(Socket socket,String host, int port, boolean autoClose) throws IOException {
        // When the URL points at a resolved address and the header holds the domain, the domain
        // replaces host for SNI and verification.
        String hostH = connection.getRequestProperty("Host");
        if (hostH != null) {
            host = hostH;
        }
        // Address is read before the optional close, because the new SSL socket connects to this
        // same remote address.
        InetAddress inetAddress = socket.getInetAddress();
        if (autoClose) {
            // we don't need the plainSocket
            socket.close();
        }
        // create the wrapping sslSocket
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // getDefault(0) asks for no handshake timeout; the SSL socket opens its own connection
        // rather than layering over the plain socket.
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(inetAddress, port);

        String[] supportedProtocols =  sslSocket.getSupportedProtocols();

        // On API 21 and later every supported protocol is enabled; older versions keep the
        // socket's default set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sslSocket.setEnabledProtocols(supportedProtocols);
        }

        // Collects protocol names only for the log entry; names are appended back to back with one
        // newline after the list.
        StringBuilder builder = new StringBuilder();
        builder.append("supportedProtocols: \n");
        if (supportedProtocols != null){
            for (String supportedProtocol : supportedProtocols) {
                builder.append(supportedProtocol);
            }
            builder.append("\n");
        }
        // Timing starts before SNI setup, so length covers setHostname plus the handshake inside
        // getSession.
        long before = SystemClock.elapsedRealtime();
        // API 17 and later set SNI through the factory; older versions look up setHostname(String)
        // on the socket class by reflection, and any failure is ignored so the handshake goes on
        // without SNI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            factory.setHostname(sslSocket, host);
        } else {
            try {
                Method setHostnameMethod = sslSocket.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(sslSocket, host);
            } catch (Exception ignored) {
            }
        }
        SSLSession session;
        // getSession runs the handshake; a RuntimeException closes the socket before being
        // rethrown so it is not left open.
        try {
            session = sslSocket.getSession();
        } catch (RuntimeException e) {
            sslSocket.close();
            throw e;
        }
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        long now = SystemClock.elapsedRealtime();
        long length = now - before;
        // A 3500 ms handshake turns HTTP DNS off; exactly 3000 ms leaves it on. Either way the
        // socket is still returned.
        if (length > 3 * 1000) {
            AppSettings2.getInstance(sylatoApplication).setOpenHttpDns(false);
        }
        URL url = connection.getURL();
        String urlString = url.toString();
        String content = String.format("createSocket url: %s , getSession time : %s milliseconds ,  %s, " +
                        "session.getCipherSuite(): %s" +
                        "session.getProtocol(): %s, " +
                        "session.getPeerHost(): %s",
                urlString,
                length,
                builder.toString(), session.getCipherSuite(), session.getProtocol(), session.getPeerHost());
        //记录https访问
        DnsTrackLog.getInstance().append2(urlString, content).flush(urlString);
        // Verification runs after logging, so failed handshakes are recorded too; on failure the
        // socket is closed and the exception names the Host header value.
        if (!hostnameVerifier.verify(host, session)) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        return sslSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public Socket createSocket(String host, int port) {
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) {
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public Socket createSocket(InetAddress host, int port) {
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) {
        return null;
    }
}
