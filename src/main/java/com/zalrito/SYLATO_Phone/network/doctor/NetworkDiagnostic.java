/*
 * Builds the text of a network diagnostic report, mostly on a worker thread. buildDeviceReport
 * gathers operator, network type, DNS servers and local IP or Wi-Fi gateway. loadDiagnosticParams
 * fetches the parameters from the network and caches them in a file. If that fails it falls back
 * to the cached file and then to a bundled asset. buildUrlReport times resolution of a host
 * through the system resolver, the DNS cache and HTTP DNS, then fetchUrlResponse sends a request
 * and uses getResponseStream and readResponseBody to report headers, body text or byte count, and
 * elapsed time. All members are static with no shared state, and report lines come from string
 * resources.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.volley.VolleyError;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.storage.DeviceParams;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.network.RequestHelper;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsCache;
import com.zalrito.SYLATO_Phone.network.dnspod.HttpDnsResolver;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlParamUtils;
import com.zalrito.SYLATO_Phone.view.components.adblock.UrlHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.ByteArrayBuffer;

public class NetworkDiagnostic {

    /**
     * 设备信息报告
     */
    @WorkerThread
    public static StringBuilder buildDeviceReport(@NonNull Context context) {
        //设备报告
        StringBuilder deviceReport = new StringBuilder();
        // 当前运营商
        String telecomOperator = DeviceParams.getInstance().operatorProvider;
        //判断权限
        boolean hasPhoneState = PermissionHelper.hasPermission(context, "android.permission.READ_PHONE_STATE");
        // A blank operator gets a placeholder that depends on READ_PHONE_STATE: with the
        // permission it reads as an unknown provider, without it the text points to the missing
        // permission.
        if (TextUtils.isEmpty(telecomOperator)) {
            if (hasPhoneState) {
                telecomOperator = context.getString(R.string.diagnostic_unknown_provider);
            } else {
                telecomOperator = context.getString(R.string.diagnostic_unknown_for_permission);
            }
        }

        //网络类型
        String netType;
        if (!NetworkUtils.isNetworkConnected(context)) {
            //无网络
            netType = context.getString(R.string.diagnostic_no_network);
        } else {
            //网络连接
            netType = UrlParamUtils.getNetworkType(context);
            // With the permission but no detected type, netType becomes an empty string rather
            // than a placeholder, so the network type line shows an empty value.
            if (TextUtils.isEmpty(netType)) {
                if (hasPhoneState) {
                    netType = "";
                } else {
                    netType = context.getString(R.string.diagnostic_unknown_for_permission);
                }
            }
        }

        deviceReport.append(context.getString(R.string.diagnostic_client_info));
        deviceReport.append(context.getString(R.string.diagnostic_current_time, DateUtils2.getCurrentDateTime()));
        deviceReport.append(context.getString(R.string.diagnostic_device_id, DeviceParams.getInstance().deviceID));
        deviceReport.append(context.getString(R.string.diagnostic_app_version, DeviceParams.getInstance().versionName));
        deviceReport.append(context.getString(R.string.diagnostic_android_version, DeviceParams.getInstance().osVersion));
        deviceReport.append(context.getString(R.string.diagnostic_phone_brand, Build.MANUFACTURER));
        deviceReport.append(context.getString(R.string.diagnostic_operator, telecomOperator));
        deviceReport.append(context.getString(R.string.diagnostic_network_type, netType));
        // On Wi-Fi the IP and gateway come from WifiManager; otherwise the first non-loopback IPv4
        // from the network interfaces is used and no gateway line is written.
        if (NetworkUtils.isWifiConnected(context)) {
            Pair<String, String> ipAndGateway = getWifiIpAndGateway(context);
            if (ipAndGateway != null && !TextUtils.isEmpty(ipAndGateway.first)) {
                deviceReport.append(context.getString(R.string.diagnostic_about_ip, getDnsServers(), ipAndGateway.first));
                deviceReport.append(context.getString(R.string.diagnostic_gateway, ipAndGateway.second));
            } else {
                // If the Wi-Fi details are unavailable, null is passed as the IP argument to the
                // format and the gateway line is left out.
                deviceReport.append(context.getString(R.string.diagnostic_about_ip, getDnsServers(), null));
            }
        } else {
            //非WiFi网络
            deviceReport.append(context.getString(R.string.diagnostic_about_ip, getDnsServers(), getLocalIpAddress()));
        }

        // Returns the builder itself so callers can append further sections to the same report.
        return deviceReport;
    }

    /**
     * 拉取诊断参数
     */
    @WorkerThread
    static Pair<String, ApiDiagnosticParams> loadDiagnosticParams(@NonNull Context context) {
        ApiDiagnosticParams diagnosticParams;
        FileStorage fileStorage = FileStorage.getInstance();
        // The remote parameters are requested only while connected; offline, diagnosticParams
        // stays null and goes straight to the isNormal check.
        if (NetworkUtils.isNetworkConnected(context)) {
            ApiResult apiResult = ApiClient.getInstance().fetch("http://iphone.newsapp.example/appcheck/url_list.php");
            diagnosticParams = ApiDiagnosticParams.convertFromWebResult(new ApiDiagnosticParams(), apiResult);
        } else {
            diagnosticParams = null;
        }
        // A usable network result is written to the "diagnostic"/"info" file with append false,
        // replacing the old copy, so later offline runs can reuse it; the returned source text
        // marks it as coming from the network.
        if (AppBasicProResult.isNormal(diagnosticParams)) {
            File file = fileStorage.getOrCreateFile("diagnostic", "info", context);
            fileStorage.writeString(diagnosticParams.toJson(), file, false);
            String source = context.getString(R.string.diagnostic_from_net, diagnosticParams.getKey());
            return new Pair<>(source, diagnosticParams);
        } else {
            // Fallback order is the cached file first, then the bundled "diagnostic_default_file"
            // asset.
            File file = fileStorage.findFile("diagnostic", "info", context);
            String path = fileStorage.readFile(file);
            if (!TextUtils.isEmpty(path)) {
                diagnosticParams = ApiDiagnosticParams.convertFromJsonString(new ApiDiagnosticParams(), path);
            }
            if (AppBasicProResult.isNormal(diagnosticParams)) {
                String source = context.getString(R.string.diagnostic_from_local, diagnosticParams.getKey());
                return new Pair<>(source, diagnosticParams);
            } else {
                try {
                    path = fileStorage.readAll(context.getAssets().open("diagnostic_default_file"));
                    if (!TextUtils.isEmpty(path)) {
                        // The asset result is returned without an isNormal check, unlike the
                        // network and file results.
                        diagnosticParams = ApiDiagnosticParams.convertFromJsonString(new ApiDiagnosticParams(), path);
                        String source = context.getString(R.string.diagnostic_from_local, diagnosticParams.getKey());
                        return new Pair<>(source, diagnosticParams);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Null means no source produced parameters, including the case where the asset text is
        // empty; callers must handle it.
        return null;
    }

    /**
     * 检测一个url或者domain
     *
     * @param checkUrl
     * @param checkType 监测类型 "url" "api" "image"
     */
    @WorkerThread
    static StringBuilder buildUrlReport(@Nullable String checkUrl, @Nullable String checkType, @NonNull Context context) {
        // When getHost2 gives no host, the raw input is used as the domain, so a bare host name
        // can still be checked.
        String domain = UrlHelper.getHost2(checkUrl);
        if (TextUtils.isEmpty(domain))
            domain = checkUrl;

        //空字符串,检测不了
        if (TextUtils.isEmpty(domain)) return null;

        StringBuilder stringBuilder = new StringBuilder();
        //解析域名IP及耗时
        Pair<String, String> domainIp = pingHost(domain, context);

        // The cache line shows a placeholder when there is no entry. If describeExpiry reports
        // true, it shows the first IP marked out of date plus the expiry detail; otherwise it
        // shows the valid IP.
        DnsCache.DnsCacheEntry cacheInfo = DnsCache.get(domain);
        String cacheDnsIp = context.getString(R.string.diagnostic_empty_http_dns_cache);
        if (cacheInfo != null) {
            //缓存状态，是否有效
            Pair<Boolean, String> expiry = cacheInfo.describeExpiry();
            cacheDnsIp = expiry.first ? "\n" + cacheInfo.getFirstIp() + " " + context.getString(R.string.diagnostic_out_of_date) + "\n" + expiry.second : cacheInfo.getValidIp();
        }

        // HTTP DNS time is wall-clock milliseconds around resolveHost; for example, start 1000 and
        // end 1042 give "42".
        long startTime = System.currentTimeMillis();
        String httpDnsIp = HttpDnsResolver.resolveHost(domain);
        String httpDnsTime = String.valueOf(System.currentTimeMillis() - startTime);

        //解析域名IP
        stringBuilder.append(context.getString(R.string.diagnostic_domain_ip, domainIp.first, domainIp.second, cacheDnsIp, httpDnsIp, httpDnsTime));

        //执行 url 检测
        String urlDiagnosticStr = fetchUrlResponse(checkUrl, checkType, context);
        if (!TextUtils.isEmpty(urlDiagnosticStr)) {
            stringBuilder.append(urlDiagnosticStr);
        }

        return stringBuilder;
    }

    private static String fetchUrlResponse(@Nullable String checkUrl, @Nullable String checkType, @NonNull Context context) {
        // Any other check type, including null, skips the request and returns null. For "url" a
        // marker line is prefixed and the third RequestHelper argument is false; for "api" and
        // "image" it is true.
        boolean urlTypeOnly = TextUtils.equals(checkType, "url");
        if (TextUtils.equals(checkType, "api") || TextUtils.equals(checkType, "image") || urlTypeOnly) {
            long startTime = System.currentTimeMillis();
            StringBuilder stringBuilder = new StringBuilder();
            if (urlTypeOnly) {
                stringBuilder.append(context.getString(R.string.diagnostic_only));
            }
            try {
                RequestHelper requestHelper = new RequestHelper(checkUrl, 0, !urlTypeOnly);
                HttpResponse httpResponse = requestHelper.performRequest();
                // A null response produces only the failure text, after the "url" marker if one
                // was added.
                if (httpResponse == null) {
                    return stringBuilder.append(context.getString(R.string.diagnostic_response_fail)).toString();
                }

                // Each header is written on its own line as name, separator, then value.
                Header[] herders = httpResponse.getAllHeaders();
                if (herders != null && herders.length != 0) {
                    stringBuilder.append(context.getString(R.string.diagnostic_response_header));
                    for (Header header : herders) {
                        stringBuilder.append(header.getName());
                        stringBuilder.append(context.getString(R.string.diagnostic_header_separate));
                        stringBuilder.append(header.getValue());
                        stringBuilder.append("\n");
                    }
                }
                // readResponseBody decides by content type whether it returns text or a byte
                // count, so "api" expects text and "image" expects the count.
                if (TextUtils.equals(checkType, "api")) {
                    stringBuilder.append(context.getString(R.string.diagnostic_response_content));
                    stringBuilder.append(readResponseBody(httpResponse));
                    stringBuilder.append("\n");
                }
                if (TextUtils.equals(checkType, "image")) {
                    stringBuilder.append(context.getString(R.string.diagnostic_pic_length, readResponseBody(httpResponse)));
                }
                // The elapsed time covers the whole request, including reading the body for "api"
                // and "image".
                String consumeTime = String.valueOf(System.currentTimeMillis() - startTime);
                stringBuilder.append(context.getString(R.string.diagnostic_consumer, consumeTime));

                return stringBuilder.toString();
            } catch (VolleyError e) {
                stringBuilder.append(context.getString(R.string.diagnostic_response_fail))
                        .append(":\n")
                        .append(e.getCause())
                        .append("\n");
                return stringBuilder.toString();
            }
        }

        return null;
    }

    /**
     * Data is read only when getResponseStream returns a BufferedInputStream, so a null stream or
     * a zip stream gives null. Any exception during reading is logged and also gives null.
     */
    private static String readResponseBody(@NonNull HttpResponse response) {
        String msg = null;
        com.zalrito.SYLATO_Phone.network.NetworkUtils.ContentType contentType = com.zalrito.SYLATO_Phone.network.NetworkUtils.getContentType(response);
        InputStream inputStream = getResponseStream(response);
        if (inputStream instanceof BufferedInputStream) {
            BufferedInputStream bufferedInputStream = (BufferedInputStream) inputStream;
            try {
                //图片类型,只读取字节数
                if (contentType == com.zalrito.SYLATO_Phone.network.NetworkUtils.ContentType.isImage) {
                    byte[] b = new byte[1024];
                    int j = 0;
                    int len;
                    while ((len = bufferedInputStream.read(b)) != -1) {
                        j += len;
                    }
                    msg = String.valueOf(j);
                } else {
                    //文本一类的,需要读取字符串
                    ByteArrayBuffer contentBuff = new ByteArrayBuffer(1024 * 10);
                    byte[] tmp = new byte[1024 * 10];
                    int l = 0;
                    // The loop ends when read returns -1; the bytes are decoded as UTF-8
                    // regardless of any charset the response declares.
                    while ((l = bufferedInputStream.read(tmp, 0, tmp.length)) >= 0) {
                        contentBuff.append(tmp, 0, l);
                    }
                    byte[] content = contentBuff.toByteArray();
                    msg = new String(content, "utf-8");//设置文字编码
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    private static InputStream getResponseStream(@NonNull HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        // Only a 200 status with an entity yields a stream; every other status returns null.
        if (statusCode == 200 && entity != null) {
            BufferedHttpEntity bfHttpEntity = null;
            try {
                // The content is taken from a BufferedHttpEntity so it stays readable after the
                // finally block consumes both entities, which happens on the success path as well.
                bfHttpEntity = new BufferedHttpEntity(entity);

                InputStream is = bfHttpEntity.getContent();
                bfHttpEntity.consumeContent();
                Header[] headers = response.getAllHeaders();
                for (Header h : headers) {
                }

                InputStream inputstream;
                com.zalrito.SYLATO_Phone.network.NetworkUtils.ContentType contentType = com.zalrito.SYLATO_Phone.network.NetworkUtils.getContentType(response);
                // The wrapper depends on content type. Zip gives an unbuffered ZipInputStream,
                // which readResponseBody skips. Gzip is decompressed and then buffered. Anything
                // else is buffered as is.
                switch (contentType) {
                    case isZip: {
                        inputstream = new ZipInputStream(is);
                        break;
                    }
                    case isGzip: {
                        GZIPInputStream gzipInputStream = new GZIPInputStream(is);
                        inputstream = new BufferedInputStream(gzipInputStream);
                        break;
                    }
                    default: {
                        inputstream = new BufferedInputStream(is);
                    }
                }
                return inputstream;
            } catch (OutOfMemoryError e) {
                System.gc();
            } catch (Exception e) {
                // 读取失败时返回 null
            } finally {
                try {
                    if (bfHttpEntity != null)
                        bfHttpEntity.consumeContent();
                    entity.consumeContent();
                } catch (IOException ignore) {
                }
            }
        }
        return null;
    }


    /**
     * Returns null for an empty process name so the caller can leave the line out.
     */
    static String getProcessNameInfo(@Nullable String processName, @NonNull Context context) {
        if (TextUtils.isEmpty(processName)) return null;

        return context.getString(R.string.diagnostic_process_name, processName);
    }


    /**
     * 获取当前WiFi网络下的IP地址和网关地址
     *
     * @param context 上下文
     * @return 返回IP地址和网关地址, 无法获取WiFi信息时返回null
     */
    private static Pair<String, String> getWifiIpAndGateway(Context context) {
        // The application context is used to look up the Wi-Fi service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectInfo = wifiManager.getConnectionInfo();
            if (connectInfo != null) {
                // getIpAddress packs the IPv4 address with the first octet in the lowest byte; for
                // example, 0x0101A8C0 formats as 192.168.1.1.
                int ipAddress = connectInfo.getIpAddress();
                String wifiIp = String.format(Locale.CHINA, "%d.%d.%d.%d",
                        (ipAddress & 0xff),
                        (ipAddress >> 8 & 0xff),
                        (ipAddress >> 16 & 0xff),
                        (ipAddress >> 24 & 0xff));

                String gateway = null;
                // The gateway is decoded the same way; without DhcpInfo it stays null in the
                // returned pair.
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                if (dhcpInfo != null) {
                    int gatewayIp = dhcpInfo.gateway;
                    gateway = String.format(Locale.CHINA, "%d.%d.%d.%d",
                            (gatewayIp & 0xff),
                            (gatewayIp >> 8 & 0xff),
                            (gatewayIp >> 16 & 0xff),
                            (gatewayIp >> 24 & 0xff));
                }

                return new Pair<>(wifiIp, gateway);
            }
        }
        return null;
    }


    /**
     * 获取本地IP地址
     *
     * @return 返回IPv4地址
     */
    private static String getLocalIpAddress() {
        try {
            String ipv4;
            // Returns the first non-loopback IPv4 address in interface enumeration order and skips
            // IPv6 addresses. It returns null if none is found or an exception occurs.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipv4 = inetAddress.getHostAddress();
                        if (inetAddress instanceof Inet4Address) {
                            return ipv4;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 通过系统属性获取DNS服务器地址
     */
    private static String getDnsServers() {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getMethod("get", new Class[]{String.class});
            ArrayList<String> servers = new ArrayList<String>();
            StringBuilder sb = null;
            for (String name : new String[]{"net.dns1", "net.dns2"}) {
                String value = (String) method.invoke(null, name);
                if (value != null && !value.trim().equals("") && !servers.contains(value)) {
                    if (sb == null) {
                        sb = new StringBuilder();
                    }
                    servers.add(value);
                    sb.append(value).append(",");
                }
            }
            //删除最后一个逗号
            if (sb != null) {
                // Removes the trailing comma; sb is non-null only after at least one value was
                // appended.
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析域名ip ,host:域名，return: ip
    public static String resolveHostIp(String host, @NonNull Context context) {
        // Returns only the address part; when the lookup fails this is the localized error text,
        // not null.
        Pair<String, String> hostIpPair = pingHost(host, context);
        return hostIpPair.first;
    }


    /**
     * Resolves the host with a single InetAddress.getByName lookup rather than an ICMP ping. It
     * returns the address and elapsed milliseconds, and on any exception the localized error text
     * with the time spent, so it never returns null.
     */
    @NonNull
    private static Pair<String, String> pingHost(String host, @NonNull Context context) {
        long startPingTime = System.currentTimeMillis();//开始时间
        try {
            InetAddress inetAddress = InetAddress.getByName(host);
            return new Pair<>(inetAddress.getHostAddress(), String.valueOf(System.currentTimeMillis() - startPingTime));
        } catch (Exception e) {
            e.printStackTrace();
            return new Pair<>(context.getString(R.string.ping_hosts_ip_error),
                    String.valueOf(System.currentTimeMillis() - startPingTime));
        }
    }

}
