/*
 * Holds resolved addresses per host in a process-wide LRU cache, records when lookups for a host
 * last failed, and turns a decrypted lookup response into a cache entry. HttpDnsResolver calls get
 * before a lookup and parse on each response, then put on success or markFailed when both attempts
 * fail; isRetryAllowed then blocks further lookups for that host for ten minutes. All state is
 * static, so every caller shares it.
 */
package com.zalrito.SYLATO_Phone.network.dnspod;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class DnsCache {

    /**
     * LruCache's default sizeOf counts each entry as one, so the limit is 512,000 entries; past
     * that, the least recently used host is evicted.
     */
    private static final LruCache<String, DnsCacheEntry> cache = new LruCache<>(512 * 1000);

    /**
     * Keyed by host and holding the elapsedRealtime of the last failed lookup, not the birth of
     * any cache entry; a ConcurrentHashMap lets concurrent callers read and write it without
     * locking.
     */
    private static final Map<String, Long> birthTimes = new ConcurrentHashMap<>();

    public static void put(@NonNull String key, @NonNull DnsCacheEntry entry) {
        cache.put(key, entry);
    }

    public static DnsCacheEntry get(@NonNull String key) {
        return cache.get(key);
    }

    /**
     * LruCache returns a copy ordered from least to most recently accessed, so iterating it does
     * not touch the live cache.
     */
    @NonNull
    public static Map<String, DnsCacheEntry> snapshot() {
        return cache.snapshot();
    }

    public static void markFailed(@NonNull String host) {
        // elapsedRealtime is monotonic, so wall-clock changes cannot shorten or extend the
        // ten-minute block.
        birthTimes.put(host, SystemClock.elapsedRealtime());
    }

    public static boolean isRetryAllowed(@NonNull String host) {
        Long lastTime = birthTimes.get(host);
        // No record means the host never failed. Otherwise a retry is allowed only after more than
        // 600,000 ms: a failure at 1,000,000 ms blocks the host until 1,600,001 ms.
        return lastTime == null || (SystemClock.elapsedRealtime() - lastTime) > 600 * 1000;
    }

    @Nullable
    public static DnsCacheEntry parse(String respData) {
        if (TextUtils.isEmpty(respData)) {
            return null;
        }

        String[] tokens = null;
        try {
            String[] items = respData.split(",");
            if (items.length == 1) {
                tokens = items[0].split(";");
            } else if (items.length > 1) {
                tokens = items[0].split(";");
            }
            if (tokens == null) {
                return null;
            }

            ArrayList<String> ips = new ArrayList<>();
            for (String token : tokens) {
                // Tokens such as blanks or bare numbers are dropped, so every returned entry has
                // at least one address.
                if (isIpv4(token)) {
                    ips.add(token);
                }
            }

            if (ips.isEmpty()) {
                return null;
            }

            String[] ipsArray = new String[ips.size()];
            ips.toArray(ipsArray);
            // The birth time is wall-clock time, unlike the elapsedRealtime used by markFailed,
            // and getValidIp compares against the same clock.
            return new DnsCacheEntry(System.currentTimeMillis(), ipsArray, 10 * 60);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isIpv4(String text) {
        boolean result = false;
        try {
            result = Pattern.matches("^[0-9]+(\\.[0-9]+)+$", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Immutable record of one lookup, with addresses kept in response order; the fields are
     * package-private and HttpDnsResolver reads ips directly.
     */
    public static final class DnsCacheEntry {
        final long birthTime;
        final String[] ips;
        final long ttlSeconds;

        DnsCacheEntry(long birthTime, @NonNull String[] ips, long ttlSeconds) {
            this.birthTime = birthTime;
            this.ips = ips;
            this.ttlSeconds = ttlSeconds;
        }

        /**
         * Returns the first address while the entry is fresh. With ttlSeconds 600 it answers up to
         * 600,000 ms after birthTime and returns null from 600,001 ms on; an empty ips array also
         * gives null.
         */
        public String getValidIp() {
            if ((System.currentTimeMillis() - birthTime) > (ttlSeconds * 1_000)) {

                return null;
            }

            if (ips.length > 0) {
                return ips[0];
            }

            return null;
        }

        @NonNull
        public Pair<Boolean, String> describeExpiry() {
            long currentTime = System.currentTimeMillis();
            boolean expired = (currentTime - birthTime) > (ttlSeconds * 1000);
            String expiryDesc = "currentTime    = " + currentTime + " ms;\n" +
                    "cacheBirthTime = " + birthTime + " ms;\n" +
                    "ttlTime        = " + ttlSeconds * 1000 + " ms;\n" +
                    "currentTime - cacheBirthTime > ttlTime is : " + expired;

            return new Pair<>(expired, expiryDesc);
        }

        @Nullable
        public final String getFirstIp() {
            if (ips.length > 0) {
                return ips[0];
            }
            return null;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < ips.length; i++) {
                stringBuilder.append(ips[i]);
                if (i != ips.length - 1) {
                    stringBuilder.append(";");
                } else {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append(ttlSeconds);
            return stringBuilder.toString();
        }

    }

}
