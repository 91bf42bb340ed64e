/*
 * A Volley HurlStack that connects to an address supplied by HttpDnsResolver instead of the name
 * in the URL. When an address comes back, the host in the URL is replaced with it, the original
 * name goes into the Host header, and redirects are not followed. For HTTPS, a custom socket
 * factory and a hostname check are bound to that one connection. With no address, the URL is
 * opened unchanged.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DnsPodHttpStack extends com.android.volley.toolbox.HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {

        String urlStr = url.toString();
        String specifiedIp = HttpDnsResolver.resolve(urlStr);

        HttpURLConnection conn;

        if (!TextUtils.isEmpty(specifiedIp)) {
            // replaceFirst changes only the first match of the host, so a later copy of the name
            // in the path or query stays as it is.
            String replacedUrlStr = urlStr.replaceFirst(url.getHost(), specifiedIp);
            URL replacedUrl = new URL(replacedUrlStr);
            conn = (HttpURLConnection) replacedUrl.openConnection();
            conn.setRequestProperty("Host", url.getHost());
            // Automatic redirects are turned off only on this address-replaced path; the plain
            // path below keeps the global default.
            conn.setInstanceFollowRedirects(false);
            applyHostVerifier(conn);
        } else {
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        }

        return conn;
    }

    /**
     * Only HTTPS connections are changed; plain HTTP connections pass through untouched.
     */
    private static void applyHostVerifier(HttpURLConnection connection) {
        if (connection instanceof HttpsURLConnection) {
            final HttpsURLConnection httpsConn = (HttpsURLConnection) connection;

            SSLSocketFactory socketFactory = new HostVerifyingSocketFactory(httpsConn);
            httpsConn.setSSLSocketFactory(socketFactory);

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The URL now holds an IP, so the certificate is checked against the name from
                    // the Host header; without that header the check falls back to the URL's host.
                    String hostVerifyHeader = httpsConn.getRequestProperty("Host");
                    String verifyHost = hostVerifyHeader == null ? httpsConn.getURL().getHost() : hostVerifyHeader;

                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(verifyHost, session);
                }
            };

            httpsConn.setHostnameVerifier(hostnameVerifier);
        }
    }

}
