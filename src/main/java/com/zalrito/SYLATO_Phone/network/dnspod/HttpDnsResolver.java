/*
 * Resolves a request's host to an address through an HTTP DNS service, so that DnsPodHttpStack can
 * connect to it directly. resolve checks the device and the setting and takes the host from the
 * URL. resolveIpForHost then tries the shared DnsCache; on a miss it encrypts the host, queries
 * the service with a short timeout, retries on the backup path with a longer one, and either
 * caches the result or records the failure. Each step writes to DnsTrackLog keyed by the URL, and
 * null at any point sends the caller to normal resolution.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.sylato.support.rom.RomUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpDnsResolver {

    public static String resolve(String url) {
        // Always null when RomUtils.isOnePlus() is true, whatever the setting.
        if (RomUtils.isOnePlus()) {
            return null;
        }

        // The application context is needed to read the settings; without it there is no lookup.
        SYLATOApplication app = SYLATOApplication.getInstance();
        if (app == null) {
            return null;
        }

        if (AppSettings2.getInstance(app).isOpenHttpDns()) {
            String host = extractHost(url);
            String ip = resolveIpForHost(host, url);
            // The trace entry is posted even when ip is null.
            DnsTrackLog.getInstance().append2(url, String.format("analysisUrlFromHost url mark: %s , analysisIp: %s", url, ip)).flush(url);
            return ip;
        }

        return null;
    }

    private static String resolveIpForHost(String host, String url) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // After a failure, the host skips both the cache and the network for ten minutes, so a
        // failed lookup is not repeated on every request.
        if (!DnsCache.isRetryAllowed(host)) {
            return null;
        }

        DnsCache.DnsCacheEntry entry = DnsCache.get(host);
        // An expired entry gives null here and falls through to a fresh lookup, whose result
        // overwrites it below.
        String cacheIp = entry != null ? entry.getValidIp() : null;
        if (!TextUtils.isEmpty(cacheIp)) {
            DnsTrackLog.getInstance().append2(url, String.format("analysisUrlFromHost url: %s , get cache ip: %s", url, cacheIp)).flush(url);
            return cacheIp;
        }

        String recordHost = DnsPodUtils.encryptDes(host);
        if (TextUtils.isEmpty(recordHost)) {
            return null;
        }

        // The primary query runs first and the backup only when it yields nothing. parse returns
        // only entries that hold at least one address, so ips[0] exists in the trace text.
        DnsCache.DnsCacheEntry cacheEntry = fetchEntry(recordHost, false);
        DnsTrackLog.getInstance().append2(url, String.format("analysisUrlFromHost url: %s , get Ip: %s", url, cacheEntry == null ? "null" :cacheEntry.ips[0])).flush(url);
        if (cacheEntry == null) {
            cacheEntry = fetchEntry(recordHost, true);
            DnsTrackLog.getInstance().append2(url, String.format("analysisUrlFromHost url: %s , backupIp get Ip: %s", url, cacheEntry == null ? "null" :cacheEntry.ips[0])).flush(url);
        }

        if (cacheEntry == null) {
            // Both queries failed, so isRetryAllowed blocks this host for the next ten minutes.
            DnsCache.markFailed(host);
            return null;
        }

        DnsCache.put(host, cacheEntry);

        String resultIp = cacheEntry.ips[0];

        // The entry was just created, so getValidIp returns its first address unless its 600 s TTL
        // has already passed.
        return cacheEntry.getValidIp();
    }

    /**
     * Returns null on an empty body. When decryptDes returns null or text with no addresses, parse
     * also returns null.
     */
    private static DnsCache.DnsCacheEntry fetchEntry(@NonNull String enc, boolean backup) {
        String dnsUrl = DnsPodUtils.buildDnsUrl(enc, backup);
        String respData = fetchResponseBody(dnsUrl, backup);
        if (TextUtils.isEmpty(respData)) {
            return null;
        }

        respData = DnsPodUtils.decryptDes(respData);
        DnsCache.DnsCacheEntry cacheEntry = DnsCache.parse(respData);

        return cacheEntry;
    }

    /**
     * With no URL, the trace calls see a null mark and record nothing.
     */
    public static String resolveHost(String host) {
        return resolveIpForHost(host, null);
    }

    public static String extractHost(String urlStr) {
        // A URL that UrlUtils.isTrustedHostUrl rejects gives a null host, which makes
        // resolveIpForHost return null.
        if (!UrlUtils.isTrustedHostUrl(urlStr, true)) {
            return null;
        }

        try {
            URL url = new URL(urlStr);
            return url.getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    private static String fetchResponseBody(@NonNull String httpUrl, boolean backupIpFetch) {
        long tsStart = System.currentTimeMillis();
        long tsElapseStart = SystemClock.elapsedRealtime();
        InputStream responseBodyStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(httpUrl).openConnection();
            httpURLConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            // The primary query uses 500 ms connect and read timeouts and the backup query 5,000
            // ms, so a failing lookup can take up to about 1 s and then about 10 s more.
            if (!backupIpFetch) {
                httpURLConnection.setConnectTimeout(500);
                httpURLConnection.setReadTimeout(500);
            } else {
                httpURLConnection.setConnectTimeout(5 * 1000);
                httpURLConnection.setReadTimeout(5 * 1000);
            }
            // Caching is turned off so each lookup reaches the server.
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("GET");

            int responseCode = httpURLConnection.getResponseCode();

            // Any status other than 200 counts as a failed lookup.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            int contentLength = httpURLConnection.getContentLength();
            String respHeaderContentEncoding = httpURLConnection.getContentEncoding();
            String respHeaderContentType = httpURLConnection.getContentType();

            responseBodyStream = httpURLConnection.getInputStream();

            if (null == responseBodyStream) {
                return null;
            }

            // The whole body is read as text and passed back for decryption.
            String body = FileStorage.getInstance().readAll(responseBodyStream);
            long tsEnd = System.currentTimeMillis();
            long tsElapseEnd = SystemClock.elapsedRealtime();

            return body;
        } catch (Exception e) {
            return null;
        } finally {
            if (null != responseBodyStream) {
                IoUtils.closeSilently(responseBodyStream);
            }
            if (null != httpURLConnection) {
                httpURLConnection.disconnect();
            }
        }
    }

}
