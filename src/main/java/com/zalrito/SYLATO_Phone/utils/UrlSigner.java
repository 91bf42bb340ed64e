/*
 * Signs article URLs whose path contains one of three known paths. The path is rewritten to its
 * _sec.php variant, and st (a signature) and e (an expiry in epoch seconds) are appended. signUrl
 * takes the first matching path and reads app_id, pk and m from the query. It builds a source
 * string with the expiry, hashes it with MD5 and encodes the hash as URL-safe Base64. URLs with no
 * matching path come back unchanged, and an empty one gives null.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UrlSigner {
    private static final String[] signedPaths = {
            "/sylato/article_mongo.php",
            "/sylato/article_mongo_nocache.php",
            "/sylato/article_web3.php"
    };

    public static String signUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }

        int index = 0;
        boolean needSign = false;

        while(index < signedPaths.length) {
            if (originUrl.contains(signedPaths[index])) {
                needSign = true;
                break;
            }

            index++;
        }

        if (needSign) {
            Map<String, String> parameters = parseQueryMap(originUrl);
            long endTime = getExpiryTimestamp();
            // The signed source uses the rewritten _sec.php path, the same one written into the
            // URL below.
            String url = buildSignSource(parameters, signedPaths[index].replace(".php", "_sec.php"), endTime);
            String st = base64UrlEncode(url);
            int pathStart = originUrl.indexOf(signedPaths[index]);
            originUrl = originUrl.substring(0, pathStart) + signedPaths[index].replace(".php", "_sec.php")
                    + originUrl.substring(pathStart + signedPaths[index].length());
            originUrl += "&st=" + st + "&e=" + endTime;
        }

        return originUrl;
    }

    /**
     * Produces leading string|path?app_id=A&pk=P&m=M|expiry; a missing parameter leaves its value
     * empty but keeps its name, so the layout never changes.
     */
    private static String buildSignSource(Map<String, String> parameters, String path, long endTime) {
        boolean hasAppId = parameters.containsKey("app_id");
        boolean hasPk = parameters.containsKey("pk");
        boolean hasM = parameters.containsKey("m");

        StringBuilder builder = new StringBuilder();
        builder.append("URL_SIGN_SECRET_PLACEHOLDER");
        builder.append("|").append(path);
        builder.append("?app_id=").append(hasAppId ? parameters.get("app_id") : "");
        builder.append("&pk=").append(hasPk ? parameters.get("pk") : "");
        builder.append("&m=").append(hasM ? parameters.get("m") : "");
        builder.append("|").append(endTime);

        return builder.toString();
    }

    @NonNull
    private static String base64UrlEncode(String url) {
        // MD5 gives 16 bytes, which is 24 Base64 characters with "==" padding; swapping '+' and
        // '/' and dropping '=' leaves 22 URL-safe characters.
        byte[] signBytes = Md5Utils.md5Bytes(url);

        return Base64.encodeToString(signBytes, Base64.NO_WRAP)
                .replace("+", "-")
                .replace("/", "_")
                .replace("=", "");
    }

    /**
     * Expiry is the next 04:00 local time plus three days. At 10:00 today's 04:00 has passed, so
     * tomorrow's 04:00 plus three days is used; at 02:00 it is today's 04:00 plus three days. The
     * result is in seconds.
     */
    private static long getExpiryTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long fourAM = calendar.getTimeInMillis();
        long nowTimestamp = System.currentTimeMillis();

        if(nowTimestamp >= fourAM) {
            fourAM += 24 * 60 * 60 * 1000;
        }

        long expiryTimestamp = fourAM + 3 * 24 * 60 * 60 * 1000;

        return expiryTimestamp / 1000;
    }

    @NonNull
    private static Map<String, String> parseQueryMap(String originUrl) {
        Map<String, String> returnData = new HashMap<>();
        // Only the text between the first and second '?' is read, and in a pair such as a=b=c only
        // b is kept as the value.
        String[] strings = originUrl.split("[?]");

        if (strings.length > 1) {
            String queryString = strings[1];
            String[] queryPairs = queryString.split("[&]");

            for (String pairString : queryPairs) {
                String[] pair = pairString.split("[=]");
                String key = pair[0];
                String value = "";

                if (pair.length > 1) {
                    value = pair[1];
                }

                returnData.put(key, value);
            }
        }

        return returnData;
    }
}
