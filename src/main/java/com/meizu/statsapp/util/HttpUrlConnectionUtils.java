/*
 * Posts statistics payloads through the GSLB client proxy and returns the server's reply body as a
 * string. Each post method builds a body from multipart parts, form fields or JSON text and wraps
 * it, with optional headers, in a UsageStatsGslbRequestImpl. It runs that request through a
 * GslbHttpClientProxy backed by a fresh UsageStatsGslbClientImpl, reads either the error stream or
 * the normal input stream, and closes the client in finally. Loading the class replaces the
 * process-wide HttpsURLConnection socket factory and hostname verifier with ones that delegate to
 * the platform defaults. An IOException or CustomException is printed rather than thrown, and the
 * result so far, initially empty, is returned.
 */
package com.meizu.statsapp.util;

import android.util.Pair;

import com.meizu.gslb.GslbHttpClientProxy;
import com.meizu.gslb.GslbUrlConnResponse;
import com.meizu.gslb.network.CustomException;
import com.meizu.gslb.util.GslbLog;
import com.meizu.statsapp.net.UsageStatsGslbClientImpl;
import com.meizu.statsapp.net.UsageStatsGslbRequestImpl;
import com.meizu.statsapp.net.multipart.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

public class HttpUrlConnectionUtils {
    private static final String TAG = HttpUrlConnectionUtils.class.getSimpleName();
    //用于处理https的时候用到
    private static UsageStatsX509TrustManager trustManager = new UsageStatsX509TrustManager();
    /**
     * Static field initializers run in textual order before the static block, so this verifier
     * captures the platform's default verifier, not itself.
     */
    private static UsageStatsHostnameVerifier hostnameVerifier = new UsageStatsHostnameVerifier();
    // multipart 请求体的分隔符
    private static String MULT_BOUNDARY = "******";
    /**
     * Form content type
     * Multipart content type
     * The parameter separator
     * The name-value separator
     */
    private static final String APPLICATION_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String MULTIPART_FORM_CONTENT_TYPE = "multipart/form-data";
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * 初始化 https的证书信任内容
     */
    static {
        // Runs once when the class loads. If the TLS context cannot be set up, the default socket
        // factory stays unchanged, but the default hostname verifier is still replaced below.
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        if (sc != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }



    /**
     * Serializes the parts into memory, decodes the bytes to a String with the platform default
     * charset, and posts that string with a multipart Content-Type. The client re-encodes the body
     * as UTF-8 when it writes it. flag is passed through to setHasGslbLog.
     */
    public static String gslbPostMultipart(String url, Part[] partList, boolean flag) {
        String result = "";
        //先通过GSLB的方式获取的域名服务器地址然后再发送请求
        UsageStatsGslbClientImpl gslbClientImpl = new UsageStatsGslbClientImpl();
        GslbHttpClientProxy gslbHttpClientProxy = new GslbHttpClientProxy(gslbClientImpl);
        try {
            //设置POST的请求实体为传递进来的part
            StringBuffer stringBuffer = new StringBuffer();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The boundary written between parts must be the same string as the one in the
            // Content-Type header built below, or the server cannot split the body.
            Part.sendParts(outputStream, partList, MULT_BOUNDARY.getBytes());
            byte[] temp = outputStream.toByteArray();
            InputStream is = new ByteArrayInputStream(temp);
            String partResultString = inputStream2String(is);
            stringBuffer.append(partResultString);

            List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>();
            headers.add(new Pair<String, String>("Content-Type", MULTIPART_FORM_CONTENT_TYPE + ";boundary=" + MULT_BOUNDARY));

            UsageStatsGslbRequestImpl usageStatsGslbRequest = new UsageStatsGslbRequestImpl(url, headers, stringBuffer.toString());
            usageStatsGslbRequest.setHasGslbLog(flag);
            // The cast assumes the proxy hands back a GslbUrlConnResponse; the connection inside
            // it stays open until close runs in finally.
            GslbUrlConnResponse response = (GslbUrlConnResponse) gslbHttpClientProxy
                    .execute(usageStatsGslbRequest);
            HttpURLConnection realResponse = response
                    .getRealResponse();
            // getResponseCode waits for the status line, so the request has completed by the time
            // the streams are read.
            GslbLog.e("response code:" + realResponse.getResponseCode());
            // getErrorStream returns a stream only for an error status that carries a body, and
            // getInputStream throws for error statuses, so the error stream is checked first. A
            // 500 with a body returns that body; a 200 returns the normal body.
            InputStream inputStream = realResponse.getErrorStream();
            InputStream temp1 = inputStream == null ? realResponse.getInputStream() : null;
            if (inputStream != null) {
                result = inputStream2String(inputStream);
                inputStream.close();
            } else if (temp1 != null) {
                result = inputStream2String(temp1);
                temp1.close();
            } else {
                result = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CustomException ce) {
            ce.printStackTrace();
        } finally {
            // Runs on success and on failure, and does nothing if no connection was opened.
            gslbClientImpl.close();
        }

        return result;
    }

    /**
     * http post的方式提交表单参数
     *
     * @param url
     * @param paramsMap
     * @param flag
     * @return
     */
    public static String gslbPostStringPart(String url, Map<String, String> paramsMap, boolean flag) {
        // paramsMap must not be null, because format iterates it directly and the resulting
        // exception is not caught.
        String result = "";
        //先通过GSLB的方式获取的域名服务器地址然后再发送请求
        UsageStatsGslbClientImpl gslbClientImpl = new UsageStatsGslbClientImpl();
        GslbHttpClientProxy gslbHttpClientProxy = new GslbHttpClientProxy(gslbClientImpl);
        try {
            //设置POST的请求实体为传递进来的参数
            StringBuffer paramsBuffer = new StringBuffer();
            //将请求内容写入到字符串内
            String paramesString = format(paramsMap, "UTF-8");
            // Example: {a="1 2", b=null} becomes "a=1+2&b=", in the map's iteration order. An
            // empty map gives an empty body, which UsageStatsGslbClientImpl sends without
            // switching to POST.
            paramsBuffer.append(paramesString);

            UsageStatsGslbRequestImpl statsGslbRequest = new UsageStatsGslbRequestImpl(url, null, paramsBuffer.toString());
            statsGslbRequest.setHasGslbLog(flag);
            GslbUrlConnResponse response = (GslbUrlConnResponse) gslbHttpClientProxy
                    .execute(statsGslbRequest);
            HttpURLConnection realResponse = response
                    .getRealResponse();
            GslbLog.e("response code:" + realResponse.getResponseCode());
            InputStream inputStream = realResponse.getErrorStream();//错误信息流
            InputStream temp = inputStream == null ? realResponse.getInputStream() : null;//正确返回的服务器结果流
            if (inputStream != null) {
                result = inputStream2String(inputStream);
                inputStream.close();
            } else if (temp != null) {
                result = inputStream2String(temp);
                temp.close();
            } else {
                result = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CustomException ce) {
            ce.printStackTrace();
        } finally {
            gslbClientImpl.close();
        }
        return result;
    }

    /**
     * Posts jsonObject.toString() with no extra headers and reads the reply the same way as the
     * other post methods. A null jsonObject throws an exception that is not caught; "{}" is
     * non-empty and is still sent as POST.
     */
    public static String gslbPostJsonPart(String url, JSONObject jsonObject, boolean flag) {
        String result = "";
        //先通过GSLB的方式获取的域名服务器地址然后再发送请求
        UsageStatsGslbClientImpl gslbClientImpl = new UsageStatsGslbClientImpl();
        GslbHttpClientProxy gslbHttpClientProxy = new GslbHttpClientProxy(gslbClientImpl);
        try {
            //设置POST的请求实体为传递进来的JSON
            StringBuffer jsonBuffer = new StringBuffer();
            //将请求内容写入到字符串内
            jsonBuffer.append(jsonObject.toString());
            UsageStatsGslbRequestImpl statsGslbRequest = new UsageStatsGslbRequestImpl(url, null, jsonBuffer.toString());
            statsGslbRequest.setHasGslbLog(flag);
            GslbUrlConnResponse response = (GslbUrlConnResponse) gslbHttpClientProxy
                    .execute(statsGslbRequest);
            HttpURLConnection realResponse = response
                    .getRealResponse();
            GslbLog.e("response code:" + realResponse.getResponseCode());
            InputStream inputStream = realResponse.getErrorStream();//错误信息流
            InputStream temp = inputStream == null ? realResponse.getInputStream() : null;//正确返回的服务器结果流
            if (inputStream != null) {
                result = inputStream2String(inputStream);
                inputStream.close();
            } else if (temp != null) {
                result = inputStream2String(temp);
                temp.close();
            } else {
                result = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CustomException ce) {
            ce.printStackTrace();
        } finally {
            gslbClientImpl.close();
        }
        return result;
    }

    /**
     * 将流转化为字符串内容返回
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String inputStream2String(InputStream is)
            throws IOException {
        // Reads one byte at a time until read returns -1, then decodes all bytes with the platform
        // default charset; the bytes 'h','i' give "hi". The stream is left open, and the callers
        // close it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }

    /**
     * Hands every certificate check to the platform's default X509 trust manager. When none was
     * found, both checks throw CertificateException and no issuers are reported.
     */
    static class UsageStatsX509TrustManager implements X509TrustManager {

        // 系统默认的证书校验
        private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

        /**
         * Initializing the factory with a null KeyStore loads the system trust store. The first
         * X509TrustManager found is returned, or null if there is none or setup fails.
         */
        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default trust manager");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
        }

    }

    /**
     * Accepts a hostname only when the verifier captured at construction exists, is a different
     * object and itself accepts the name; otherwise it rejects.
     */
    static class UsageStatsHostnameVerifier implements HostnameVerifier {

        // 替换全局默认校验器之前系统原有的主机名校验
        private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return defaultVerifier != null && defaultVerifier != this && defaultVerifier.verify(hostname, session);
        }

    }


    /**
     * Returns a String that is suitable for use as an application/x-www-form-urlencoded list of parameters in an HTTP PUT or HTTP POST.
     *
     * @param parameters The parameters to include.
     * @param charset    The encoding to use.
     * @return An application/x-www-form-urlencoded string
     */
    private static String format(Map<String, String> parameters, String charset) {
        // The separator goes only before the second and later pairs, so two entries give
        // "k1=v1&k2=v2" with no leading or trailing "&".
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            String encodedName = encode(entry.getKey(), charset);
            String value = entry.getValue();
            // A null value still emits the name with an empty value, for example "b=".
            String encodedValue = value != null ? encode(value, charset) : "";
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedName);
            result.append(NAME_VALUE_SEPARATOR);
            result.append(encodedValue);
        }
        return result.toString();
    }

    /**
     * URLEncoder turns spaces into '+' and reserved characters into %XX, so "a b&c" becomes
     * "a+b%26c". A null encoding falls back to ISO-8859-1. An unknown charset becomes an
     * IllegalArgumentException, which the post methods do not catch.
     */
    private static String encode(String content, String encoding) {
        try {
            return URLEncoder.encode(content, encoding != null ? encoding : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }

    private static String decode(String content, String encoding) {
        try {
            return URLDecoder.decode(content, encoding != null ? encoding : "ISO-8859-1");
        } catch (UnsupportedEncodingException problem) {
            throw new IllegalArgumentException(problem);
        }
    }
}
