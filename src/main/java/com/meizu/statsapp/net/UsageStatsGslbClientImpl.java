/*
 * Opens an HttpURLConnection to the URL that the GSLB proxy supplies and applies the wrapped
 * UsageStatsGslbRequestImpl to it: its headers, then the proxy's headers, then an optional UTF-8
 * POST body. It connects and returns the live connection inside a GslbUrlConnResponse. The
 * connection is kept in a field so that close can disconnect it after the caller has read the
 * response.
 */
package com.meizu.statsapp.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.meizu.gslb.GslbHttpClient;
import com.meizu.gslb.GslbRequestProxy;
import com.meizu.gslb.GslbUrlConnResponse;
import com.meizu.gslb.network.CustomException;
import com.meizu.gslb.network.CustomHostnameVerifier;
import com.meizu.gslb.network.urlconn.certificate.UrlConnHostnameVerifier;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Http 协议的客户端 SDK GSLB 改造。重点是重写 performRequest方法
 * 1. 创建请求链接
 * 2. 判断是否需要使用新域名（HTTPS）进行握手connection.setHostnameVerifier(new UrlConnHostnameVerifier(new CustomHostnameVerifier(host)))
 * 3. 设置HTTP请求头字段
 * 4. 设置HTTP POST 请求正文内容
 * 5. 创建结果
 */
public class UsageStatsGslbClientImpl implements GslbHttpClient<GslbUrlConnResponse, UsageStatsGslbRequestImpl> {

    /**
     * Holds the connection most recently opened by performRequest, for close to use; one instance
     * therefore serves one request at a time.
     */
    private HttpURLConnection mConnection;

    /**
     * The returned response still holds the open connection, so the caller must read it before
     * calling close.
     */
    @Override
    public GslbUrlConnResponse performRequest(GslbRequestProxy<UsageStatsGslbRequestImpl> proxy)
            throws IOException, CustomException {
        //创建请求链接
        URL url = new URL(proxy.getUrl());
        // openConnection does not contact the server yet, so the verifier, headers and method set
        // below still take effect.
        mConnection = (HttpURLConnection) url.openConnection();
        //通过代理获取用户请求信息
        UsageStatsGslbRequestImpl usageStatsRequest = proxy.getGslbRequest();

        //判断是否需使用要新域名（HTTPS握手）
        if (mConnection instanceof HttpsURLConnection) {
            HttpsURLConnection connection = (HttpsURLConnection) mConnection;
            // The custom verifier, built from the host of the proxy URL, is installed only when
            // the proxy reports a new URL; otherwise the connection keeps the default verifier.
            if (proxy.isUseNewUrl()) {
                String host = Uri.parse(proxy.getUrl()).getHost();
                connection.setHostnameVerifier(new UrlConnHostnameVerifier(new CustomHostnameVerifier(host)));
            }
        }

        //设置HTTP请求头字段
        //添加用户自定义的请求头部信息
        List<Pair<String, String>> headers = usageStatsRequest.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (Pair<String, String> header : headers) {
                mConnection.setRequestProperty(header.first, header.second);
            }
        }
        //添加GSLB代理给出的请求头部信息
        Map<String, String> gslbHeaders = proxy.getHeaders();
        // These run after the request's own headers, and setRequestProperty replaces an existing
        // value, so a proxy header wins over a user header with the same name.
        if (gslbHeaders != null && gslbHeaders.size() > 0) {
            for (Map.Entry<String, String> entry : gslbHeaders.entrySet()) {
                mConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        //设置HTTP POST 请求正文内容
        String content = usageStatsRequest.getContent();
        // A null or empty body skips this block, so the method stays GET, the HttpURLConnection
        // default.
        if (!TextUtils.isEmpty(content)) {
            mConnection.setRequestMethod("POST");
            mConnection.setDoOutput(true);
            // getOutputStream opens the connection itself, so the connect call below has no
            // further effect for POST requests.
            DataOutputStream dataOutputStream = new DataOutputStream(mConnection.getOutputStream());
            dataOutputStream.write(content.getBytes("UTF-8"));
            dataOutputStream.close();
        }
        //发送请求
        mConnection.connect();
        //创建结果
        return new GslbUrlConnResponse(mConnection);
    }

    /**
     * Does nothing if performRequest never ran.
     */
    public void close() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }
}
